/*
 * Sends a gallery-button analytics event and then asks the system for a picker limited to image
 * types, under request code 1.
 */
package com.drarovel.glitchr;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

class GetImageClickListener
    implements View.OnClickListener
{

    /**
     * Asks for an image; onActivityResult loads the chosen one when request code 1 returns.
     */
    public void onClick(View v)
    {
        // The event goes out before the picker starts, so a press is counted even when the user
        // cancels the pick.
        setup.activity.analyticsTracker.send(MapBuilder.createEvent("ui_action", "button_press", "gallery", null).build());
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        setup.activity.startActivityForResult(pickIntent, 1);
    }

    final ImageButtonSetup setup;

    GetImageClickListener(ImageButtonSetup imageButtonSetup)
    {
        setup = imageButtonSetup;
    }
}
