/*
 * Handles a choice in the follow-me list dialog by handing it to another listener: item 0 opens
 * the Twitter page, item 1 the Google+ page, and any other index does nothing.
 */
package eu.chainfire.hotspotcontrol;

import android.content.DialogInterface;

class FollowItemClickListener
implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    FollowItemClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // The dialog and index are passed on unchanged, although the listener receiving them
            // ignores both.
            new TwitterClickListener(activity).onClick(dialog, which);
        } else if (which == 1) {
            new GooglePlusClickListener(activity).onClick(dialog, which);
        }
    }
}
