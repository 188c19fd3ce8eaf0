/*
 * Background task that turns Wi-Fi off through the activity, blocking until the state is reached
 * or ten seconds pass.
 */
package eu.chainfire.hotspotcontrol;

class DisableWifiRunnable implements Runnable {
    final WifiToggleClickListener wifiToggle;

    DisableWifiRunnable(WifiToggleClickListener wifiToggle) {
        this.wifiToggle = wifiToggle;
    }

    @Override
    public void run() {
        this.wifiToggle.activity.setWifiEnabled(false);
    }
}
