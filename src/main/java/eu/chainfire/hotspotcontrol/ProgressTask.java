/*
 * Runs a Runnable off the UI thread while a spinner dialog blocks the screen. onPreExecute shows
 * the dialog on the UI thread, doInBackground runs the task, and onPostExecute dismisses the
 * dialog. A null runnable just shows the dialog briefly.
 */
package eu.chainfire.hotspotcontrol;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class ProgressTask extends AsyncTask<Void, Void, Void>
{
    
    /**
     * Created in onPreExecute, which AsyncTask runs before onPostExecute, so dismiss finds it set.
     */
    private ProgressDialog progressDialog;
    private final Runnable task;
    final MainActivity activity;
    
    ProgressTask(MainActivity activity, Runnable runnable)
    {
        this.activity = activity;
        this.task = runnable;
    }
    
    @Override
    protected Void doInBackground(final Void... args) {
        if (this.task != null) {
            this.task.run();
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(final Void result) {
        this.progressDialog.dismiss();
    }
    
    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage(this.activity.getString(R.string.generic_working));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog is not cancelable, so the user cannot dismiss it before the task ends.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.show();
    }
}
