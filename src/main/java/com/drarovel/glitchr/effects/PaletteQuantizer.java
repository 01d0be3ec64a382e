/*
 * Maps every pixel to the nearest of four fixed palette colours, using a weighted squared RGB
 * distance whose weights depend on whether red is above 128. By default the preference
 * "gbResizeImage" is true, so the work is done on a 300×300 copy and then scaled back to the
 * original size. The matched colours end up in pixels, with width and height taken from the last
 * loadPixels.
 */
package com.drarovel.glitchr.effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class PaletteQuantizer extends ImageBuffer {
    public PaletteQuantizer(Bitmap b, Context c) {
        int outputHeight = b.getHeight();
        int outputWidth = b.getWidth();
        int[] palette = {0x9ABB1B, 0x8AAB19, 0x2F6130, 0x0E370F};
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        boolean quickTransform = prefs.getBoolean("gbResizeImage", true);
        if (quickTransform) {
            // A fixed 300×300 size, whatever the aspect ratio, keeps the per-pixel loop bounded at
            // 90,000 pixels.
            loadPixels(scaleBitmap(b, 300, 300));
        } else {
            loadPixels(b);
        }
        System.gc();
        int pixelCount = pixels.length;
        int paletteSize = palette.length;
        for (int i = 0; i < pixelCount; i++) {
            int origPixel = pixels[i];
            int dist;
            int nearest = Integer.MAX_VALUE;
            int closestColor = 0;
            for (int p = 0; p < paletteSize; p++) {
                int diffR = Color.red(origPixel) - Color.red(palette[p]);
                int diffG = Color.green(origPixel) - Color.green(palette[p]);
                int diffB = Color.blue(origPixel) - Color.blue(palette[p]);
                if (Color.red(origPixel) > 128) {
                    // Example with differences (10,-20,5): when red is above 128 the distance is
                    // 300+1600+50 = 1950, otherwise 200+1600+75 = 1875.
                    dist = diffR * (diffR * 3) + diffG * (diffG * 4) + diffB * 2 * diffB;
                } else {
                    dist = diffR * (diffR * 2) + diffG * (diffG * 4) + diffB * 3 * diffB;
                }

                // The comparison is strict, so on a tie the earlier palette entry wins.
                if (nearest > (dist)) {
                    nearest = dist;
                    closestColor = palette[p];
                }
            }
            pixels[i] = closestColor;
        }
        if (quickTransform) {
            // toBitmap builds an RGB_565 bitmap from the matched pixels, which is stretched back
            // to the original size and reloaded into pixels.
            loadPixels(scaleBitmap(toBitmap(), outputWidth, outputHeight));
        }
    }
}
