package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;
import android.graphics.Paint;

/**
 * Stand-in: the exclusion blend, a + b - 2ab per channel, which joins channel images as the CPU
 * path's blendColors does.
 */
public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {
	@Override
	Paint blendPaint() {
		Paint paint = new Paint();
		paint.setBlendMode(BlendMode.EXCLUSION);
		return paint;
	}
}
