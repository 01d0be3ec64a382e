package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the GPU image-filter renderer, which needs OpenGL ES. It runs the filter that was
 * set on the input image with android.graphics on the CPU.
 */
public class a_2 {
	private Bitmap input;
	private Filter filter;

	public a_2(Context context) {
	}

	/** Sets the input image. */
	public void a(Bitmap bitmap) {
		input = bitmap;
	}

	/** Sets the filter. */
	public void a(Filter filter) {
		this.filter = filter;
	}

	/** Returns the filtered input as a new mutable bitmap. */
	public Bitmap b() {
		return filter.apply(input);
	}
}
