/*
 * Background task that turns the soft access point off through the activity, blocking until the
 * state changes or the wait ends.
 */
package eu.chainfire.hotspotcontrol;

class DisableApRunnable implements Runnable {
    final ApToggleClickListener apToggle;

    DisableApRunnable(ApToggleClickListener apToggle) {
        this.apToggle = apToggle;
    }

    @Override
    public void run() {
        this.apToggle.activity.setSoftApEnabled(null, false);
    }
}
