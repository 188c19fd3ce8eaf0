/*
 * Toggles Wi-Fi on click. When Wi-Fi is enabled it runs the disable task; in any other state
 * (disabled, transitional or unknown) it runs the enable task, which also takes the AP down first.
 * Both tasks run behind the progress dialog.
 */
package eu.chainfire.hotspotcontrol;

import android.net.wifi.WifiManager;
import android.preference.Preference;

class WifiToggleClickListener
  implements Preference.OnPreferenceClickListener
{
  final MainActivity activity;
  
  WifiToggleClickListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  public boolean onPreferenceClick(Preference preference)
  {
    if (this.activity.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
      this.activity.runWithProgress(new DisableWifiRunnable(this));
    } else {
      this.activity.runWithProgress(new EnableWifiRunnable(this));
    }
    return false;
  }
}
