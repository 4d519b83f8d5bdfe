// Stand-in for the ads SDK's start with an app id: starts nothing, reaches no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context, String appId) {
	}
}
