package com.drarovel.glitchr;

import android.view.View;

class ThreeDLongClickListener implements View.OnLongClickListener
{
    final EffectActivity activity;

    ThreeDLongClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * true marks a long press. Returning true stops a click following.
     */
    public boolean onLongClick(View v)
    {
        activity.applyEffect("3D", true);
        return true;
    }
}
