package eu.chainfire.hotspotcontrol;

import android.preference.Preference;

class WifiToggleClickListener
  implements Preference.OnPreferenceClickListener
{
  final MainActivity activity;
  
  WifiToggleClickListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  public boolean onPreferenceClick(Preference paramPreference)
  {
    if (this.activity.wifiManager.getWifiState() == 3) {
      this.activity.runWithProgress(new DisableWifiRunnable(this));
    } else {
      this.activity.runWithProgress(new EnableWifiRunnable(this));
    }
    return false;
  }
}
