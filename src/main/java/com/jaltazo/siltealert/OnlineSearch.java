/*
 * Sets a padded TextView showing R.string.search as its whole content; the main screen's search
 * button opens it.
 */
package com.jaltazo.siltealert;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The search screen, under its title. */
public class OnlineSearch extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText(R.string.search);
		setContentView(text);
	}
}
