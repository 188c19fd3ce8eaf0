/*
 * Opens the website address held in the app_website string resource in a viewer, through a VIEW
 * intent, when the preference it is attached to is clicked.
 */
package eu.chainfire.hotspotcontrol;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class CopyrightClickListener implements Preference.OnPreferenceClickListener {
    final MainActivity activity;

    CopyrightClickListener(MainActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.app_website))));
        // Returning false leaves the click reported as unhandled, so the preference's own default
        // click handling still runs after the page opens.
        return false;
    }
}
