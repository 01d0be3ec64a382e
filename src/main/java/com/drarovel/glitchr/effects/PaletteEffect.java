/*
 * Recolors a bitmap with a fixed 56-color palette. It optionally shrinks the image to 200 by 200
 * first, then replaces every pixel with its nearest palette color by squared RGB distance. When
 * the image was shrunk, it scales the result back to the source size.
 */
package com.drarovel.glitchr.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class PaletteEffect extends ImageBuffer
{
	public PaletteEffect(Bitmap sourceBitmap, Context context) 
	{
		// Read before any loading, so the final scale can restore the source dimensions.
		int height = sourceBitmap.getHeight();
		int width = sourceBitmap.getWidth();

		// Nintendo Entertainment System Palette
		int palette[] = new int[] {
				0x7C7C7C, 0xBCBCBC, 0xF8F8F8, 0xFCFCFC, 0xFC, 0x78F8, 0x3CBCFC, 0xA4E4FC, 0xBC, 0x58F8, 0x6888FC, 0xB8B8F8, 0x4428BC, 0x6844FC, 0x9878F8, 0xD8B8F8,
				0x940084, 0xD800CC, 0xF878F8, 0xF8B8F8, 0xA80020, 0xE40058, 0xF85898, 0xF8A4C0, 0xA81000, 0xF83800, 0xF87858, 0xF0D0B0, 0x881400, 0xE45C10, 0xFCA044, 0xFCE0A8,
				0x503000, 0xAC7C00, 0xF8B800, 0xF8D878, 0x7800, 0xB800, 0xB8F818, 0xD8F878, 0x6800, 0xA800, 0xA800, 0xB8F8B8, 0x5800, 0xA844, 0x58F898, 0xB8F8D8,
				0x4058, 0x8888, 0xE8D8, 0xFCFC, 0x000000, 0x080808, 0x787878, 0xD8D8D8 };
		
		// Defaults to true, so the palette match runs on the reduced image unless the preference
		// is turned off.
		boolean resizeImage = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("nesResizeImage", true);
		
		if (resizeImage)
		{
			loadPixels(scaleBitmap(sourceBitmap, 200, 200));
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
			// Starting at Integer.MAX_VALUE guarantees the first entry is taken. The largest
			// possible distance, 3 * 255 * 255 = 195075, fits easily.
			minDistance = Integer.MAX_VALUE;
			for (int k = 0; k < j; k++) 
			{
				red = Color.red(pixel) - Color.red(palette[k]);
				green = Color.green(pixel) - Color.green(palette[k]);
				blue = Color.blue(pixel) - Color.blue(palette[k]);
				distance = (red * red) + (green * green) + (blue * blue);
				// Strict comparison keeps the earlier entry on ties: pixel (250,250,250) is 12
				// away from both 0xF8F8F8 and 0xFCFCFC, and gets 0xF8F8F8.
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
