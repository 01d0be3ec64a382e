package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in: a two-input filter. The input image is drawn first, then the second image set with
 * setBitmap on top of it with the subclass's paint.
 */
public abstract class GPUImageTwoInputFilter extends GPUImageFilter {
	private Bitmap second;

	public void setBitmap(Bitmap bitmap) {
		second = bitmap;
	}

	abstract Paint blendPaint();

	@Override
	Bitmap apply(Bitmap input) {
		Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(input, 0, 0, null);
		canvas.drawBitmap(second, 0, 0, blendPaint());
		return output;
	}
}
