/*
 * A short press applies TRI to a fresh decode of the source image, not to the displayed one.
 */
package com.drarovel.glitchr;

import android.view.View;

class TriClickListener implements android.view.View.OnClickListener
{

    TriClickListener(EffectActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.applyEffect("TRI",false);
    }
	private final EffectActivity activity;

}
