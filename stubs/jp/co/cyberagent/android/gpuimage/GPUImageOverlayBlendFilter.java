package jp.co.cyberagent.android.gpuimage;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Stand-in: the overlay blend, as the CPU path's overlay draws it.
 */
public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
	@Override
	Paint blendPaint() {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
		return paint;
	}
}
