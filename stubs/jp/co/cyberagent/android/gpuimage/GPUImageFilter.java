package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in: the common type of the filters that the renderer stand-in {@link GPUImage} runs. Each
 * filter draws its result into a new mutable bitmap on the CPU.
 */
public abstract class GPUImageFilter {
	abstract Bitmap apply(Bitmap input);
}
