/*
 * Produces a black-and-white image in an ARGB_4444 bitmap. Each output pixel is a weighted sum of
 * source red values from a 3 by 3 window, divided by the weight sum scaled by 1.1 and truncated,
 * then thresholded at 128.
 */
package com.drarovel.glitchr.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

public class WeightedBlurEffect extends ImageBuffer
{
	/**
	 * Scratch fields rewritten by every quantizeColor call.
	 */
	int red, green, blue, alpha;
	public WeightedBlurEffect(Bitmap sourceBitmap) 
	{
		width = sourceBitmap.getWidth();
		height = sourceBitmap.getHeight();

		// Blur kernel, normalization occurs later
		int[][] blurkernel = { { 1, 4, 3 }, { 2, 4, 2 }, { 2, 1, 4 } };
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		
		for (int x = 0; x < width; x++) 
		{
			for (int y = 0; y < height; y++) 
			{
				int value = 0;
				int weight = 0;
				for (int i = 0; i < blurkernel.length; i++) 
				{
					for (int j = 0; j < blurkernel.length; j++) 
					{
						// The window spans columns x-2..x and rows y-2..y. Neighbors outside the
						// image are skipped along with their weights. The i = 2, j = 2 entry
						// (weight 4) is the pixel itself, so weight is never below 4.
						int iOffset = x - 2 + i;
						int jOffset = y - 2 + j;					
						if (iOffset < 0 || jOffset < 0 || iOffset >= width || jOffset >= height) continue;
						int kernelValue = blurkernel[i][j];// weight of current matrix position
						value = value + Color.red(sourceBitmap.getPixel(iOffset, jOffset)) * kernelValue;//Sum up convolution
						weight = weight + kernelValue;
					}
				}
				// With the full window, weight 23 gives a divisor of (int)25.3 = 25, so a uniform
				// red of 200 yields 4600 / 25 = 184. At (0,0) only the pixel itself counts, and
				// the divisor is (int)4.4 = 4.
				int newC = value / (int) ((weight * 5.5 / 5.0));
				int rounded = quantizeColor(Color.rgb(newC, newC, newC));
				bitmap.setPixel(x, y, rounded);
			}
		}
	}
	/**
	 * Same rounding as posterize with 256 levels: channels below 128 become 0 and the rest become
	 * 255, so 184 turns white and 100 turns black.
	 */
	private int quantizeColor(int pixel)
	{
		alpha = pixel >>> 24 & 0xFF;
		red = Color.red(pixel);
		green = Color.green(pixel);
		blue = Color.blue(pixel);

		// every channel is 8bit, 256 values, so divide by 2 to define rounding
		red = red + 128 - ((red + 128) % 256) - 1;
		if (red < 0) red = 0;
		green = green + 128 - ((green + 128) % 256) - 1;
		if (green < 0) green = 0;
		blue = blue + 128 - ((blue + 128) % 256) - 1;
		if (blue < 0) blue = 0;

		return alpha << 24 | red << 16 | green << 8 | blue;
	}
}
