/*
 * Turns the dialog's ticks into the two preferences the alert reads, then refreshes the main
 * screen. It reads the ticks from activity.selectedItems, so that array must hold the current
 * ticks when the button is pressed.
 */
package app.sound.alert;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.jaltazo.siltealert.SoundAlertActivity;

/**
 * Stores the ticked sounds: "0" when entry 0 (all sounds) is ticked, else the ticked indexes
 * joined by commas, and the first ticked index as the sound code (-1 when none is ticked).
 */
public class AlertSelectListener implements DialogInterface.OnClickListener {
	private final SoundAlertActivity activity;

	public AlertSelectListener(SoundAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean[] selectedItems = activity.selectedItems;
		StringBuilder alerts = new StringBuilder();
		int alertCode = -1;
		// Checked first, so any other ticks made alongside entry 0 are ignored.
		if (selectedItems[0]) {
			alerts.append('0');
			alertCode = 0;
		} else {
			for (int i = 1; i < selectedItems.length; i++) {
				if (selectedItems[i]) {
					// Example with ticks 2 and 5: i=2 sets alertCode to 2 and appends 2; i=5
					// appends ',' and then 5, giving "2,5".
					if (alertCode == -1) {
						alertCode = i;
					} else {
						alerts.append(',');
					}
					alerts.append(i);
				}
			}
		}
		SharedPreferences.Editor editor = activity.settings.preferences.edit();
		editor.putString("ZekrStr", alerts.toString());
		editor.putInt("ZekrSound", alertCode);
		// apply updates the in-memory values at once and writes to disk later, so refreshLabels
		// already sees the new sounds.
		editor.apply();
		activity.refreshLabels();
	}
}
