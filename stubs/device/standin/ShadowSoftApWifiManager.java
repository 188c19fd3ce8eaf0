/*
 * Stand-in for a device's soft AP (Robolectric shadow, registered in robolectric.properties): the AP state
 * that WifiManager.getWifiApState() reports (10 disabling, 11 disabled, 12 enabling, 13 enabled, 14 failed).
 * Robolectric's own WifiManager shadow answers the rest.
 * Robolectric resets no custom shadow: tests call reset().
 */
package standin;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@Implements(WifiManager.class)
public class ShadowSoftApWifiManager extends ShadowWifiManager {
    private static volatile int wifiApState = 11;

    public static void setWifiApState(int state) {
        wifiApState = state;
    }

    @Implementation
    protected int getWifiApState() {
        return wifiApState;
    }

    public static void reset() {
        wifiApState = 11;
    }
}
