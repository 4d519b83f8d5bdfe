package com.jaltazo.siltealert;

import a.b.k.h;

import android.os.Bundle;
import android.widget.TextView;

/** What the app is and does. */
public class About extends h {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText(R.string.about_text);
		setContentView(text);
	}
}
