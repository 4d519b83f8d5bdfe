/*
 * Shows help_text in a single padded TextView that is set as the whole content view.
 */
package com.jaltazo.siltealert;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** How the main screen is used. */
public class Help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// 32 is in raw pixels, so the margin looks smaller on denser screens.
		text.setPadding(32, 32, 32, 32);
		text.setText(R.string.help_text);
		setContentView(text);
	}
}
