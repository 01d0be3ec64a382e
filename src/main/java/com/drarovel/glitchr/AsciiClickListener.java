/*
 * Tapping the bound view asks the shared EffectActivity to apply the "ASCII" effect, passing
 * false.
 */
package com.drarovel.glitchr;

import android.view.View;

class AsciiClickListener implements View.OnClickListener
{
    final EffectActivity activity;

    AsciiClickListener(EffectActivity effectActivity)
    {
        activity = effectActivity;
    }

    public void onClick(View v)
    {
        activity.applyEffect("ASCII", false);
    }
}
