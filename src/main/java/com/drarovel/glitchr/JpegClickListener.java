package com.drarovel.glitchr;

import android.view.View;

class JpegClickListener implements View.OnClickListener
{
    final EffectActivity activity;

    JpegClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * Same "JPEG" name as the long press, but with false.
     */
    public void onClick(View v)
    {
        activity.applyEffect("JPEG", false);
    }
}
