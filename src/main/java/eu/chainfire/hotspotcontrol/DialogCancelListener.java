/*
 * Click handler for the follow dialog's decline button; it does nothing itself, and the dialog
 * dismisses on the click.
 */
package eu.chainfire.hotspotcontrol;

import android.content.DialogInterface;

class DialogCancelListener
implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    
    DialogCancelListener(MainActivity activity) 
    {
        this.activity = activity;
    }
    
    public void onClick(DialogInterface dialog, int which) {
    }
}
