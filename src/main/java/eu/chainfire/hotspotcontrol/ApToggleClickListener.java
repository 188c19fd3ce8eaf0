/*
 * Toggles the soft access point when its preference is clicked. It reads the current AP state and
 * runs the opposite change on a background thread behind a progress dialog.
 */
package eu.chainfire.hotspotcontrol;

import android.preference.Preference;

class ApToggleClickListener implements Preference.OnPreferenceClickListener {
    final MainActivity activity;

    ApToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The default of 11 means a failed state lookup counts as disabled, so the click tries to
        // enable.
        if (this.activity.getWifiApState(11) == 13) {
            this.activity.runWithProgress(new DisableApRunnable(this));
        } else {
            this.activity.runWithProgress(new EnableApRunnable(this));
        }
        return false;
    }
}
