/*
 * Starts the in-app donation purchase when the donate entry is clicked. It asks the bound billing
 * service for a buy intent for the "donate.1" item. If the response code is 0, it launches the
 * returned pending intent with request code 1001, which MainActivity.onActivityResult then
 * handles.
 */
package eu.chainfire.hotspotcontrol;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.Preference;

class DonateClickListener implements Preference.OnPreferenceClickListener {
    final MainActivity activity;
    
    DonateClickListener(MainActivity activity) 
    {
        this.activity = activity;
    }
    
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // billingService stays null until the binding connects, so clicks made before then are
        // ignored.
        if (activity.billingService != null) {
            try {
                Bundle buyIntentBundle = activity.billingService.getBuyIntent(
                        3, 
                        activity.getPackageName(), 
                        "donate.1", 
                        "inapp", 
                        "");
                // A missing bundle, a non-zero response code or either caught exception ends the
                // click silently, with no message to the user.
                if (buyIntentBundle != null) {
                    int response = buyIntentBundle.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        activity.startIntentSenderForResult(
                                pendingIntent.getIntentSender(), 
                                1001, 
                                new Intent(),
                                0, 
                                0, 
                                0);
                    }
                }
            } catch (IntentSender.SendIntentException e) {
            } catch (RemoteException e) {
            }
        }
        // Returning false leaves the default preference click handling in place.
        return false;
    }
}
