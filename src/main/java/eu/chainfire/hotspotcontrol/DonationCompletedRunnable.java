/*
 * Marks the activity as donated and replaces its preference screen with a freshly built one, so
 * the donated state appears on screen.
 */
package eu.chainfire.hotspotcontrol;

class DonationCompletedRunnable implements Runnable {
    final MainActivity activity;

    DonationCompletedRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.donated = true;
        activity.setPreferenceScreen(activity.buildPreferences());
    }
}
