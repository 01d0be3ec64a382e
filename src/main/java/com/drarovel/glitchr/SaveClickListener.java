/*
 * Handles the save button by delegating to EffectActivity.saveImage, which writes the displayed
 * bitmap to the Pictures folder; a failed write shows nothing here.
 */
package com.drarovel.glitchr;

import android.view.View;
import android.widget.Toast;

import com.drarovel.glitchrzwb.R;

class SaveClickListener implements android.view.View.OnClickListener {

	/**
	 * The toast reports success only when saveImage wrote the file.
	 */
	public void onClick(View view) {
		if (activity.saveImage() != null) {
			Toast.makeText(activity.getApplicationContext(),
					activity.getResources().getText(R.string.saved),
					Toast.LENGTH_SHORT).show();
		}
	}

	private final EffectActivity activity;

	SaveClickListener(EffectActivity activity) {
		this.activity = activity;
	}
}
