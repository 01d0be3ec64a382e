/*
 * Shares the current image. It logs an analytics event, saves the displayed bitmap through
 * saveImage and, if that succeeded, opens a chooser for an ACTION_SEND JPEG intent carrying the
 * file URI, with a #glitchr caption unless the glitchrHashtag preference is off.
 */
package com.drarovel.glitchr;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

class ShareClickListener implements android.view.View.OnClickListener {

	public void onClick(View view) {
		activity.analyticsTracker.send(MapBuilder.createEvent(
				"ui_action", "button_press", "share", null).build());
		Intent imageIntent = new Intent(Intent.ACTION_SEND);
		Uri imageUri = activity.saveImage();
		System.gc();
		if (imageUri == null) {
			return;
		}

		imageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		if (activity.preferences.getBoolean("glitchrHashtag", true)) {
			imageIntent.putExtra(Intent.EXTRA_TEXT, "#glitchr");
		}
		imageIntent.setType("image/jpeg");
		activity.startActivity(Intent.createChooser(imageIntent,
				"Share Via"));
	}

	private final EffectActivity activity;

	ShareClickListener(EffectActivity activity) {
		this.activity = activity;
	}
}
