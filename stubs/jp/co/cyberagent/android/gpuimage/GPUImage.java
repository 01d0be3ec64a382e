package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the GPU image-filter renderer, which needs OpenGL ES. It runs the filter that was
 * set on the input image with android.graphics on the CPU.
 */
public class GPUImage {
	private Bitmap input;
	private GPUImageFilter filter;

	public GPUImage(Context context) {
	}

	/** Sets the input image. */
	public void setImage(Bitmap bitmap) {
		input = bitmap;
	}

	/** Sets the filter. */
	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	/** Returns the filtered input as a new mutable bitmap. */
	public Bitmap getBitmapWithFilterApplied() {
		return filter.apply(input);
	}
}
