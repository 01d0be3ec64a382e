/*
 * Turns a bitmap into a picture drawn with monospace characters. The source is desaturated and
 * loaded into pixels. Then every 10th column of every 14th row is mapped, by its red value, to one
 * character from '@' through to ' '. Each row string is drawn onto a white bitmap whose size comes
 * from the first row, starting at the bottom of the image and working up. The result replaces
 * bitmap through setBitmap, and is scaled back to the source size when either side exceeds 2048.
 */
package com.drarovel.glitchr.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

public class AsciiArt extends ImageBuffer {
    private char[] asciiChars = {'@','#','M','m','a','Q','U','x','1','+','-',';','.',' '};

    public AsciiArt(Bitmap b, Context c) {
        // Desaturating first makes red, green and blue equal, so reading only the red channel
        // below gives the pixel's gray level.
        loadPixels(desaturate(b));
        System.gc();
        StringBuilder sb = new StringBuilder();
        bitmap = null;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(18);
        paint.setTextAlign(Paint.Align.LEFT);
        Rect bounds = new Rect();
        Canvas canvas = null;
        int nextY = 0;

        // Sampling runs bottom-up and right-to-left, and the loops stop before index 0, so row 0
        // and column 0 are never sampled.
        for (int y = height - 1; y > 0; y -= 14) {
            for (int x = width - 1; x > 0; x -= 10) {
                // The integer division happens before the float multiply, so red 255 gives
                // 255/14=18, times 0.765625 is 13.78, index 13 (' '); red 128 gives 9, times
                // 0.765625 is 6.89, index 6 ('U').
                sb.append(asciiChars[(int) (Color.red(pixels[y * width + x]) / asciiChars.length * 0.765625f)]);
            }
            // The row was appended right to left, so reversing it restores left-to-right order.
            String text = sb.reverse().toString();
            if (bitmap == null) {
                int lineWidth = (int) paint.measureText(text);
                paint.getTextBounds(text, 0, text.length(), bounds);
                Log.d("lineWidth", "" + lineWidth);
                // Every row has the same number of characters in a monospace font, so the first
                // row's measured width fits them all.
                bitmap = Bitmap.createBitmap(lineWidth, (int) ((height / 15.0f) * bounds.height() + 1), config);
                nextY = bitmap.getHeight();
                canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
            }
            canvas.drawText(text, 0, nextY, paint);
            // Paint.ascent() is negative, so when it outweighs descent, nextY moves up one line,
            // keeping each row above the one sampled beneath it.
            nextY += paint.ascent() + paint.descent() - 2;
            sb = new StringBuilder();
        }
        Runtime.getRuntime().gc();
        if(bitmap.getWidth() > 2048 || bitmap.getHeight() > 2048){
            Bitmap b2 = Bitmap.createScaledBitmap(bitmap, width, height, true);
            setBitmap(b2);
        }else{
            setBitmap(bitmap);
        }
    }

    private Bitmap desaturate(Bitmap b){
        Bitmap output = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(output);

        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);

        c.drawBitmap(b, 0, 0, paint);
        return output;
    }
}
