package com.drarovel.glitchr;

import android.view.View;

class GlitchLongClickListener implements View.OnLongClickListener
{
    final EffectActivity activity;

    GlitchLongClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * true marks a long press. Returning true consumes it, so no click follows.
     */
    public boolean onLongClick(View v)
    {
        activity.applyEffect("Glitch", true);
        return true;
    }
}
