/*
 * Returns the default SharedPreferences for a Context by way of PreferenceManager's per-package
 * default file.
 */
package eu.chainfire.hotspotcontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DefaultPrefsProvider {
	public static SharedPreferences getDefaultPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
