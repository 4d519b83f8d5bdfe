/*
 * Wraps the same default shared preferences as AlertSettings. It has no typed getters, so callers
 * read and write keys through the public field.
 */
package shared.core.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The prayer sounds' settings, in the default shared preferences. */
public class AzanSettings {
	public SharedPreferences preferences;

	public AzanSettings(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
}
