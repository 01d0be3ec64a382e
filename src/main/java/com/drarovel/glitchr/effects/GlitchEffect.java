/*
 * Applies a random run of glitch passes to the inherited pixel array. The constructor loads the
 * bitmap and repeats 2 to 7 rounds. Each round recolors one random horizontal band with a channel
 * mask and, on about half the rounds, swaps columns within another random band. The int fields are
 * scratch space shared by all helpers, and each call reassigns the ones it reads before using
 * them.
 */
package com.drarovel.glitchr.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

public class GlitchEffect extends ImageBuffer
{
	private Random random = new Random();

	int lastColumn, start, end, randomColumn, half, pixel, swapA, swapB, pixelIndex, alpha, red, green, blue, mode;

	/**
	 * Within each row from startRow up to endRow, swaps column x with column mirrorPoint - x for x
	 * from startColumn up to mirrorPoint / 2 (exclusive). When startColumn is at or past that
	 * half, nothing moves.
	 */
	private void mirrorRange(int startRow, int endRow, int startColumn, int mirrorPoint) {
		half = mirrorPoint / 2;
		for (int y = startRow; y < endRow; y++) {
			for (int x = startColumn; x < half; x++) {
				swapA = pixels[width * y + x];
				swapB = pixels[width * y + mirrorPoint - x];
				pixels[width * y + x] = swapB;
				pixels[width * y + mirrorPoint - x] = swapA;
			}
		}
	}
	
	public GlitchEffect(Bitmap sourceBitmap) {
		loadPixels(sourceBitmap);

		// choose a number of manipulations to apply to the image
		final int n = random.nextInt(6);
		// n is 0..5, so the loop runs 7 - n times, between 2 and 7 rounds.
		for (int i = n; i < 7; i++) {
			applyChannelMask();
			// nextInt() can be negative, but an even value still gives 0 here, so this branch is
			// taken about half the time.
			if (random.nextInt() % 2 == 0) shuffleBands();
		}
	}

	private void applyChannelMask() {
	    // end falls in 1..height and start in 0..end-1, so the band [start, end) always holds at
	    // least one row.
	    end = random.nextInt(height) + 1;
		if (end > height) {
			end = height;
		}
		start = random.nextInt(end);
		mode = random.nextInt(8);
		// With 256 levels, posterize thresholds each channel at 128, so about half the time the
		// band first becomes pure 0/255 channels.
		if(random.nextInt() % 2 == 0) posterize(0,start,width,end,256);
		for (int y = start; y < end; y++) {
			for (int x = 0; x < width; x++) {
				pixelIndex = y * width + x;
				pixel = pixels[pixelIndex];
				alpha = pixel >>> 24 & 0xFF;
				red = pixel >>> 16 & 0xFF;
				green = pixel >>> 8 & 0xFF;
				blue = pixel >>> 0 & 0xFF;
				// Modes 1 to 3 write the masked value only when the tested channel exceeds 0xa0;
				// otherwise the original pixel is written back unchanged.
				switch (mode) {
				case 0:
					red = red & 0;
					green = green & 0xa1;
					blue = blue & 0x99;
					pixel = alpha << 24 | red << 16 | green << 8 | blue;
					break;
				case 1:
					red = red & 0xFF;
					green = green & 0x8A;
					blue = blue & 0xA7;
					if (red > 0xa0) pixel = alpha << 24 | red << 16 | green << 8 | blue;
					break;
				case 2:
					red = red & 0;
					blue = blue & 0;
					if (green > 0xa0) pixel = alpha << 24 | red << 16 | green << 8 | blue;
					break;
				case 3:
					green = green & 0;
					blue = blue & 0;
					if (red > 0xa0) pixel = alpha << 24 | red << 16 | green << 8 | blue;
					break;
				case 4:
					red = red & 0xe8;
					green = green & 0xe8;
					blue = blue & 7;
					pixel = alpha << 24 | red << 16 | green << 8 | blue;
					break;
				case 5:
					red = red & 0xf2;
					green = green & 0x30;
					pixel = alpha << 24 | red << 16 | green << 8 | blue;
					break;
				case 6:
					red = red | 0x12;
					green = green | 0x92;
					blue = blue & 0xf3;
					pixel = alpha << 24 | red << 16 | green << 8 | blue;
					break;
				case 7:
					red = red | 0xb9;
					green = green & 0x07;
					blue = blue | 0x33;
					pixel = alpha << 24 | red << 16 | green << 8 | blue;
					break;
				}
				pixels[pixelIndex] = pixel;
			}
		}
	}
	/**
	 * Snaps each channel in the rectangle to a multiple of levels minus one, clamped at 0, and
	 * rebuilds the pixel with its alpha. With levels 256, red 200 gives 328 - 72 - 1 = 255, and
	 * red 100 gives 228 - 228 - 1 = -1, clamped to 0.
	 */
	public void posterize(int startX, int startY, int endX, int endY, int levels) 
	{
		int pixelIndex, pixel, alpha, red, green, blue, newR, newG, newB, rounding;
		for (int y = startY; y < endY; y++) 
		{
			for (int x = startX; x < endX; x++) 
			{
				pixelIndex = y * width + x;
				pixel = pixels[pixelIndex];
				alpha = pixel >>> 24 & 0xFF;
				red = Color.red(pixel);
				green = Color.green(pixel);
				blue = Color.blue(pixel);
				// every channel is 8bit, 256 values, so divide by 2 to define rounding
				rounding = levels / 2;
				newR = red + rounding - ((red + rounding) % levels) - 1;
				if (newR < 0) newR = 0;
				newG = green + rounding - ((green + rounding) % levels) - 1;
				if (newG < 0) newG = 0;
				newB = blue + rounding - ((blue + rounding) % levels) - 1;
				if (newB < 0) newB = 0;
				pixels[pixelIndex] = newR << 16 | alpha << 24 | newG << 8 | newB;
			}
		}
	}

	/**
	 * Picks a random row band as applyChannelMask does, and a randomColumn below the last column,
	 * then runs three mirror passes whose swaps partly cancel. For width 10 and randomColumn 3,
	 * the first pass swaps (0,9), (1,8), (2,7) and (3,6), the second swaps (3,6) back, and the
	 * third, mirroring around 2, swaps (0,2).
	 */
	public void shuffleBands() {
		if (width <= 0) return;
		lastColumn = width - 1;
		end = random.nextInt(height) + 1;
		if (end > height) {
			end = height;
		}
		start = random.nextInt(end);
		randomColumn = random.nextInt(lastColumn);
		mirrorRange(start, end, 0, lastColumn);
		mirrorRange(start, end, randomColumn, lastColumn);
		// A randomColumn of 0 gives mirrorPoint -1 and half 0, so this pass then does nothing.
		mirrorRange(start, end, 0, randomColumn-1);
	}
}
