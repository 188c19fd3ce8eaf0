/*
 * Background task that takes the soft access point down first, then turns Wi-Fi on, each step
 * waiting up to ten seconds for its state.
 */
package eu.chainfire.hotspotcontrol;

class EnableWifiRunnable implements Runnable {
    final WifiToggleClickListener wifiToggle;

    EnableWifiRunnable(WifiToggleClickListener wifiToggle) {
        this.wifiToggle = wifiToggle;
    }

    @Override
    public void run() {
        this.wifiToggle.activity.setSoftApEnabled(null, false);
        this.wifiToggle.activity.setWifiEnabled(true);
    }
}
