package com.drarovel.glitchr;

import android.view.View;

class ZxLongClickListener implements View.OnLongClickListener
{
    final EffectActivity activity;

    ZxLongClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * true marks a long press. Returning true stops a click following.
     */
    public boolean onLongClick(View v)
    {
        activity.applyEffect("ZX", true);
        return true;
    }
}
