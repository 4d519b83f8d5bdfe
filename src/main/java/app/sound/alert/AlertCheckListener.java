/*
 * Tick handler for the sound dialog. It only plays a sound, so an untick and all storing are left
 * to other listeners.
 */
package app.sound.alert;

import android.content.DialogInterface;

import com.jaltazo.siltealert.SoundAlertActivity;

/** Plays each sound as it is ticked; entry 0 (all sounds) plays nothing. */
public class AlertCheckListener implements DialogInterface.OnMultiChoiceClickListener {
	private final SoundAlertActivity activity;

	public AlertCheckListener(SoundAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked) {
			// Entries sit one ahead of sound indexes because entry 0 is all sounds: ticking entry
			// 5 plays index 4.
			activity.playAlertSound(which - 1);
		}
	}
}
