package com.drarovel.glitchr.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 *Contains methods for simple image manipulations and storing the pixel array and bitmap
 *Provides a method to return the processed bitmap
 */
public class ImageBuffer {
    /**
     * Row-major ARGB: pixel (x, y) sits at y * width + x.
     */
    protected int[] pixels;
    protected Bitmap bitmap;
    protected Bitmap outputBitmap;
    protected int width;
    protected int height;
    protected Bitmap.Config config;

    /**
     * Scales b by independent x and y factors to about w by h; width comes before height.
     */
    protected Bitmap scaleBitmap(Bitmap b, int w, int h) {
        float scaleX = (float)w / (float)b.getWidth();
        float scaleY = (float)h / (float)b.getHeight();
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
    }

    /**
     * Needs setBitmap first, so width and height match bitmap.
     */
    protected void readPixels() {
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Updates size and config only; pixels keeps its old contents until readPixels or loadPixels.
     */
    protected void setBitmap(Bitmap b) {
        bitmap = b;
        height = bitmap.getHeight();
        width = bitmap.getWidth();
        config = bitmap.getConfig();
    }

    /**
     * Builds the output from pixels, not from bitmap; RGB_565 discards alpha.
     */
    public Bitmap toBitmap() {
        outputBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        outputBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		/* attempt to free memory */
        System.gc();
        return outputBitmap;
    }

    /**
     * Reads the size, config and pixels of the supplied bitmap
     * The supplied bitmap is saved in pixels[]
     * @param b The bitmap to be processed
     */
    protected void loadPixels(Bitmap b) {
        // Does not assign bitmap, so getBitmap() still returns the previous one.
        width  = b.getWidth();
        height = b.getHeight();
        config = b.getConfig();
        pixels = new int[width * height];
        b.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Can be null, for example after a failed GPU pass in BwTvEffect.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
