/*
 * Schedules a repeating wake-up alarm and, on each broadcast, plays one bundled sound chosen from
 * the stored "ZekrStr" selection. scheduleAlert sets the first alarm one interval after the given
 * time and enables the boot receiver. onReceive picks the sound at the current rotation position,
 * then advances or wraps that position. Each broadcast gets a fresh MediaPlayer that releases
 * itself when playback ends or loading fails.
 */
package com.jaltazo.siltealert.timing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import app.sound.alert.support.AlertSettings;
import app.sound.alert.support.WakefulReceiver;

import com.jaltazo.siltealert.SoundAlertActivity;

import java.util.Calendar;

/**
 * Each repeat of the alarm plays the next sound in the chosen rotation. The rotation index is kept
 * in AlertSettings as the rotation position.
 */
public class AlertReceiver extends WakefulReceiver 
{
	public Context context;
	/**
	 * Set by scheduleAlert and read by the activity's cancelAlarm; it stays null on an instance
	 * that has never scheduled.
	 */
	public AlarmManager alarmManager;
	public MediaPlayer player;
	public AlertSettings settings;
	public PendingIntent alertIntent;
	/**
	 * Raw resource names, indexed 0 to 6.
	 */
	public String[] alertNames = new String[] {  "alert1", "alert2", "alert3",
			"alert4", "alert5", "alert6", "alert7" };

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		settings = new AlertSettings(context);
		String alertCode = settings.preferences.getString("ZekrStr", "");
		String alert = "";
		// With "0", the position walks 0 to 6 and then wraps, so alert1 follows alert7. Otherwise
		// the list holds label indexes 1 to 7, and subtracting one gives the resource; for
		// example, "2,5" plays alert2, then alert5, then alert2 again.
		if (alertCode.equals("0")) {
			alert = alertNames[settings.getRotationPosition()];
			if (settings.getRotationPosition() != SoundAlertActivity.soundLabels.length - 2)
				settings.setRotationPosition(settings.getRotationPosition() + 1);
			else {
				settings.setRotationPosition(0);
			}
		} else if (!alertCode.equals("")) {
			String[] array = alertCode.split(",");
			int pos = Integer.parseInt(array[settings.getRotationPosition()]);
			alert = alertNames[pos - 1];
			if (settings.getRotationPosition() != array.length - 1)
				settings.setRotationPosition(settings.getRotationPosition() + 1);
			else {
				settings.setRotationPosition(0);
			}
		}

		// A new player is created for each broadcast, because the receiver object does not persist
		// between alarms. It frees itself when the sound ends.
		player = new MediaPlayer();
		player.setOnCompletionListener(MediaPlayer::release);
		if (player.isPlaying()) {
			player.stop();
		}
		try {
			player.setDataSource(this.context,
					Uri.parse("android.resource://" + context.getPackageName()
							+ "/raw/" + alert));
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);

			player.prepare();
			player.start();
		} catch (Exception ex) {
			player.release();
		}
		WakefulReceiver.completeWakefulIntent(intent);
	}

	/**
	 * With 10 minutes, the first alert fires at the given time plus 600000 ms and then repeats
	 * every 600000 ms. Request code 10 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
	 * rescheduling replaces the alarm rather than adding another.
	 */
	public void scheduleAlert(Calendar calendar, Context context) {
		settings = new AlertSettings(context);
		int mins = settings.getAlertTimeInMinute();
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlertReceiver.class);
		alertIntent = PendingIntent.getBroadcast(context, 10, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				(calendar.getTimeInMillis() + mins * 60 * 1000),
				mins * 1000 * 60, alertIntent);
		// Re-enable the boot receiver so the alert survives a reboot
		ComponentName receiver = new ComponentName(context,
				SampleBootReceiver.class);

		context.getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

	}



}
