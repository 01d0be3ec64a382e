/*
 * A press applies VHS to a fresh decode of the source image, with the buttons disabled until it
 * finishes.
 */
package com.drarovel.glitchr;

import android.view.View;

class VhsClickListener implements android.view.View.OnClickListener {

	VhsClickListener(EffectActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.applyEffect("VHS", false);
	}

	private final EffectActivity activity;
}
