/*
 * Keeps MainActivity's billing service reference in step with the binding. The reference is set to
 * the bound interface on connect and cleared on disconnect, so every reader must check it for null
 * before use.
 */
package eu.chainfire.hotspotcontrol;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingServiceConnection 
implements ServiceConnection {
    final MainActivity activity;
    
    BillingServiceConnection(MainActivity activity)
    {
        this.activity = activity;
    }
    
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.billingService = IInAppBillingService.Stub.asInterface(service);
    }
    
    public void onServiceDisconnected(ComponentName name) {
        activity.billingService = null;
    }
}
