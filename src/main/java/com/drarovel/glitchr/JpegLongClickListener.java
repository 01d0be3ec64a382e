package com.drarovel.glitchr;

import android.view.View;

class JpegLongClickListener implements View.OnLongClickListener
{
    final EffectActivity activity;

    JpegLongClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * true marks a long press. Returning true stops a click following.
     */
    public boolean onLongClick(View v)
    {
        activity.applyEffect("JPEG", true);
        return true;
    }
}
