/*
 * Background task that brings the soft access point up. It first turns Wi-Fi off, then builds a
 * WPA2 configuration from the saved name and password and asks the activity to enable the AP. Each
 * step waits up to ten seconds for its state.
 */
package eu.chainfire.hotspotcontrol;

import android.net.wifi.WifiConfiguration;

class EnableApRunnable implements Runnable {
    final ApToggleClickListener apToggle;

    EnableApRunnable(ApToggleClickListener apToggle) {
        this.apToggle = apToggle;
    }

    @Override
    public void run() {
        // This blocks until Wi-Fi is off or the wait times out; the AP request below follows
        // either way.
        this.apToggle.activity.setWifiEnabled(false);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = this.apToggle.activity.prefs.getString("ap_name", "Portable Hotspot");
        // When no password is stored, a fresh random one is generated on this call and used, but
        // it is not written back here.
        config.preSharedKey = this.apToggle.activity.prefs.getString("ap_password", MainActivity.newApPassword());
        config.hiddenSSID = false;
        config.status = WifiConfiguration.Status.ENABLED;
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedKeyManagement.set(4); // WPA2_PSK, hidden in the SDK
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        this.apToggle.activity.setSoftApEnabled(config, true);
    }
}
