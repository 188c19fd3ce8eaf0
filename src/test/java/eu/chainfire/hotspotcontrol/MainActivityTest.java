package eu.chainfire.hotspotcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.BillingServiceStandIn;
import standin.Host;
import standin.ShadowSoftApWifiManager;
import standin.ShadowTetheringManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // These shadows keep static state that Robolectric never resets. Resetting them makes each
        // test start with a tetherable wlan interface and the AP in state 11, disabled.
        ShadowTetheringManager.reset();
        ShadowSoftApWifiManager.reset();
        BillingServiceStandIn.bind();
    }

    static void tick() {
        // Advances the main looper clock by 250 ms and runs whatever falls due. The status tests
        // rely on this to see the summary and toggles refreshed after a state change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    static void click(Preference preference) {
        // Calls the preference's listener directly rather than going through a list view. It
        // throws if the preference has no listener.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    /** Waits until the toggle's progress dialog is gone. */
    static void awaitProgress() {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        Host.idleUntil(() -> !progress.isShowing());
    }

    private static String title(PreferenceGroup group, int index) {
        return String.valueOf(group.getPreference(index).getTitle());
    }

    @Test
    public void launchShowsLoadingThenScreenAndFollowDialogOnFirstLaunchOnly() {
        MainActivity activity = Host.launch();
        // The first dialog shown is the loading progress dialog, and by the time Host.launch
        // returns it has been dismissed.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());

        PreferenceScreen screen = activity.getPreferenceScreen();
        assertEquals("Hotspot Control v1.0", title(screen, 0));
        assertEquals("Copyright (C) ExampleDev\nhttp://www.example.com/ExampleDev",
                String.valueOf(screen.getPreference(0).getSummary()));
        assertEquals("Donate", title(screen, 1));
        assertEquals("State", title(screen, 2));
        assertEquals("Status", title((PreferenceGroup) screen.getPreference(2), 0));
        assertEquals(3, ((PreferenceGroup) screen.getPreference(2)).getPreferenceCount());
        assertEquals("Access point", title(screen, 3));
        assertEquals("Play", title(screen, 4));
        assertEquals("Open Google Play", title((PreferenceGroup) screen.getPreference(4), 0));
        // On the first launch the follow-me dialog appears and the shown_follow counter is saved
        // as 1.
        assertEquals("Follow me", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals(1, activity.prefs.getInt("shown_follow", 0));

        int dialogs = ShadowDialog.getShownDialogs().size();
        // A second launch in the same test finds shown_follow already set, so the only new dialog
        // is its own loading dialog.
        Host.launch();
        assertEquals("only the loading dialog", dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void statusAndTogglesFollowWifiAndApState() {
        MainActivity activity = Host.launch();
        tick();
        // Robolectric starts with Wi-Fi on, and AP state 11 reads as disabled. Because tethering
        // is available, no root is needed.
        assertEquals("Wi-Fi: enabled\nAccess point: disabled\nRoot needed: no",
                String.valueOf(activity.wifiStatePref.getSummary()));
        assertEquals("Disable Wi-Fi", String.valueOf(activity.wifiTogglePref.getTitle()));
        assertEquals("Enable access point", String.valueOf(activity.apTogglePref.getTitle()));
        // The name and password can be edited while the AP is disabled, but are locked in the
        // enabled (13) and enabling (12) states below.
        assertTrue(activity.apNamePref.isEnabled() && activity.apPasswordPref.isEnabled());

        activity.wifiManager.setWifiEnabled(false);
        ShadowSoftApWifiManager.setWifiApState(13);
        tick();
        assertEquals("Wi-Fi: disabled\nAccess point: enabled\nRoot needed: no",
                String.valueOf(activity.wifiStatePref.getSummary()));
        assertEquals("Enable Wi-Fi", String.valueOf(activity.wifiTogglePref.getTitle()));
        assertEquals("Disable access point", String.valueOf(activity.apTogglePref.getTitle()));
        assertTrue(activity.apTogglePref.isEnabled());
        assertFalse(activity.apNamePref.isEnabled() || activity.apPasswordPref.isEnabled());

        ShadowSoftApWifiManager.setWifiApState(12);
        tick();
        // State 12, enabling, is in progress: the AP toggle stays disabled until the state
        // settles, and the fields remain locked.
        assertTrue(String.valueOf(activity.wifiStatePref.getSummary()).contains("Access point: enabling"));
        assertFalse(activity.apTogglePref.isEnabled());
        assertFalse(activity.apNamePref.isEnabled());
    }

    @Test
    public void wifiToggleSwitchesWifiBothWays() {
        MainActivity activity = Host.launch();
        // Each click runs its toggle behind a progress dialog. awaitProgress returns once that
        // dialog closes, so the Wi-Fi state can be read afterwards.
        click(activity.wifiTogglePref);
        awaitProgress();
        assertFalse(activity.wifiManager.isWifiEnabled());

        click(activity.wifiTogglePref);
        awaitProgress();
        assertTrue(activity.wifiManager.isWifiEnabled());
    }

    @Test
    public void apToggleTurnsWifiOffThenWaitsForTheAp() {
        MainActivity activity = Host.launch();
        click(activity.apTogglePref);
        // Enabling the AP first switches Wi-Fi off, then waits for the AP state. The shadow has no
        // real AP, so the test raises state 13 itself, and only then does the progress dialog
        // close.
        Host.idleUntil(() -> !activity.wifiManager.isWifiEnabled());
        ShadowSoftApWifiManager.setWifiApState(13); // the device brings the AP up
        awaitProgress();

        click(activity.apTogglePref);
        // State 11 marks the AP as down, which ends the disable toggle's wait. Wi-Fi stays off
        // afterwards.
        ShadowSoftApWifiManager.setWifiApState(11);
        awaitProgress();
        assertFalse(activity.wifiManager.isWifiEnabled());
    }

    @Test
    public void apNameAndPasswordAreSanitized() {
        MainActivity activity = Host.launch();
        String password = activity.prefs.getString("ap_password", null);
        // With no saved password, a 12-character password of lowercase letters and digits is
        // generated, and a second launch keeps it rather than making another.
        assertTrue(password, password.matches("[a-z0-9]{12}"));
        assertEquals("kept", password, Host.launch().prefs.getString("ap_password", null));
        // A summary shows the current value in square brackets on its first line, followed by the
        // description.
        assertTrue(String.valueOf(activity.apPasswordPref.getSummary()).startsWith("[ " + password + " ]\n"));
        // The two accented letters are both removed, leaving nothing, so a new 12-character
        // password is generated in place of the empty one and it differs from the first.
        activity.prefs.edit().putString("ap_password", "\u00e4\u00f6").commit();
        String emptied = activity.prefs.getString("ap_password", null);
        assertTrue(emptied, emptied.matches("[a-z0-9]{12}") && !emptied.equals(password));

        // Worked cases. "  My Net  " is trimmed to 6 characters and doubled to 12. "abc" is
        // repeated to 12. The letters é and ß are dropped. A name of only spaces falls back to
        // Portable Hotspot. A 40-character name is cut to 32. A 70-character password is cut to
        // 63.
        String[][] cases = {
                // key, entered, kept
                { "ap_name", "  My Net  ", "My NetMy Net" },
                { "ap_name", "Caf\u00e9 Wi\u00dfFi", "Caf WiFi" },
                { "ap_name", "   ", "Portable Hotspot" },
                { "ap_name", "abcdefghij0123456789abcdefghij0123456789", "abcdefghij0123456789abcdefghij01" },
                { "ap_password", "abc", "abcabcabcabc" },
                { "ap_password", "p".repeat(70), "p".repeat(63) },
        };
        for (String[] c : cases) {
            activity.prefs.edit().putString(c[0], c[1]).commit();
            // Each value is read back straight after its commit, so sanitizing has already been
            // applied by the time the commit returns.
            assertEquals(c[1], c[2], activity.prefs.getString(c[0], null));
        }
        // The name summary shows the value as cut to 32 characters, followed by its description.
        assertEquals("[ abcdefghij0123456789abcdefghij01 ]\nThe name of the access point (SSID)",
                String.valueOf(activity.apNamePref.getSummary()));
        assertTrue(String.valueOf(activity.apPasswordPref.getSummary()).startsWith("[ " + "p".repeat(63) + " ]\n"));
    }

    @Test
    public void aboutPlayAndFollowMeOpenTheirPages() {
        MainActivity activity = Host.launch();
        AlertDialog firstLaunch = ShadowAlertDialog.getLatestAlertDialog();
        // On the first-launch dialog, the positive button opens Twitter and the neutral button
        // opens Google+.
        firstLaunch.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("http://twitter.com/ExampleDev", nextPage(activity));
        firstLaunch.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("http://plus.example/+ExampleDev", nextPage(activity));

        PreferenceScreen screen = activity.getPreferenceScreen();
        // Preference 0, the about entry, opens the website. The first Play entry opens the market
        // search.
        click(screen.getPreference(0));
        assertEquals("http://www.example.com/ExampleDev", nextPage(activity));
        PreferenceGroup play = (PreferenceGroup) screen.getPreference(4);
        click(play.getPreference(0));
        assertEquals("market://search?q=pub:ExampleDev", nextPage(activity));

        // The second Play entry shows the follow list. Items 0 and 1 open the same pages as the
        // dialog's buttons.
        click(play.getPreference(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("http://twitter.com/ExampleDev", nextPage(activity));
        click(play.getPreference(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("http://plus.example/+ExampleDev", nextPage(activity));
    }

    private static String nextPage(MainActivity activity) {
        // Idles the main looper so any posted startActivity has run, then takes the next started
        // intent, checks that it is a VIEW intent and returns its URI.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
