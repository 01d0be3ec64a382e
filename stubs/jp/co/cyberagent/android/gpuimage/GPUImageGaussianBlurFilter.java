package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for the Gaussian blur: a box blur over the rows and then the columns that keeps alpha.
 * Its radius is ten times the blur size, at least one pixel: 0.2 gives the radius of the CPU
 * stackBlur.
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {
	private final int radius;

	public GPUImageGaussianBlurFilter(float size) {
		radius = Math.max(1, Math.round(size * 10));
	}

	@Override
	Bitmap apply(Bitmap input) {
		int width = input.getWidth();
		int height = input.getHeight();
		int[] pixels = new int[width * height];
		input.getPixels(pixels, 0, width, 0, 0, width, height);
		pixels = blur(blur(pixels, width, height, 1, width), width, height, width, 1);
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		output.setPixels(pixels, 0, width, 0, 0, width, height);
		return output;
	}

	/**
	 * Averages each pixel with its neighbours along one direction: step is the index distance of
	 * one neighbour, across the index distance of the next line.
	 */
	private int[] blur(int[] in, int width, int height, int step, int across) {
		int length = step == 1 ? width : height;
		int lines = step == 1 ? height : width;
		int[] out = new int[in.length];
		for (int line = 0; line < lines; line++) {
			for (int pos = 0; pos < length; pos++) {
				int r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, pos - radius); k <= Math.min(length - 1, pos + radius); k++) {
					int c = in[line * across + k * step];
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				int index = line * across + pos * step;
				out[index] = (in[index] & 0xff000000) | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		return out;
	}
}
