/*
 * A dialog click listener that opens a fixed Google+ page through a VIEW intent, whichever dialog,
 * button or item fired it. It is used directly and also through FollowItemClickListener.
 */
package eu.chainfire.hotspotcontrol;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class GooglePlusClickListener
implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    GooglePlusClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://plus.example/+ExampleDev")));
    }
}
