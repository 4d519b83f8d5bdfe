package com.jaltazo.siltealert;

import a.b.k.h;

import android.os.Bundle;
import android.widget.TextView;

/** The search screen, under its title. */
public class OnlineSearch extends h {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText(R.string.search);
		setContentView(text);
	}
}
