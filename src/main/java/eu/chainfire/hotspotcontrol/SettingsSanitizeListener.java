/*
 * Normalises the hotspot name and password whenever either preference changes, then refreshes both
 * summaries on the activity. Each value is trimmed, stripped of characters outside 32 to 127,
 * given a fallback when empty, doubled until it has at least 8 characters, and cut to a maximum
 * length. A value is written back only if it changed, so the listener fires again with an already
 * clean value.
 */
package eu.chainfire.hotspotcontrol;

import android.content.SharedPreferences;

class SettingsSanitizeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final MainActivity activity;
	private final SharedPreferences prefs;
	
	SettingsSanitizeListener(MainActivity activity, SharedPreferences prefs) {
		this.activity = activity;
		this.prefs = prefs;
	}
	
    @Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        if ("ap_name".equals(key)) {
    		String s = prefs.getString("ap_name", "Portable Hotspot");
    		String o;
    		String t;

    		// trim
    		o = s;
    		s = s.trim();
    		
    		// keep only characters from space up to 0x7F
    		t = s;
    		s = "";
    		for (int i = 0; i < t.length(); i++) {
    			char c = t.charAt(i);
    			if ((c < 32) || (c > 127)) continue;
    			s += c;
    		}
    		// The fallback keeps the doubling loop from spinning on an empty string; for example,
    		// "ab" doubles to "abababab".
    		if (s.equals("")) s = "Portable Hotspot";

    		// repeat string if too small
    		while (s.length() < 8) s += s;
    		
    		// trim if too large
    		if (s.length() > 32) {
    			// 32 characters is the name's cap; the password below is capped at 63.
    			s = s.substring(0, 32);
    		}
    		if (!o.equals(s)) pref.edit().putString("ap_name", s).commit();
        }
        
        if ("ap_password".equals(key)) {
    		String s = prefs.getString("ap_password", "portablehotspot");
    		String o;
    		String t;

    		// trim
    		o = s;
    		s = s.trim();
    		
    		// keep only characters from space up to 0x7F
    		t = s;
    		s = "";
    		for (int i = 0; i < t.length(); i++) {
    			char c = t.charAt(i);
    			if ((c < 32) || (c > 127)) continue;
    			s += c;
    		}
    		// An empty password is replaced by a newly generated one rather than a fixed default.
    		if (s.equals("")) s = MainActivity.newApPassword();

    		// repeat string if too small
    		while (s.length() < 8) s += s;
    		
    		// trim if too large
    		if (s.length() > 63) {
    			s = s.substring(0, 63);
    		}
    		if (!o.equals(s)) prefs.edit().putString("ap_password", s).commit();
        }
        
        // Both summaries are refreshed on every change, whatever the key, showing the stored value
        // in brackets above the description.
        activity.apNamePref.setSummary(String.format("[ %s ]\n%s", prefs.getString("ap_name", "Portable Hotspot"), activity.getString(R.string.setting_ap_name_summary)));
        activity.apPasswordPref.setSummary(String.format("[ %s ]\n%s", prefs.getString("ap_password", "portablehotspot"), activity.getString(R.string.setting_ap_password_summary)));
        
	}

};
