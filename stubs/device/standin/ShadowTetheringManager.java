/*
 * Stand-in for a device's tethering configuration (Robolectric shadow, registered in robolectric.properties):
 * the Wi-Fi interfaces the device can tether. An empty list is a device without Wi-Fi tethering.
 * Robolectric resets no custom shadow: tests call reset().
 * The real call waits for the tethering service for ever under Robolectric.
 */
package standin;

import android.net.TetheringManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TetheringManager.class)
public class ShadowTetheringManager {
    private static String[] tetherableWifiRegexs = { "wlan\\d" };

    public static void setTetherableWifiRegexs(String... regexs) {
        tetherableWifiRegexs = regexs;
    }

    @Implementation
    protected String[] getTetherableWifiRegexs() {
        return tetherableWifiRegexs;
    }

    public static void reset() {
        tetherableWifiRegexs = new String[] { "wlan\\d" };
    }
}
