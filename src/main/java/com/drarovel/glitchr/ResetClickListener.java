package com.drarovel.glitchr;

import android.view.View;

class ResetClickListener implements View.OnClickListener
{
    final EffectActivity activity;

    ResetClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    public void onClick(View v)
    {
        activity.currentBitmap = null;
        activity.rotateLeft = false;
        activity.rotateRight = false;
        activity.rotationMatrix.reset();
        activity.rotation = 0;
        // Uses the same 1280, 960, 2 arguments as the rotate listeners' decode call.
        new LoadImageTask(activity, activity.mainImageView).execute(new Integer[] { 1280, 960, 2 });
    }
}
