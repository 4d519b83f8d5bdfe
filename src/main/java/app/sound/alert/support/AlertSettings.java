/*
 * Typed reads and writes over the default shared preferences, under the Zekr keys that the
 * listeners and tests also use directly. Each setter applies on its own editor, so the in-memory
 * value changes at once and the disk write follows asynchronously.
 */
package app.sound.alert.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The alert's stored settings, in the default shared preferences. Each getter gives -1 when the
 * value is unset, except the rotation index, which starts at 0.
 */
public class AlertSettings {
	/**
	 * Public so the listeners can write several keys through one editor, as AlertSelectListener
	 * does.
	 */
	public SharedPreferences preferences;

	public AlertSettings(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The first ticked soundLabels index, 0 for all sounds. */
	public int getAlertCode() {
		return preferences.getInt("ZekrSound", -1);
	}

	/** The ticked position in alarm_times. */
	public int getTimePosition() {
		return preferences.getInt("ZekrTimeOrder", -1);
	}

	public int getAlertTimeInMinute() {
		return preferences.getInt("ZekrMinutes", -1);
	}

	public void setAlertTimeInMinute(int minutes) {
		// Written by TimeCheckListener both for fixed positions and for typed counts; an empty
		// count stores 0 here.
		preferences.edit().putInt("ZekrMinutes", minutes).apply();
	}

	/** Whether the alert is armed; the main screen re-arms it on launch. */
	public void setAlarmOn(boolean on) {
		preferences.edit().putBoolean("ZekrStutaus", on).apply();
	}

	/** The position in the sound rotation that AlertReceiver plays next. */
	public int getRotationPosition() {
		return preferences.getInt("ZekrRotation", 0);
	}

	public void setRotationPosition(int position) {
		preferences.edit().putInt("ZekrRotation", position).apply();
	}
}
