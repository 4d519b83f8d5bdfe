// Stand-in for the compat activity base of the obfuscated build, which can't be had here:
// a plain android.app.Activity, which does the work.
package a.b.k;

import android.app.Activity;

public class h extends Activity {
}
