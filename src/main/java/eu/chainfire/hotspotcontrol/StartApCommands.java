/*
 * Runs on its own thread when the AP comes up without framework tethering. It kills any running
 * dnsmasq, then through root brings wlan0 up with a fixed address and a /24 netmask. It then
 * starts dnsmasq in the foreground, serving seven DHCP ranges, each covering hosts 2 to 254 of one
 * subnet with one-hour leases.
 */
package eu.chainfire.hotspotcontrol;

import eu.chainfire.shell.RootShell;

class StartApCommands implements Runnable
{
    final StateUpdater stateUpdater;
    
    StartApCommands(StateUpdater stateUpdater) 
    {
        this.stateUpdater = stateUpdater;
    }

	@Override
	public void run() {
        // Existing dnsmasq processes are killed first so that only the one started below remains.
        stateUpdater.activity.killDnsmasq();
        RootShell.runCommands(new String[] {
				"/system/bin/ifconfig wlan0 192.168.42.1 netmask 255.255.255.0 up",
				"/system/bin/dnsmasq --no-daemon --no-resolv --no-poll --dhcp-option-force=43,ANDROID_METERED --dhcp-range=192.168.42.2,192.168.42.254,1h --dhcp-range=192.168.43.2,192.168.43.254,1h --dhcp-range=192.168.44.2,192.168.44.254,1h --dhcp-range=192.168.45.2,192.168.45.254,1h --dhcp-range=192.168.46.2,192.168.46.254,1h --dhcp-range=192.168.47.2,192.168.47.254,1h --dhcp-range=192.168.48.2,192.168.48.254,1h"
		});
	}
}
