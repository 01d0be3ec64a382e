/*
 * A long press applies TRI on top of the bitmap currently shown; returning true consumes the
 * press.
 */
package com.drarovel.glitchr;

import android.view.View;

class TriLongClickListener implements android.view.View.OnLongClickListener {

	public boolean onLongClick(View arg0) {
		activity.applyEffect("TRI",true);
		return true;
	}
	private final EffectActivity activity;

	TriLongClickListener(EffectActivity activity) {
		this.activity = activity;
	}

}
