/*
 * A preference click listener that starts a VIEW intent for a market: search URI, which lists the
 * publisher's apps in the Play Store app.
 */
package eu.chainfire.hotspotcontrol;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class PlayStoreClickListener implements Preference.OnPreferenceClickListener {
    final MainActivity activity;

    PlayStoreClickListener(MainActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDev")));
        // Returning false reports the click as unhandled, so the preference's own default handling
        // still runs.
        return false;
    }
}
