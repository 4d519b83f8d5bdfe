// Stand-in for the ads SDK's banner: a plain grey area for the layout that loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * The SDK's AdView is a ViewGroup, not a plain View.
 */
public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	/** Loads the ad for the request: here, none. */
	public void loadAd(AdRequest request) {
	}
}
