package com.drarovel.glitchr;

import android.view.View;

class OgGameboyLongClickListener implements View.OnLongClickListener
{
    final EffectActivity activity;

    OgGameboyLongClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * true marks a long press. Returning true consumes it, so no click follows.
     */
    public boolean onLongClick(View v)
    {
        activity.applyEffect("OGGameboy", true);
        return true;
    }
}
