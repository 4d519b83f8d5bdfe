/*
 * Cancel-button handler for the sound dialog. Dismissing is its whole work: it writes no
 * preference and refreshes no label.
 */
package app.sound.alert;

import android.content.DialogInterface;

import com.jaltazo.siltealert.SoundAlertActivity;

/** Closes the sound dialog, leaving what was stored. */
public class AlertCancelListener implements DialogInterface.OnClickListener {
	public AlertCancelListener(SoundAlertActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
