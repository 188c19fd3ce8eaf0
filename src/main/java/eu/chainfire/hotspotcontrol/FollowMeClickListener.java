/*
 * Opens the follow dialog in its list form when the follow preference is clicked; returning false
 * keeps the default click handling.
 */
package eu.chainfire.hotspotcontrol;

import android.preference.Preference;

class FollowMeClickListener implements Preference.OnPreferenceClickListener {
    final MainActivity activity;
    
    FollowMeClickListener(MainActivity activity) 
    {
        this.activity = activity;
    }
    
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.showFollowDialog(false);
        return false;
    }
}
