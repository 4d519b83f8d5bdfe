/*
 * Cancel handler for the interval dialog. It only dismisses, so any minutes TimeCheckListener
 * stored on a tap stay stored.
 */
package app.sound.alert;

import android.content.DialogInterface;

import com.jaltazo.siltealert.SoundAlertActivity;

/** Closes the interval dialog. */
public class TimeCancelListener implements DialogInterface.OnClickListener {
	public TimeCancelListener(SoundAlertActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
