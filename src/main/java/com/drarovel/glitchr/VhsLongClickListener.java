package com.drarovel.glitchr;

import android.view.View;

class VhsLongClickListener implements View.OnLongClickListener
{
    final EffectActivity activity;

    VhsLongClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * true marks a long press. Returning true consumes it, so no click follows.
     */
    public boolean onLongClick(View v)
    {
        activity.applyEffect("VHS", true);
        return true;
    }
}
