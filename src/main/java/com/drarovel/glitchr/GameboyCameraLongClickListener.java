package com.drarovel.glitchr;

import android.view.View;

class GameboyCameraLongClickListener implements View.OnLongClickListener
{
    final EffectActivity activity;

    GameboyCameraLongClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * true marks a long press. Returning true consumes it, so no click follows.
     */
    public boolean onLongClick(View v)
    {
        activity.applyEffect("GameboyCamera", true);
        return true;
    }
}
