/*
 * Builds its screen in code, with no layout file: one padded TextView holding about_text.
 */
package com.jaltazo.siltealert;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** What the app is and does. */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// setPadding takes raw pixels, not dp.
		text.setPadding(32, 32, 32, 32);
		text.setText(R.string.about_text);
		setContentView(text);
	}
}
