/*
 * Runs a one-off startup check off the UI thread. It looks up whether the donate item is owned
 * and, when tethering is flagged unavailable, whether root is available, writing the results into
 * fields of MainActivity. A modal spinner is shown before the work starts and dismissed when it
 * finishes, and then the activity's preference screen is rebuilt from those fields. The raw
 * AsyncTask methods only forward to typed helpers.
 */
package eu.chainfire.hotspotcontrol;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import eu.chainfire.root.RootCheck;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
class PurchaseCheckTask extends AsyncTask {
	final MainActivity activity;
	private ProgressDialog progressDialog;
	
	PurchaseCheckTask(MainActivity activity) {
		this.activity = activity;
	}
	
	protected Void checkPurchasesAndRoot(Void... args) {
	    // Check if we bought the "donate" item
        if (!activity.donated) {
        	// Wait up to a second for the billing service to connect
        	long start = System.currentTimeMillis();
        	// Polls every 32 ms for roughly 1000 ms at most; if the service has not connected by
        	// then, the purchase lookup is skipped.
        	while ((activity.billingService == null) && (System.currentTimeMillis() < start + 1000)) {
	            try {
	            	Thread.sleep(32);
	            } catch (Exception e) {
	            }
        	}
        	
        	if (activity.billingService != null) {
            try {
        		// Queries owned in-app items for this package with API version 3; only a
        		// RESPONSE_CODE of 0 counts as success.
        		Bundle ownedItems = activity.billingService.getPurchases(3, activity.getPackageName(),"inapp", null);
    			if ((ownedItems != null) && (ownedItems.getInt("RESPONSE_CODE") == 0)) {
    				ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    				ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
    				  @SuppressWarnings("unused")
    				String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
    	
    				// The item and data lists are read at the same index i, so each SKU is paired
    				// with the purchase entry at that position.
    				for (int i = 0; i < purchaseDataList.size(); ++i) {
    					@SuppressWarnings("unused")
    					String purchaseData = purchaseDataList.get(i);
    					@SuppressWarnings("unused")
    					String signature = (signatureList != null) ? signatureList.get(i) : null;
    					String sku = ownedSkus.get(i);
    	
    					if (sku.equals("donate.1")) {
    						// Yes we bought the donate item
    						activity.donated = true;
    						// The flag is also stored under the "donated" key with a synchronous
    						// commit.
    						activity.prefs.edit().putBoolean("donated", true).commit();
    					}
    				}
    			}
    		} catch (RemoteException e) {
    		}
    	}
        }

        if (activity.tetheringUnavailable) {
			// The root probe runs here on the background thread, and only when tethering is
			// flagged unavailable.
			activity.rootAvailable = RootCheck.isRootAvailable();
		}
        
        return null;
	}
	
	protected void onLoadFinished(Void result) {
		progressDialog.dismiss();
		// The screen is rebuilt only now, so it reflects the donated and root results gathered in
		// the background.
		activity.setPreferenceScreen(activity.buildPreferences());
		
        // Tell the user when root is needed but not available
        if (activity.tetheringUnavailable && !activity.rootAvailable) {
			new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(R.string.message_root_needed).setNeutralButton(R.string.generic_ok, null).show();
        }
	}
	
	@Override
	protected Object doInBackground(Object... args) {
		return checkPurchasesAndRoot();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onLoadFinished((Void)result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.generic_loading));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

}
