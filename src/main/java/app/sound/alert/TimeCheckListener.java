/*
 * Single-choice handler for the interval dialog that writes on every tap, not on confirm.
 * Positions below 8 take their minutes from MINUTES. Position 8 opens a second dialog with a
 * number field, and that count is stored only when the second dialog's select button is pressed.
 */
package app.sound.alert;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.EditText;

import com.jaltazo.siltealert.R;
import com.jaltazo.siltealert.SoundAlertActivity;

/**
 * Stores the ticked interval position and its minutes. Position 8 asks for a minute count that
 * the user types; an empty count stores 0.
 */
public class TimeCheckListener implements DialogInterface.OnClickListener {
	/** The minutes of alarm_times positions 0 to 7. */
	private static final int[] MINUTES = {10, 15, 20, 30, 45, 60, 90, 120};
	private final SoundAlertActivity activity;

	public TimeCheckListener(SoundAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = activity.settings.preferences.edit();
		// The position is stored even for 8, before any count is typed. If the count dialog is
		// closed without select, position 8 stays paired with the previous minutes.
		editor.putInt("ZekrTimeOrder", which);
		editor.apply();
		// Example: which 3 gives MINUTES[3], 30 minutes; which 8 falls past the table to the typed
		// count.
		if (which < MINUTES.length) {
			activity.settings.setAlertTimeInMinute(MINUTES[which]);
			return;
		}
		final EditText count = new EditText(activity);
		count.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.slect_minute))
				.setView(count)
				.setPositiveButton(activity.getString(R.string.select), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface countDialog, int button) {
						String typed = count.getText().toString();
						// A stored 0 is later refused by the main screen's save, which shows the
						// slect_minute prompt and arms nothing.
						activity.settings.setAlertTimeInMinute(typed.isEmpty() ? 0 : Integer.parseInt(typed));
					}
				})
				.show();
	}
}
