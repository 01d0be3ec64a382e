package com.drarovel.glitchr;

import android.view.View;

class GlitchClickListener implements View.OnClickListener
{
    final EffectActivity activity;

    GlitchClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * Same "Glitch" name as the long press, but with false.
     */
    public void onClick(View v)
    {
        activity.applyEffect("Glitch", false);
    }
}
