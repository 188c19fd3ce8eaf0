/*
 * Polls Wi-Fi and AP state every 250 ms on the main handler and mirrors them into the settings
 * screen. It updates the status summary, the toggle titles and enablement, and whether the AP name
 * and password can be edited. It also compares each AP reading with the previous one and, when
 * tethering is unavailable, starts root command threads to set up or tear down the interface.
 */
package eu.chainfire.hotspotcontrol;

import android.net.wifi.WifiManager;

class StateUpdater implements Runnable
{
    final MainActivity activity;
    
    StateUpdater(MainActivity activity) 
    {
        this.activity = activity;
    }
    
	@Override
	public void run() {
		if (activity.started) {
			// Rescheduling comes before the work so the loop keeps its 250 ms rhythm while
			// started; after onStop clears started, the current pass is the last.
			activity.handler.postDelayed(this, 250);
		}
		// prefChangeListener is assigned in buildPreferences after the status, toggle and AP
		// editor entries, so a non-null value means those fields are ready.
		if (activity.prefChangeListener != null) {
			String summary = activity.getString(R.string.setting_state_summary);
			// An unrecognized Wi-Fi code shows as error, while the AP shows unknown for unlisted
			// codes, including the 0 returned when its state cannot be read.
			String wifi = activity.getString(R.string.state_error);
			String ap = activity.getString(R.string.state_unknown);
			int wifiState = activity.wifiManager.getWifiState();
			switch (wifiState) {
			case WifiManager.WIFI_STATE_ENABLED:
				wifi = activity.getString(R.string.state_enabled);
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				wifi = activity.getString(R.string.state_enabling);
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				wifi = activity.getString(R.string.state_disabled);
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				wifi = activity.getString(R.string.state_disabling);
				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				wifi = activity.getString(R.string.state_unknown);
				break;
			}
			int apState = activity.getWifiApState(0);
			switch (apState) {
			case 12: // enabling
				ap = activity.getString(R.string.state_enabling);
				break;
			case 13: // enabled
				ap = activity.getString(R.string.state_enabled);
				break;
			case 11: // disabled
				ap = activity.getString(R.string.state_disabled);
				break;
			case 10: // disabling
				ap = activity.getString(R.string.state_disabling);
				break;
			case 14: // failed
				ap = activity.getString(R.string.state_error);
				break;
			}
			String tether = activity.getString(R.string.generic_no);
			// The tether text reads "yes" when the platform lists no tetherable Wi-Fi interfaces.
			if (activity.tetheringUnavailable) {
				tether = activity.getString(R.string.generic_yes);
			}
			summary = String.format(summary, wifi, ap, tether);
			// The summary is set only when the text differs from lastSummary.
			if (!summary.equals(activity.lastSummary)) {
				activity.wifiStatePref.setSummary(summary);
			}
			// Both toggles are disabled while a change is in progress (enabling or disabling), so
			// a click cannot start a second change mid-switch.
			activity.wifiTogglePref.setEnabled(
					(
							(wifiState != WifiManager.WIFI_STATE_DISABLING) &&
							(wifiState != WifiManager.WIFI_STATE_ENABLING)
					) 
					);
			activity.apTogglePref.setEnabled(
					(
							(apState != 10) &&
							(apState != 12)
					) 
					);
			if (
					(wifiState == WifiManager.WIFI_STATE_ENABLED) ||
					(wifiState == WifiManager.WIFI_STATE_ENABLED)
					) {
				activity.wifiTogglePref.setTitle(R.string.setting_wifi_disable);
			} else {
				activity.wifiTogglePref.setTitle(R.string.setting_wifi_enable);
			}
			if (
					(apState == 13) ||
					(apState == 13)
					) {
				activity.apTogglePref.setTitle(R.string.setting_ap_disable);
			} else {
				activity.apTogglePref.setTitle(R.string.setting_ap_enable);
			}
			// The editors unlock only on a reported disabled state; an unreadable state (0) keeps
			// them locked.
			activity.apNamePref.setEnabled(apState == 11);
			activity.apPasswordPref.setEnabled(apState == 11);

			// A transition needs a positive previous reading, so the first pass (-1) and recovery
			// from an unreadable state (0) never fire commands. For example, readings 11, 12, 13
			// start the setup once on reaching 13, and a repeated 13 does not fire again; readings
			// 13, 10, 11 run the teardown once.
			if ((activity.lastApState > 0) && (activity.lastApState != 13) && (apState == 13)) {
				// to enabled
				if (activity.tetheringUnavailable) {
					(new Thread(new StartApCommands(this))).start();
				}
			} else if ((activity.lastApState > 0) && (activity.lastApState != 11) && (apState == 11)) {
				// to disabled
				if (activity.tetheringUnavailable) {
					(new Thread(new StopApCommands(this))).start();
				}
			}

			// The readings are stored after the comparison so the next pass treats them as the
			// previous state.
			activity.lastWifiState = wifiState;
			activity.lastApState = apState;
		}
	}
}
