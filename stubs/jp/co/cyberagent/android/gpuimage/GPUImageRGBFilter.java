package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Stand-in: channel filter. setRed, setGreen and setBlue set the channel multipliers, 1 until set.
 */
public class GPUImageRGBFilter extends GPUImageFilter {
	private float red = 1f, green = 1f, blue = 1f;

	public void setRed(float red) {
		this.red = red;
	}

	public void setGreen(float green) {
		this.green = green;
	}

	public void setBlue(float blue) {
		this.blue = blue;
	}

	@Override
	Bitmap apply(Bitmap input) {
		// Scales channels with a CPU ColorMatrix; the library's filter does this in an OpenGL ES
		// shader.
		ColorMatrix matrix = new ColorMatrix();
		matrix.setScale(red, green, blue, 1f);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(),
				Bitmap.Config.ARGB_8888);
		new Canvas(output).drawBitmap(input, 0, 0, paint);
		return output;
	}
}
