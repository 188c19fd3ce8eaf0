/*
 * The start: launches MainActivity under Robolectric with the stand-ins and prints its screen once the
 * status has been read.
 * Run it with: mvn -B test -Dtest=StartApp
 */
package standin;

import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import eu.chainfire.hotspotcontrol.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        BillingServiceStandIn.bind();
        MainActivity activity = Host.launch();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        print(activity.getPreferenceScreen(), "");
    }

    private static void print(Preference preference, String indent) {
        System.out.println(indent + preference.getTitle() + (preference.getSummary() == null ? ""
                : "\n" + indent + "  " + String.valueOf(preference.getSummary()).replace("\n", "\n  " + indent)));
        if (preference instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup) preference;
            for (int i = 0; i < group.getPreferenceCount(); i++) print(group.getPreference(i), indent + "  ");
        }
    }
}
