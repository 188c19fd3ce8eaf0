/*
 * The host's part (Robolectric stands for the device): starts MainActivity as the launcher would (callers
 * bind the billing stand-in first), and runs the main looper until the loading dialog has made way for the screen.
 */
package standin;

import android.os.Looper;

import eu.chainfire.hotspotcontrol.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

public class Host {
    public static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> activity.getPreferenceScreen() != null);
        return activity;
    }

    /** Runs the main looper's due work until the condition holds; background tasks go on meanwhile. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
