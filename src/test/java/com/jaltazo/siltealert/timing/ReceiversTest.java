/*
 * Robolectric tests that deliver broadcasts to the timing receivers and check what they play and
 * schedule. Preferences are seeded first, in the default file and in the ifarz file that holds the
 * prayer settings. Each delivery is followed by a looper idle, so onReceive and its posted work
 * finish before any check. Every media player created is recorded in order and set to fail the
 * test on a call made in a wrong state, so played() lists exactly what the receivers played.
 */
package com.jaltazo.siltealert.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private Context context;
	/**
	 * settings is the default file that AlertSettings also uses; prayers is the ifarz file, which
	 * holds the prayer times, alarm_before, shrouk and dua_setting.
	 */
	private SharedPreferences settings, prayers;
	/** The players that the receivers create, in order. */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		settings = PreferenceManager.getDefaultSharedPreferences(context);
		prayers = context.getSharedPreferences("ifarz", Context.MODE_PRIVATE);
		// The device's media player plays every sound, each for half a second, and throws when
		// used in a wrong state.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Registered before any delivery, so every player a receiver creates is caught. ASSERT
		// turns a call in a wrong state into a test failure instead of a silent no-op.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			players.add(shadow);
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		});
	}

	/**
	 * sendBroadcast is dispatched through the main looper, so idling runs the receiver before the
	 * test reads its effects.
	 */
	private void deliver(Intent intent) {
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every player must be playing or finished, so a player that failed to start breaks the test
	 * instead of being counted.
	 */
	private List<DataSource> played() {
		List<DataSource> sources = new ArrayList<>();
		for (ShadowMediaPlayer player : players) {
			assertTrue(player.getState() == ShadowMediaPlayer.State.STARTED
					|| player.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
			sources.add(player.getDataSource());
		}
		return sources;
	}

	private static DataSource raw(String name) {
		return DataSource.toDataSource("android.resource://com.jaltazo.siltealert/raw/" + name);
	}

	private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	@Test
	public void alertReceiverRotatesAllSoundsOrTheChosenOnes() {
		// "0" selects all sounds, the same string AlertSelectListener stores when entry 0 is
		// ticked.
		settings.edit().putString("ZekrStr", "0").apply();
		List<DataSource> expected = new ArrayList<>();
		// With all sounds, the rotation covers alert1 to alert7. The eighth delivery wraps back to
		// alert1, which shows that the stored position advances by one and then restarts.
		for (int i = 1; i <= 8; i++) {
			deliver(new Intent(context, AlertReceiver.class));
			expected.add(raw("alert" + (i == 8 ? 1 : i)));
		}
		assertEquals(expected, played());

		players.clear();
		// Resetting ZekrRotation to 0 starts the chosen list from its head: "2,5" plays alert2,
		// then alert5, then wraps to alert2.
		settings.edit().putString("ZekrStr", "2,5").putInt("ZekrRotation", 0).apply();
		for (int i = 0; i < 3; i++) {
			deliver(new Intent(context, AlertReceiver.class));
		}
		assertEquals(List.of(raw("alert2"), raw("alert5"), raw("alert2")), played());
	}

	@Test
	public void bootSchedulesPrayerAndEarlyAlarmsAndRearmsTheAlert() {
		// 10 minutes should come back as the re-armed alert's 600000 ms interval.
		settings.edit().putInt("ZekrMinutes", 10).apply();
		// Times are stored as 12-hour text with AM or PM. alarm_before 15 puts each early alarm 15
		// minutes ahead of its prayer time.
		prayers.edit().putBoolean("shrouk", true).putInt("alarm_before", 15)
				.putString("fajar_timing", "05:12 AM").putString("shrouk_timing", "06:40 AM")
				.putString("zohr_timing", "12:30 PM").putString("asr_timing", "03:45 PM")
				.putString("magrib_timing", "06:20 PM").putString("isha_timing", "07:50 PM").apply();
		deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));

		// receiver, request code, letter -> time of day, interval
		Map<String, String> scheduled = new TreeMap<>();
		// The key joins receiver, request code and EXTRA letter. The TreeMap gives the keys a
		// fixed order, so any missing or extra alarm shows up in the map comparison.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			// Each alarm must lie in the future. Only its hour and minute are compared, so a time
			// already past today may fall on tomorrow.
			assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
			scheduled.put(intent.getComponent().getShortClassName() + " " + shadowOf(alarm.operation).getRequestCode()
					+ " " + intent.getStringExtra("EXTRA"),
					String.format("%02d:%02d every %d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), alarm.interval));
		}
		Map<String, String> expected = new TreeMap<>();
		// Example row: "03:45 PM" parses to 15:45, and 15 minutes earlier gives the AlarmReceiver
		// time 15:30.
		String[][] times = {{"F", "05:12", "04:57"}, {"S", "06:40", "06:25"}, {"D", "12:30", "12:15"},
				{"A", "15:45", "15:30"}, {"M", "18:20", "18:05"}, {"I", "19:50", "19:35"}};
		for (int i = 0; i < times.length; i++) {
			// Request codes run 0 to 5 for SoundReceiver and 10 to 15 for AlarmReceiver, in the
			// order F, S, D, A, M, I, and every one repeats daily.
			expected.put(".timing.SoundReceiver " + i + " " + times[i][0], times[i][1] + " every " + AlarmManager.INTERVAL_DAY);
			expected.put(".timing.AlarmReceiver " + (10 + i) + " " + times[i][0], times[i][2] + " every " + AlarmManager.INTERVAL_DAY);
		}
		// AlertReceiver carries no EXTRA, hence null. It shares request code 10 with the first
		// AlarmReceiver alarm but targets a different component. Its trigger time depends on the
		// clock, so only its interval is checked before the entry is removed.
		String alert = ".timing.AlertReceiver 10 null";
		assertEquals(600000 + "", scheduled.remove(alert).replaceAll(".* every ", ""));
		assertEquals(expected, scheduled);
	}

	@Test
	public void bootWithNoPrayerTimesRearmsTheAlertAlone() {
		// With no prayer times stored, boot schedules only the repeating alert.
		settings.edit().putInt("ZekrMinutes", 10).apply();
		deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(1, alarms().size());
		assertEquals(AlertReceiver.class.getName(),
				shadowOf(alarms().get(0).operation).getSavedIntent().getComponent().getClassName());
		assertEquals(600000, alarms().get(0).interval);
	}

	@Test
	public void soundReceiverPlaysThePrayersSoundOrTheStoredUri() {
		settings.edit().putInt("FajrAzan", 3).putInt("IshaAzan", 16)
				.putString("ExternalAzan", "content://media/external/audio/media/7").apply();
		deliver(new Intent(context, SoundReceiver.class).putExtra("EXTRA", "F"));
		deliver(new Intent(context, SoundReceiver.class).putExtra("EXTRA", "I"));
		deliver(new Intent(context, SoundReceiver.class).putExtra("EXTRA", "D"));
		assertEquals(List.of(raw("ahmed_al_emadi"),
				DataSource.toDataSource("content://media/external/audio/media/7"), raw("abdul_basit")), played());

		// The stored sound is gone: nothing plays, and the receiver neither crashes nor keeps the player.
		players.clear();
		// addException makes setting that uri as the data source throw the given IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource("content://media/external/audio/media/7"),
				new IOException("gone"));
		deliver(new Intent(context, SoundReceiver.class).putExtra("EXTRA", "I"));
		// END means release() was called after the failure, so the player is not kept open.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void soundReceiverPlaysDuaAfterwardsOnlyWhenSwitchedOn() {
		// Each sound lasts 500 ms, so one second lets it complete. With dua_setting unset, no
		// second player follows.
		deliver(new Intent(context, SoundReceiver.class).putExtra("EXTRA", "M"));
		assertEquals(List.of(raw("abdul_basit")), played());
		// Idling lets the 500 ms play finish and run any completion listener before the count is
		// taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, players.size());

		players.clear();
		prayers.edit().putBoolean("dua_setting", true).apply();
		// With dua_setting on, the end of the prayer sound starts a second player on dua. A
		// further second shows that dua does not start another player.
		deliver(new Intent(context, SoundReceiver.class).putExtra("EXTRA", "M"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, players.size());
		assertEquals(raw("dua"), players.get(1).getDataSource());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, players.size());
	}

	@Test
	public void alarmReceiverReadsItsLetterAndLogs() {
		// Checks only the first message logged under the xxx tag.
		deliver(new Intent(context, AlarmReceiver.class).putExtra("EXTRA", "F"));
		assertEquals("zz67", ShadowLog.getLogsForTag("xxx").get(0).msg);
	}
}
