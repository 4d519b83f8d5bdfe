// Stand-in for the ads SDK's start with an app id: starts nothing, reaches no network.
package a.b.k;

import android.content.Context;

public class r {
	public static void b(Context context, String appId) {
	}
}
