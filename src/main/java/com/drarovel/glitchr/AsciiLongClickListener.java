package com.drarovel.glitchr;

import android.view.View;

class AsciiLongClickListener implements View.OnLongClickListener
{
    final EffectActivity activity;

    AsciiLongClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * true marks a long press. Returning true stops a click following.
     */
    public boolean onLongClick(View v)
    {
        activity.applyEffect("ASCII", true);
        return true;
    }
}
