package com.drarovel.glitchr;

import android.view.View;

class ZxClickListener implements View.OnClickListener
{
    final EffectActivity activity;

    ZxClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    /**
     * Same "ZX" name as the long press, but with false.
     */
    public void onClick(View v)
    {
        activity.applyEffect("ZX", false);
    }
}
