package com.drarovel.glitchr;

import android.view.View;

class OgGameboyClickListener implements View.OnClickListener
{
    final EffectActivity activity;

    OgGameboyClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * Same "OGGameboy" name as the long press, but with false.
     */
    public void onClick(View v)
    {
        activity.applyEffect("OGGameboy", false);
    }
}
