/*
 * Degrades an image by putting it through lossy JPEG encoding in memory at a random low quality.
 * Half of all int values are even, so the more damaging branch runs about half the time. That
 * branch first shrinks the image by a factor of 4 to 7 and afterwards scales it back to its
 * original size. The decoded result is kept as bitmap.
 */
package com.drarovel.glitchr.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public class JpegNoise extends ImageBuffer {
    public JpegNoise(Bitmap b) {
        Bitmap in = b;
        Random rand = new Random();
        if(rand.nextInt() % 2 == 0) {
            int originalHeight = in.getHeight();
            int originalWidth = in.getWidth();
            // Example: a 1200x800 image with factor 5 is shrunk to 240x160 and, after compression
            // at quality 1..30, stretched back to 1200x800.
            int factor = rand.nextInt(4) + 4;
            in = scaleBitmap(in, originalWidth / factor, originalHeight / factor);
            in = jpegCompress(in, Bitmap.CompressFormat.JPEG, rand.nextInt(30) + 1);
            in = scaleBitmap(in, originalWidth, originalHeight);
            setBitmap(in);
        }else {
            in = jpegCompress(in, Bitmap.CompressFormat.JPEG, rand.nextInt(20) + 1);
            setBitmap(in);
        }
    }

    /**
     * The compressed bytes are decoded into a new RGB_565 bitmap; the input bitmap is not recycled
     * here.
     */
    private Bitmap jpegCompress(Bitmap in, Bitmap.CompressFormat compressFormat, int quality){
        Runtime.getRuntime().gc();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        in.compress(compressFormat, quality, baos);
        byte[] b = baos.toByteArray();
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inPreferredConfig= Bitmap.Config.RGB_565;
        in = BitmapFactory.decodeByteArray(b, 0, b.length, options);
        return in;
    }
}
