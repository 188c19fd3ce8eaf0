/*
 * Robolectric tests of the path taken when the device cannot tether Wi-Fi. In that case the app
 * checks for root with id run through su. If root is granted, it sets wlan0's address and runs
 * dnsmasq when the AP comes up, and takes the interface down when the AP goes down. If root is
 * refused, it shows the root-needed message. The tests read the su log file to see which commands
 * ran, create the deny file to have root refused, and wait with Host.idleUntil, since the shell
 * work runs in the background.
 */
package eu.chainfire.hotspotcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.BillingServiceStandIn;
import standin.Host;
import standin.ShadowSoftApWifiManager;
import standin.ShadowTetheringManager;

@RunWith(RobolectricTestRunner.class)
public class RootFallbackTest {
    /**
     * The paths come from the environment. The tests treat the log file as the record of commands
     * run through su, and the deny file's presence as su refusing root.
     */
    private final File suLog = new File(System.getenv("SU_LOG"));
    private final File suDeny = new File(System.getenv("SU_DENY"));

    @Before
    public void setUp() {
        // Deleting both files means the log holds only this test's commands and root is granted
        // unless a test creates the deny file.
        suLog.delete();
        suDeny.delete();
        ShadowTetheringManager.reset();
        ShadowSoftApWifiManager.reset();
        BillingServiceStandIn.bind();
    }

    private String suLog() {
        // Gives an empty string when su has never run, so a contains check on the log simply
        // fails.
        try {
            return suLog.exists() ? new String(Files.readAllBytes(suLog.toPath())) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String latestMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void withoutTetheringTheApIsSetUpAndTakenDownAsRoot() {
        // With no tetherable Wi-Fi interface, the app takes the root path.
        ShadowTetheringManager.setTetherableWifiRegexs();
        MainActivity activity = Host.launch();
        // The root check ran id through su. Because root was granted, the latest dialog does not
        // mention root.
        assertTrue(suLog().contains("id\n"));
        assertFalse(latestMessage().contains("root"));
        MainActivityTest.tick();
        assertTrue(String.valueOf(activity.wifiStatePref.getSummary()).endsWith("Root needed: yes"));

        ShadowSoftApWifiManager.setWifiApState(13);
        MainActivityTest.tick();
        Host.idleUntil(() -> suLog().contains("dnsmasq --no-daemon"));
        assertTrue(suLog().contains("/system/bin/ifconfig wlan0 192.168.42.1 netmask 255.255.255.0 up\n"));

        ShadowSoftApWifiManager.setWifiApState(11);
        MainActivityTest.tick();
        // Once the AP is reported as disabled (11), the interface is taken down again as root.
        Host.idleUntil(() -> suLog().contains("/system/bin/ifconfig wlan0 down\n"));
    }

    @Test
    public void withoutTetheringAndRootTheStartSaysRootIsNeeded() throws IOException {
        suDeny.createNewFile();
        ShadowTetheringManager.setTetherableWifiRegexs();
        MainActivity activity = Host.launch();
        // With no tethering and root refused, the latest dialog shown at start-up is the
        // root-needed message.
        assertEquals(activity.getString(R.string.message_root_needed), latestMessage());
    }

    @Test
    public void withTetheringNoRootIsAskedFor() {
        MainActivity activity = Host.launch();
        MainActivityTest.tick();
        ShadowSoftApWifiManager.setWifiApState(13);
        MainActivityTest.tick();
        // When tethering is available, the AP coming up adds no dialog after follow-me, and
        // nothing is ever run through su.
        assertEquals("Follow me", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertFalse(activity.tetheringUnavailable);
        assertEquals("", suLog());
    }
}
