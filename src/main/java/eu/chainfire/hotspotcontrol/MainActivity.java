/*
 * Hosts the settings screen that shows and switches Wi-Fi and the soft access point. onCreate
 * finds hidden WifiManager and ConnectivityManager methods by reflection. The toggle listeners
 * call setWifiEnabled and setSoftApEnabled on background threads through runWithProgress, and each
 * call polls until the target state is reached or ten seconds pass. StateUpdater reads the shared
 * fields (started, handler, the preferences, lastApState) every 250 ms while the activity is
 * started. Billing is bound in onCreate and unbound in onDestroy, and a completed purchase stores
 * the donated flag in shared preferences from onActivityResult.
 */
package eu.chainfire.hotspotcontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Menu;

import com.android.vending.billing.IInAppBillingService;

import eu.chainfire.shell.FinalizableBase;
import eu.chainfire.shell.RootShell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;

public class MainActivity extends PreferenceActivity {

    // class-scope fields

    SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = null;
    /**
     * Assigned at the start of onCreate; holds the AP name, the password, the donated flag and the
     * follow-dialog marker.
     */
    SharedPreferences prefs = null;

    /**
     * Built while the activity is constructed on the main thread, so runnables posted here, such
     * as StateUpdater, run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Set in onStart and cleared in onStop; StateUpdater reschedules itself only while this is
     * true.
     */
    boolean started = false;
    /**
     * StateUpdater compares the new status text against this before it sets the summary.
     */
    String lastSummary = "";

    /**
     * These three entries are assigned in buildPreferences and updated on every StateUpdater pass,
     * which expects them to be set.
     */
    Preference wifiStatePref = null;
    Preference wifiTogglePref = null;
    Preference apTogglePref = null;
    /**
     * These editors are enabled by StateUpdater only while the AP reports disabled (11).
     */
    EditTextPreference apNamePref = null;
    EditTextPreference apPasswordPref = null;

    private volatile FinalizableBase guard = null;
    WifiManager wifiManager = null;
    /**
     * Hidden methods looked up by name in onCreate; they stay null where the platform lacks them,
     * and each caller then falls back to a default.
     */
    private Method setWifiApEnabledMethod = null;
    private Method getWifiApStateMethod = null;
    private Method getTetherableRegexsMethod = null;
    private ConnectivityManager connectivityManager = null;
    /**
     * True when the platform reports no tetherable Wi-Fi interfaces; StateUpdater then sets up the
     * interface and DHCP itself through root commands on AP transitions.
     */
    boolean tetheringUnavailable = false;
    boolean rootAvailable = false;

    // In app billing fields
    boolean donated = false;
    /**
     * Previous readings taken by StateUpdater; -1 until its first pass, so that first reading
     * never counts as a transition.
     */
    int lastWifiState = -1;
    int lastApState = -1;
    /**
     * Declared volatile because the binding callback writes it and the click handlers read it.
     */
    volatile IInAppBillingService billingService = null;
    private ServiceConnection serviceConnection = new BillingServiceConnection(this);

    // Model

    int getWifiApState(int defaultValue) {
        // Any failure to invoke, including a missing method, yields the caller's default, so each
        // caller chooses how an unreadable state is treated; StateUpdater passes 0, which matches
        // none of its cases.
        int res = defaultValue;
        if (getWifiApStateMethod != null) {
            try {
                res = (Integer) getWifiApStateMethod.invoke(wifiManager);
            } catch (Exception e) {
                res = defaultValue;
            }
        }
        return res;
    }

    /**
     * Errors from the reflective call are swallowed, so callers learn the outcome only by polling
     * getWifiApState.
     */
    private void setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        if (setWifiApEnabledMethod != null) {
            try {
                setWifiApEnabledMethod.invoke(wifiManager, config, enabled);
            } catch (Exception e) {
            }
        }
    }

    void runWithProgress(Runnable r) {
        // The runnable runs on an AsyncTask background thread while a non-cancelable dialog covers
        // the screen, so it may block but must not touch views.
        new ProgressTask(this, r).execute();
    }

    /**
     * Walks every network interface and its addresses and passes each one to log; any exception
     * ends the walk silently.
     */
    private void logNetworkInterfaces() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface ni = interfaces.nextElement(); ni != null; ni = interfaces.nextElement()) {
                try {
                    log(ni.getName());
                    Enumeration<InetAddress> addresses = ni.getInetAddresses();
                    for (InetAddress address = addresses.nextElement(); address != null; address = addresses.nextElement()) {
                        log(" - " + address.getHostAddress());
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    private void log(String text) {
    }

    // a random password for each install, not one key that every user of the app shares
    static String newApPassword() {
        // Twelve characters drawn from these 36 letters and digits give 36^12, about 4.7e18,
        // possible values. SecureRandom makes them unpredictable, and the length fits WPA2's 8 to
        // 63 character passphrase range.
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        String s = "";
        for (int i = 0; i < 12; i++) s += chars.charAt(random.nextInt(chars.length()));
        return s;
    }

    void setWifiEnabled(boolean enable) {
        int state = enable ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED;
        // This returns at once when Wi-Fi is already in the target state, so a repeated request
        // costs nothing.
        if (wifiManager.getWifiState() == state) return;

        log((enable ? "Enabling" : "Disabling") + " Wi-Fi");
        wifiManager.setWifiEnabled(enable);
        log("Waiting for Wi-Fi state");
        long time = System.currentTimeMillis();
        // The loop polls every 250 ms for up to 10 s, about 40 checks. On timeout it returns
        // quietly, so callers cannot tell success from timeout.
        while (System.currentTimeMillis() < (time + 1000 * 10)) {
            if (wifiManager.getWifiState() == state) {
                log("Wi-Fi state achieved");
                return;
            } else {
                try {
                    Thread.sleep(250);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Scans /proc for every process whose command line starts with the system dnsmasq path and
     * kills them all through RootShell in one call.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    final void killDnsmasq() {
        ArrayList<String> killer = new ArrayList<String>();
        File proc = new File("/proc");
        String[] files = proc.list();
        if (files != null) {
            for (String file : files) {
                try {
                    // Only numeric entries in /proc are process IDs; names such as "self" throw
                    // NumberFormatException and are skipped.
                    Integer.parseInt(file, 10);
                    try {
                        // A process can exit between the listing and this open; the resulting
                        // FileNotFoundException just skips it.
                        FileInputStream cmdline = new FileInputStream("/proc/" + file + "/cmdline");
                        byte[] buffer = new byte[512];
                        // The first 512 bytes are enough for the prefix test, because the program
                        // path comes first in the NUL-separated cmdline. An empty cmdline reads -1
                        // and is skipped by the check below.
                        int read = cmdline.read(buffer, 0, 512);
                        cmdline.close();
                        if (read >= 0) {
                            String cmd = new String(buffer, 0, read, "US-ASCII");
                            if (cmd.startsWith("/system/bin/dnsmasq")) {
                                killer.add("kill -9 " + file);
                            }
                        }
                    } catch (FileNotFoundException e) {
                    } catch (IOException e) {
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        RootShell.runCommandList(killer);
    }

    final void setSoftApEnabled(WifiConfiguration config, boolean enable) {
        // 13 = soft AP enabled, 11 = soft AP disabled
        int state = (enable ? 13 : 11);
        // The target state doubles as the default, so if the state cannot be read the method
        // treats it as reached. For example, with enable true a failed lookup returns 13, which
        // equals 13, and nothing is requested.
        if (getWifiApState(state) == state) return;

        log((enable ? "Enabling" : "Disabling") + " SoftAP");
        setWifiApEnabled(config, enable);
        log("Waiting for SoftAP state");
        long time = System.currentTimeMillis();
        // This is the same 250 ms, 10 s polling as in setWifiEnabled. A lookup that fails inside
        // the loop also returns the target and ends the wait at once.
        while (System.currentTimeMillis() < (time + 1000 * 10)) {
            if (getWifiApState(state) == state) {
                log("SoftAP state achieved");
                return;
            } else {
                try {
                    Thread.sleep(250);
                } catch (Exception e) {
                }
            }
        }
    }

    // View

    final void showFollowDialog(boolean newer) {
        // newer is true for the first-run prompt with three buttons and false for the plain list
        // opened from the preference; exceptions from show() are ignored in both cases.
        if (newer) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Follow me")
                    .setMessage("Stay up to date with my developments, follow me on Twitter or Google Plus.")
                    .setPositiveButton("Twitter", new TwitterClickListener(this))
                    .setNeutralButton("Google Plus", new GooglePlusClickListener(this))
                    .setNegativeButton("No thanks", new DialogCancelListener(this));
            try {
                builder.show();
            } catch (Exception e) {
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Follow me")
                    .setItems(new CharSequence[]{"Twitter", "Google Plus"}, new FollowItemClickListener(this))
                    .setNegativeButton("Close", null);
            try {
                builder.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the whole settings screen and wires its listeners. It also writes the follow marker,
     * may show the first-run dialog, and registers a new preference listener on every call.
     */
    final PreferenceScreen buildPreferences() {
        PreferenceScreen screen = this.getPreferenceManager().createPreferenceScreen(this);

        String version = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // version stays empty if the lookup fails, so the title then ends in " v".
            version = packageInfo.versionName;
        } catch (Exception e) {
        }

        // General app info / donate

        Preference about = new Preference(this);
        about.setTitle(getString(R.string.app_name) + " v" + version + (donated ? " (Donated)" : ""));
        about.setSummary(getString(R.string.app_copyright) + '\n' + getString(R.string.app_website));
        about.setKey("copyright");
        about.setEnabled(true);
        about.setOnPreferenceClickListener(new CopyrightClickListener(this));
        screen.addPreference(about);

        // The donation entry appears only while the stored donated flag was false when the screen
        // was built.
        if (!donated) {
            Preference donation = new Preference(this);
            donation.setTitle(R.string.setting_donate_title);
            donation.setSummary(R.string.setting_donate_summary);
            donation.setEnabled(true);
            donation.setOnPreferenceClickListener(new DonateClickListener(this));
            screen.addPreference(donation);
        }

        // Status

        PreferenceCategory category;
        category = PreferenceFactory.addCategoryRes(this, screen, R.string.category_state);
        // The status summary is a format string with three slots, filled here with unknown,
        // unknown and "no". StateUpdater later fills the same slots with the Wi-Fi, AP and tether
        // texts, in that order.
        wifiStatePref = PreferenceFactory.addClickablePreference(this, category, getString(R.string.setting_state_title), String.format(getString(R.string.setting_state_summary),
                getString(R.string.state_unknown),
                getString(R.string.state_unknown),
                getString(R.string.generic_no)),
                true, null
        );
        // The toggle titles and summaries start as null; StateUpdater sets the titles on its first
        // pass.
        wifiTogglePref = PreferenceFactory.addClickablePreference(this, category, null, null, true, new WifiToggleClickListener(this));
        apTogglePref = PreferenceFactory.addClickablePreference(this, category, null, null, true, new ApToggleClickListener(this));

        // AP

        category = PreferenceFactory.addCategoryRes(this, screen, R.string.category_access_point);
        apNamePref = PreferenceFactory.addEditTextPreference(this, category, R.string.setting_ap_name_caption, 0, R.string.setting_ap_name_caption, "ap_name", "Portable Hotspot");
        // newApPassword() is evaluated on every build, even when a password is already stored.
        apPasswordPref = PreferenceFactory.addEditTextPreference(this, category, R.string.setting_ap_password_caption, 0, R.string.setting_ap_password_caption, "ap_password", newApPassword());
        SharedPreferences prefs = DefaultPrefsProvider.getDefaultPrefs(this);
        prefChangeListener = new SettingsSanitizeListener(this, prefs);

        // More

        category = PreferenceFactory.addCategory(this, screen, "Play");
        PreferenceFactory.addClickablePreference(this, category, "Open Google Play", "View all my apps on Google Play", true, new PlayStoreClickListener(this));
        PreferenceFactory.addClickablePreference(this, category,
                "Follow me on Twitter or G+",
                "Stay up to date with my developments"
                        + '\n' + "Twitter: @ExampleDev"
                        + '\n' + "G+: http://plus.example/+ExampleDev",
                true,
                new FollowMeClickListener(this));
        // The marker is committed before the dialog is shown, so the first-run prompt appears at
        // most once even if the screen is rebuilt or show fails.
        if (prefs.getInt("shown_follow", 0) == 0) {
            prefs.edit().putInt("shown_follow", 1).commit();
            showFollowDialog(true);
        }

        // Calling the listener once with a null key applies its handling to the current values
        // before it is registered for later changes.
        prefChangeListener.onSharedPreferenceChanged(prefs, null);
        prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);

        return screen;
    }

    // Activity events

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added; returning true still lets the options menu be created.
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is assigned first because later code in onCreate and the background tasks read it.
        prefs = DefaultPrefsProvider.getDefaultPrefs(this);

        logNetworkInterfaces();
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Methods are matched by name only, so if a name has several overloads the last one
        // returned wins.
        for (Method method : WifiManager.class.getDeclaredMethods()) {
            if (method.getName().equals("setWifiApEnabled")) {
                setWifiApEnabledMethod = method;
            }
            if (method.getName().equals("getWifiApState")) {
                getWifiApStateMethod = method;
            }
        }

        for (Method method : ConnectivityManager.class.getDeclaredMethods()) {
            if (method.getName().equals("getTetherableWifiRegexs")) {
                getTetherableRegexsMethod = method;
            }
        }
        // If the lookup or the call fails, tetheringUnavailable stays false and no root commands
        // run on AP transitions.
        if (getTetherableRegexsMethod != null) {
            try {
                String[] regexs = (String[]) getTetherableRegexsMethod.invoke(connectivityManager);
                tetheringUnavailable = ((regexs == null) || (regexs.length == 0));
            } catch (Exception e) {
            }
        }

        donated = DefaultPrefsProvider.getDefaultPrefs(this).getBoolean("donated", false);
        // Binding is asynchronous; billingService stays null until BillingServiceConnection is
        // called back.
        this.bindService(
                new Intent("com.android.vending.billing.InAppBillingService.BIND"),
                serviceConnection,
                Context.BIND_AUTO_CREATE);
        new PurchaseCheckTask(this).execute();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code DonateClickListener passes when it launches the purchase.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Only resultCode decides here; the flag is committed synchronously before the
            // follow-up runnable is posted.
            if (resultCode == RESULT_OK) {
                //Successful purchase
                prefs.edit().putBoolean("donated", true).commit();
                new Handler().post(new DonationCompletedRunnable(this));
            }
        }
    }

    @Override
    public void onDestroy() {
        if (serviceConnection != null) {
            // This undoes the bindService call made in onCreate.
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving through Home finishes the activity, so returning to it goes through onCreate
        // again.
        finish();
        super.onUserLeaveHint();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // Starts the 250 ms polling loop, which stops rescheduling once onStop clears started.
        handler.post(new StateUpdater(this));
    }

    @Override
    protected void onStop() {
        // Clearing this ends StateUpdater's rescheduling after its next pass.
        started = false;
        super.onStop();
    }

}
