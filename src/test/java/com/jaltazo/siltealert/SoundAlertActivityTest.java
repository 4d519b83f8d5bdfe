/*
 * Robolectric tests of the main screen that drive it through its real buttons and dialogs, then
 * check the stored preferences, scheduled alarms, toasts and started activities. Every test
 * launches from the launcher intent. Dialogs appear and button clicks reach their listeners
 * through posted messages, so the helpers idle the main looper before reading results. The shadow
 * alarm manager, package manager and media player record what the activity asks of them instead of
 * acting on it.
 */
package com.jaltazo.siltealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.jaltazo.siltealert.timing.AlertReceiver;
import com.jaltazo.siltealert.timing.SampleBootReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundAlertActivityTest {
	private Context context;

	/**
	 * Every test starts with no stored preferences, because Robolectric gives each test a fresh
	 * application; the first-launch defaults checked below depend on this.
	 */
	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The device's media player plays every bundled sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Starts the app as the launcher does. */
	private SoundAlertActivity launch() {
		// Going through the launcher intent also checks that the launcher entry is
		// SoundAlertActivity. setup() then runs create, start and resume, so the screen is ready
		// for clicks.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SoundAlertActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(SoundAlertActivity.class, launch).setup().get();
	}

	/**
	 * Dialogs are shown through posted messages, so the looper is drained before asking for the
	 * newest one.
	 */
	private AlertDialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * A dialog button click posts its listener call and the dismiss, so the looper is idled before
	 * the caller checks results.
	 */
	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf(context.getSystemService(AlarmManager.class));
	}

	/**
	 * Gives one of the COMPONENT_ENABLED_STATE values; save enables the boot receiver and cancel
	 * disables it.
	 */
	private int bootReceiverState() {
		return context.getPackageManager().getComponentEnabledSetting(
				new ComponentName(context, SampleBootReceiver.class));
	}

	/**
	 * The resource uri form that the shadow player records as its data source, so the two compare
	 * equal.
	 */
	private static DataSource raw(String name) {
		return DataSource.toDataSource("android.resource://com.jaltazo.siltealert/raw/" + name);
	}

	/** Types a minute count at interval position 8 and selects it. */
	private void typeMinutes(SoundAlertActivity activity, String count) {
		activity.alertTimeButton.performClick();
		AlertDialog intervals = latestDialog();
		// Position 8 is the typed-count entry, so this tap opens a second dialog, which then
		// becomes the latest one.
		shadowOf(intervals).clickOnItem(8);
		AlertDialog countDialog = latestDialog();
		((EditText) shadowOf(countDialog).getView()).setText(count);
		// The count is stored here, before the interval dialog is confirmed; the later positive
		// click on the intervals dialog only refreshes the label.
		click(countDialog, DialogInterface.BUTTON_POSITIVE);
		click(intervals, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void firstLaunchShowsDefaultsAndLaterLaunchRearmsTheAlert() {
		SoundAlertActivity activity = launch();
		// Nothing is stored on first launch, yet the screen shows all sounds and 10 minutes, and
		// no alarm is armed until the user saves.
		assertEquals(SoundAlertActivity.soundLabels[0], activity.selectButton.getText());
		assertEquals("10 minutes", activity.alertTimeButton.getText().toString());
		assertEquals("Sound alert", activity.titleView.getText().toString());
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		// Turning the status on makes the next launch re-arm the alert. With no stored count it
		// uses 10 minutes, and 10 × 60,000 ms gives the 600000 interval.
		activity.settings.setAlarmOn(true);
		launch();
		assertEquals(600000, alarms().getNextScheduledAlarm().interval);
	}

	@Test
	public void pickingSoundsPlaysEachTickedOneAndStoresThem() {
		SoundAlertActivity activity = launch();
		activity.selectButton.performClick();
		AlertDialog dialog = latestDialog();
		// Entry 0 starts ticked on first launch, so this click unticks all sounds. Entries 2 and 5
		// are then ticked, and each is played as it is ticked.
		shadowOf(dialog).clickOnItem(0);
		shadowOf(dialog).clickOnItem(2);
		shadowOf(dialog).clickOnItem(5);
		// The activity's single player was last given entry 5's sound, alert5, and is still
		// playing it.
		ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
		assertEquals(raw("alert5"), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		click(dialog, DialogInterface.BUTTON_POSITIVE);

		// With entry 0 unticked, the indexes are joined, and the first one, 2, becomes both the
		// sound code and the button's label.
		assertEquals("2,5", activity.settings.preferences.getString("ZekrStr", ""));
		assertEquals(2, activity.settings.getAlertCode());
		assertEquals(SoundAlertActivity.soundLabels[2], activity.selectButton.getText());
	}

	@Test
	public void pickingAnIntervalStoresItsMinutesAndATypedCount() {
		SoundAlertActivity activity = launch();
		activity.alertTimeButton.performClick();
		AlertDialog intervals = latestDialog();
		// A tap stores the minutes before any confirm: position 3 gives 30.
		shadowOf(intervals).clickOnItem(3);
		assertEquals(30, activity.settings.getAlertTimeInMinute());
		click(intervals, DialogInterface.BUTTON_POSITIVE);
		assertEquals("30 minutes", activity.alertTimeButton.getText().toString());

		// A typed count of 25 stores position 8 with 25 minutes, and the label shows the typed
		// value.
		typeMinutes(activity, "25");
		assertEquals(8, activity.settings.getTimePosition());
		assertEquals(25, activity.settings.getAlertTimeInMinute());
		assertEquals("25 minutes", activity.alertTimeButton.getText().toString());
	}

	@Test
	public void saveArmsARepeatingAlarmToAlertReceiver() {
		SoundAlertActivity activity = launch();
		// Brackets the first trigger. The default 10 minutes means the alarm first fires 600000 ms
		// after the save, give or take the time the click took.
		long before = System.currentTimeMillis();
		activity.saveButton.performClick();

		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(600000, alarm.interval);
		assertTrue(alarm.triggerAtTime >= before + 600000 && alarm.triggerAtTime <= System.currentTimeMillis() + 600000);
		// The PendingIntent targets AlertReceiver, which ReceiversTest shows playing the next
		// sound in the rotation.
		assertEquals(AlertReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// Saving also enables the boot receiver, which re-arms the alert after a restart.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
		assertEquals(context.getString(R.string.zer_set), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveWithAnEmptyCountOnlyAsksForMinutes() {
		SoundAlertActivity activity = launch();
		// An empty count stores 0 minutes, and save refuses that value with a prompt.
		typeMinutes(activity, "");
		activity.saveButton.performClick();
		assertEquals(context.getString(R.string.slect_minute), ShadowToast.getTextOfLatestToast());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void saveWithNoSoundTickedSwitchesTheAlertOff() {
		SoundAlertActivity activity = launch();
		activity.selectButton.performClick();
		AlertDialog dialog = latestDialog();
		// Unticking the pre-ticked entry 0 leaves nothing ticked, so AlertSelectListener stores
		// code -1.
		shadowOf(dialog).clickOnItem(0);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(-1, activity.settings.getAlertCode());

		// A save with code -1 acts like cancel: a toast, the status turned off and no alarm.
		activity.saveButton.performClick();
		assertEquals(context.getString(R.string.alert_cancelled), ShadowToast.getTextOfLatestToast());
		// The default of true makes a missing key fail, so the status must actually be written as
		// false.
		assertFalse(activity.settings.preferences.getBoolean("ZekrStutaus", true));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void cancelRemovesTheAlarmAndResetsTheRotation() {
		SoundAlertActivity activity = launch();
		activity.saveButton.performClick();
		// A nonzero rotation shows that cancel resets it to 0, so a later alert starts again from
		// the first sound.
		activity.settings.setRotationPosition(3);
		activity.cancelButton.performClick();

		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
		assertEquals(0, activity.settings.getRotationPosition());
		// Read through a fresh handle on the default preferences, the same file that the
		// activity's settings use.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ZekrStutaus", true));
		assertEquals(context.getString(R.string.alert_cancelled), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersTheTextAndStoreLink() {
		SoundAlertActivity activity = launch();
		activity.shareButton.performClick();
		// The shadow records the chooser instead of showing it. The chooser wraps an ACTION_SEND
		// intent titled share_via.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(context.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share text is share_txt, then a newline and a space, then the store's https link;
		// the rate item uses the http form instead.
		assertEquals(context.getString(R.string.share_txt)
				+ "\n https://play.google.com/store/apps/details?id=com.jaltazo.siltealert",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void searchButtonOpensTheSearchScreen() {
		SoundAlertActivity activity = launch();
		activity.searchButton.performClick();
		assertEquals(OnlineSearch.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuOpensAboutHelpAndRateFallsBackToTheWebLink() {
		SoundAlertActivity activity = launch();
		// clickMenuItem runs the options-menu handler with the item's id, and each choice is read
		// back from the started-activity queue.
		shadowOf(activity).clickMenuItem(R.id.about);
		assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.help);
		assertEquals(Help.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// No market app here, only a browser.
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.jaltazo.siltealert"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the web link resolves, to a browser with made-up names. checkActivities(true) makes
		// startActivity throw for an intent that resolves to nothing, so only the fallback to the
		// web link can succeed.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.rate);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
		// Nothing else was started after the web link.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
