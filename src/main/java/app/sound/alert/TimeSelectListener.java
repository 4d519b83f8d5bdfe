/*
 * Confirm handler for the interval dialog. TimeCheckListener already stored the choice on the tap,
 * so this only calls refreshLabels to show it.
 */
package app.sound.alert;

import android.content.DialogInterface;

import com.jaltazo.siltealert.SoundAlertActivity;

/** Shows the chosen interval on the main screen. */
public class TimeSelectListener implements DialogInterface.OnClickListener {
	private final SoundAlertActivity activity;

	public TimeSelectListener(SoundAlertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.refreshLabels();
	}
}
