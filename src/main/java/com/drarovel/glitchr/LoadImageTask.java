/*
 * Decodes sharedImageUri off the UI thread and puts the result into a gesture image view. The
 * activity is held strongly and the view only weakly. doInBackground passes its three Integer
 * parameters to decodeScaledBitmap as width, height and max sample size. onPostExecute hands the
 * bitmap to showResult, which skips a null result or a view that has been collected.
 */
package com.drarovel.glitchr;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.polites.android.GestureImageView;

import java.lang.ref.WeakReference;

class LoadImageTask extends AsyncTask {

	public LoadImageTask(EffectActivity activity,
			GestureImageView imageView) {
		this.activity = activity;
		viewRef = new WeakReference (imageView);
	}

	protected Bitmap decodeInBackground(Integer[] params) {
		return activity.decodeScaledBitmap(
				activity.sharedImageUri, params[0], params[1], params[2]);
	}

	protected void showResult(Bitmap result) {
		if (viewRef == null) {
			return;
		}
		if (result != null) {
			GestureImageView imageView = (GestureImageView) viewRef
					.get();
			if (imageView != null) {
				if (!activity.firstLoad) {
					// Keep the current zoom and position when replacing the image
					float currentScale = imageView.getScale();
					float currentX = imageView.getImageX();
					float currentY = imageView.getImageY();
					imageView.setImageBitmap(result);
					imageView.setStartingScale(currentScale);
					imageView.setPosition(currentX, currentY);
				} else {
					// Only the first load, or the first after back resets firstLoad, takes the
					// view's default scale.
					activity.firstLoad = false;
					imageView.setImageBitmap(result);
				}
			}
		}
	}

	protected Object doInBackground(Object[] params) {
		return decodeInBackground((Integer[]) params);
	}

	protected void onPostExecute(Object result) {
		showResult((Bitmap) result);
	}

	private final EffectActivity activity;
	private final WeakReference viewRef;
}
