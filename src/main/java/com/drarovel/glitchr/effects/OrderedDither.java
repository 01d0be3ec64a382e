/*
 * Reduces an image to pure black and white with a 4×4 ordered threshold pattern, working only on
 * the pixels array; bitmap keeps the source image.
 */
package com.drarovel.glitchr.effects;

import android.graphics.Bitmap;

public class OrderedDither extends ImageBuffer {
    public OrderedDither(Bitmap b) {
        setBitmap(b);
        readPixels();
        int w = width;
        int h = height;
        int n = w * h;
        int[][] D = {{15, 135, 45, 165}, {195, 75, 225, 105}, {60, 180, 30, 150}, {240, 120, 210, 90}};
        for (int i = 0; i < n; i++) {
            int gray = (pixels[i] >>> 16) & 0xFF;
            float ithx = i % w;
            float ithy = i / w;
            // The pattern is indexed [column % 4][row % 4], and only the red channel is read.
            gray += D[(int) (ithx % 4)][((int) ithy) % 4];
            // Example: red 100 at (0,0) gives 100+15 = 115, below 280, so black; red 200 at (2,1)
            // gives 200+180 = 380, so white.
            pixels[i] = gray >= 280 ? 0xffffffff : 0xff000000;
        }
    }
}
