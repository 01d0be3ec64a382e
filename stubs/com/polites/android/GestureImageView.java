package com.polites.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the zoomable image view. It draws its image fitted to the view and centred, then
 * zoomed by the scale and moved by the position, both of which the app reads and sets. Touch
 * gestures are not handled.
 */
public class GestureImageView extends ImageView {
	private float scale = 1f;
	private float imageX;
	private float imageY;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getScale() {
		return scale;
	}

	public float getImageX() {
		return imageX;
	}

	public float getImageY() {
		return imageY;
	}

	public void setStartingScale(float scale) {
		this.scale = scale;
		invalidate();
	}

	/** Sets the position: the offset of the image's centre from the view's centre. */
	public void setPosition(float x, float y) {
		imageX = x;
		imageY = y;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
		int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		float fit = Math.min((float) getWidth() / width, (float) getHeight() / height);
		canvas.save();
		canvas.translate(getWidth() / 2f + imageX, getHeight() / 2f + imageY);
		canvas.scale(fit * scale, fit * scale);
		canvas.translate(-width / 2f, -height / 2f);
		drawable.draw(canvas);
		canvas.restore();
	}
}
