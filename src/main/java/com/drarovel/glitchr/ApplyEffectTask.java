/*
 * Runs one named effect in the background for EffectActivity and shows the outcome. onPreExecute
 * shows the progress popup. doInBackground takes its source bitmap from a fresh decode of
 * sharedImageUri or from the bitmap the view already shows, depending on the activity's
 * reloadFromView flag, and passes it to EffectProcessor.applyEffect. onPostExecute swaps the
 * result into the view or reports failure, and in both cases re-enables the buttons and dismisses
 * the popup.
 */
package com.drarovel.glitchr;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.Toast;

import com.polites.android.GestureImageView;

import java.lang.ref.WeakReference;

public class ApplyEffectTask extends AsyncTask {

	public ApplyEffectTask(EffectActivity activity, GestureImageView view) {
		this.activity = activity;
		viewRef = new WeakReference (view);

	}

	protected Bitmap applyEffectInBackground(String... params) {
		System.gc();
		if (!activity.reloadFromView) {
				int sample = 2;
			// These four effects pass 4 as the max argument instead of 2; decodeScaledBitmap uses
			// it only when neither side exceeds 1280x960 and the image is not smaller on both
			// sides.
			if (params[0].equals("VHS") || params[0].equals("ZX") || params[0].equals("3D") || params[0].equals("NES")) {
				sample = 4;
			}

			effectRef = new WeakReference (
					EffectProcessor.applyEffect(
									params[0],
									activity.getApplicationContext(),
									activity.decodeScaledBitmap(
											activity.sharedImageUri,
											1280, 960, sample)));
			activity.reloadFromView = false;
		} else {
			// With reloadFromView true (a long press), the bitmap now on screen is the input, so
			// effects stack on earlier results.
			effectRef = new WeakReference (EffectProcessor
					.applyEffect(
							params[0],
							activity.getApplicationContext(),
							((BitmapDrawable) ((GestureImageView) viewRef
									.get()).getDrawable())
									.getBitmap()));
		}
		return (Bitmap) effectRef.get();

	}

	protected void onEffectApplied(Bitmap result) {
		if (result != null) {
			// Zoom and offset are read before setImageBitmap so the new image keeps the user's
			// current view.
			float currentScale = ((GestureImageView) viewRef
					.get()).getScale();
			float currentX = ((GestureImageView) viewRef
					.get()).getImageX();
			float currentY = ((GestureImageView) viewRef
					.get()).getImageY();
			((GestureImageView) viewRef
					.get()).setImageBitmap(result);
			((GestureImageView) viewRef
					.get()).setStartingScale(currentScale);
			((GestureImageView) viewRef
					.get()).setPosition(currentX, currentY);
		} else {
			Toast.makeText(activity.getApplicationContext(),
					"Effect failed!  Try changing some settings.",
					Toast.LENGTH_SHORT).show();
			// A null result clears the vhsRenderScript preference; commit writes it synchronously.
			activity.preferences.edit().putBoolean("vhsRenderScript", false)
					.commit();
		}
		// Runs on success and on failure, undoing the setButtonsEnabled(false) done in
		// applyEffect.
		activity
				.setButtonsEnabled(true);
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
		System.gc();
	}

	protected Object doInBackground(Object[] params) {
		// The cast holds because applyEffect passes a String[] to execute.
		return applyEffectInBackground((String[]) params);
	}

	protected void onPostExecute(Object result) {
		onEffectApplied((Bitmap) result);
	}

	protected void onPreExecute() {
		activity.showPopup();
	}

	private WeakReference effectRef;
	private final EffectActivity activity;
	private WeakReference viewRef;
}
