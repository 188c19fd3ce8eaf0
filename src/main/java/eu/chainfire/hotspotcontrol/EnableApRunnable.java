package eu.chainfire.hotspotcontrol;

import android.net.wifi.WifiConfiguration;

class EnableApRunnable implements Runnable {
    final ApToggleClickListener apToggle;

    EnableApRunnable(ApToggleClickListener apToggle) {
        this.apToggle = apToggle;
    }

    @Override
    public void run() {
        this.apToggle.activity.setWifiEnabled(false);
        WifiConfiguration createAPConfig = new WifiConfiguration();
        createAPConfig.SSID = this.apToggle.activity.prefs.getString("ap_name", "Portable Hotspot");
        createAPConfig.preSharedKey = this.apToggle.activity.prefs.getString("ap_password", MainActivity.newApPassword());
        createAPConfig.hiddenSSID = false;
        createAPConfig.status = 2;
        createAPConfig.allowedGroupCiphers.set(2);
        createAPConfig.allowedGroupCiphers.set(3);
        createAPConfig.allowedKeyManagement.set(4);
        createAPConfig.allowedPairwiseCiphers.set(1);
        createAPConfig.allowedPairwiseCiphers.set(2);
        createAPConfig.allowedProtocols.set(1);
        this.apToggle.activity.setSoftApEnabled(createAPConfig, true);
    }
}
