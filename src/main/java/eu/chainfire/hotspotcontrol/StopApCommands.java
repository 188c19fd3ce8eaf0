/*
 * Runs on its own thread when the AP goes down without framework tethering. It kills dnsmasq, then
 * through root clears wlan0's address and takes the interface down.
 */
package eu.chainfire.hotspotcontrol;

import eu.chainfire.shell.RootShell;

class StopApCommands implements Runnable
{
    final StateUpdater stateUpdater;
    
    StopApCommands(StateUpdater stateUpdater) 
    {
        this.stateUpdater = stateUpdater;
    }

	@Override
	public void run() {
        stateUpdater.activity.killDnsmasq();
        RootShell.runCommands(new String[] {
				"/system/bin/ifconfig wlan0 0.0.0.0",
				"/system/bin/ifconfig wlan0 down"
		});
	}
}
