/*
 * Stand-in for Google Play's in-app billing service. It answers unpaid: nothing is owned until a test's own
 * call to recordPurchase. bind() registers a new one with Robolectric for the billing BIND intent, as a device's
 * store would; the buy intent stands for the store's purchase screen.
 */
package standin;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

/**
 * Keeps owned SKUs in a per-instance list and answers both billing calls with response code 0
 * whatever the API version, so each bind() starts with nothing owned.
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub {
    private final ArrayList<String> ownedSkus = new ArrayList<String>();
    private final Context context;

    BillingServiceStandIn(Context context) {
        this.context = context;
    }

    public static BillingServiceStandIn bind() {
        BillingServiceStandIn service = new BillingServiceStandIn(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), service);
        return service;
    }

    public void recordPurchase(String sku) {
        ownedSkus.add(sku);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type);
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> purchaseData = new ArrayList<String>();
        for (String sku : ownedSkus) {
            purchaseData.add("{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku + "\"}");
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ownedSkus));
        // Unlike Google Play, no INAPP_DATA_SIGNATURE_LIST is returned, and the type and
        // continuation token are ignored.
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
        return result;
    }
}
