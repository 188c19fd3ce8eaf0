/*
 * Robolectric tests of the donation flow against BillingServiceStandIn. The first test clicks
 * Donate, checks that the store's buy intent was started with request code 1001 for the sku
 * donate.1, and then feeds a successful result back through onActivityResult. The second feeds
 * back a cancelled result. The third records a purchase before launch, so the purchase check at
 * start-up finds it. assertDonated checks the three visible signs of a donation: the saved flag,
 * the title suffix, and the Donate entry giving way to State.
 */
package eu.chainfire.hotspotcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import standin.BillingServiceStandIn;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class DonationTest {
    private BillingServiceStandIn store;

    @Before
    public void bindStore() {
        // Each test gets a new service with nothing owned, so a purchase recorded in one test
        // cannot carry into the next.
        store = BillingServiceStandIn.bind();
    }

    private static void assertDonated(MainActivity activity, boolean donated) {
        // Runs pending main-looper work first, so any screen rebuild posted after the result or
        // the start-up purchase check has finished before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceScreen screen = activity.getPreferenceScreen();
        assertEquals(donated, activity.prefs.getBoolean("donated", false));
        assertEquals(donated, String.valueOf(screen.getPreference(0).getTitle()).endsWith(" (Donated)"));
        // After a donation the Donate entry is gone and index 1 holds the State category. Without
        // a donation, index 1 is still Donate.
        assertEquals(donated ? "State" : "Donate", String.valueOf(screen.getPreference(1).getTitle()));
    }

    @Test
    public void donateSendsTheStoresBuyIntentAndResultOkKeepsTheDonation() {
        MainActivity activity = Host.launch();
        assertTrue(activity.billingService != null);
        // On a screen with no donation, index 1 is the Donate entry. click calls its listener
        // directly.
        MainActivityTest.click(activity.getPreferenceScreen().getPreference(1));

        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(1001, request.requestCode);
        Intent purchaseScreen = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        assertEquals("donate.1", purchaseScreen.getStringExtra("sku"));

        // RESULT_OK together with RESPONSE_CODE 0 is the answer for a completed purchase, sent
        // with the same request code 1001.
        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
        assertDonated(activity, true);
    }

    @Test
    public void resultNotOkLeavesTheAppUndonated() {
        MainActivity activity = Host.launch();
        // A cancelled result with a non-zero response code must change neither the saved flag nor
        // the field.
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertDonated(activity, false);
        assertFalse(activity.donated);
    }

    @Test
    public void ownedDonationIsRestoredAtStart() {
        // Recorded before launch so the purchase query made during start-up already finds donate.1
        // owned.
        store.recordPurchase("donate.1");
        MainActivity activity = Host.launch();
        assertDonated(activity, true);
    }
}
