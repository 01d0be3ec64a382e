/*
 * Maps a bitmap onto a 16-color palette, giving each pixel the palette color with the smallest
 * channel-weighted squared distance. With the zxResizeImage preference on, which is the default,
 * it works at 256 by 192 and scales back to the source size afterward.
 */
package com.drarovel.glitchr.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class SpectrumEffect extends ImageBuffer
{
	public SpectrumEffect(Bitmap sourceBitmap, Context context) 
	{
		// Captured before loading, so the last step can scale back to these dimensions.
		int height = sourceBitmap.getHeight();
		int width = sourceBitmap.getWidth();

		// ZX Spectrum palette
		int palette[] = new int[] { 0x0000, 0xB40000, 0x00B4, 0xB400B4, 0x00B400, 0xB4B400, 0x00B4B4, 0xB4B4B4, 0x0000, 0xFF0000, 0x00FF, 0xFF00FF, 0x00FF00, 0xFFFF00, 0x00FFFF, 0xFFFFFF };

		boolean resizeImage = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("zxResizeImage", true);
		
		if (resizeImage)
		{
			loadPixels(scaleBitmap(sourceBitmap, 256, 192));
		}
		else
		{
			loadPixels(sourceBitmap);
		}
		System.gc();

		int pixel, minDistance, red, green, blue, nearestColor, distance;

		pixel = minDistance = red = green = blue = nearestColor = distance = 0;
		for (int i = 0, l = pixels.length, j = palette.length; i < l; i++) 
		{
			pixel = pixels[i];
			minDistance = Integer.MAX_VALUE;
			for (int k = 0; k < j; k++) 
			{
				// Weighted distance; the channel weights depend on how red the source pixel is
				red = Color.red(pixel) - Color.red(palette[k]);
				green = Color.green(pixel) - Color.green(palette[k]);
				blue = Color.blue(pixel) - Color.blue(palette[k]);
				// For pixel (200,0,0) the weights are 3, 4, 2. Against 0xB40000 the red gap of 20
				// costs 1200, and against 0xFF0000 the gap of 55 costs 9075, so 0xB40000 wins.
				if (Color.red(pixel) > 128) 
				{
					// The weights are 3, 4, 2 when red is above 128, and 2, 4, 3 otherwise.
					distance = (red * 3) * red + ((green * 4) * green) + ((blue * 2) * blue);
				} 
				else 
				{
					distance = (red * 2) * red + ((green * 4) * green) + ((blue * 3) * blue);
				}
				// Strict comparison leaves the first of equally close entries in place.
				if (minDistance > distance) 
				{
					nearestColor = palette[k];
					minDistance = distance;
				}
			}
			pixels[i] = nearestColor;
		}
		
		if(resizeImage)
		{
			loadPixels(scaleBitmap(toBitmap(), width, height));
		}
	}
}
