package com.drarovel.glitchr;

import android.view.View;

class NesLongClickListener implements View.OnLongClickListener
{
    final EffectActivity activity;

    NesLongClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * true marks a long press. Returning true stops a click following.
     */
    public boolean onLongClick(View v)
    {
        activity.applyEffect("NES", true);
        return true;
    }
}
