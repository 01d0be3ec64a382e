package com.drarovel.glitchr;

import android.view.View;

class GameboyCameraClickListener implements View.OnClickListener
{
    final EffectActivity activity;

    GameboyCameraClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * Same "GameboyCamera" name as the long press, but with false.
     */
    public void onClick(View v)
    {
        activity.applyEffect("GameboyCamera", false);
    }
}
