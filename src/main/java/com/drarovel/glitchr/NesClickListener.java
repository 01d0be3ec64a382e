package com.drarovel.glitchr;

import android.view.View;

class NesClickListener implements View.OnClickListener
{
    final EffectActivity activity;

    NesClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * Same "NES" name as the long press, but with false.
     */
    public void onClick(View v)
    {
        activity.applyEffect("NES", false);
    }
}
