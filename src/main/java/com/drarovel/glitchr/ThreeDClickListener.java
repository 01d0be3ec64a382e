package com.drarovel.glitchr;

import android.view.View;

class ThreeDClickListener implements View.OnClickListener
{
    final EffectActivity activity;

    ThreeDClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * Same "3D" name as the long press, but with false.
     */
    public void onClick(View v)
    {
        activity.applyEffect("3D", false);
    }
}
