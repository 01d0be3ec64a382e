/*
 * Builds a black-and-white TV look. The input is turned to grayscale, and red-only and cyan-only
 * copies are shifted a small random distance in opposite directions. These copies are blurred,
 * exclusion-blended together and overlay-blended onto the grayscale image. Even rows then get a
 * faint gray scanline. The picture is clipped to a rounded rectangle inset 5% on a black
 * background and left in bitmap. context is assigned before initGpu because GPUImage is built from
 * it.
 */
package com.drarovel.glitchr.effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.Log;

public class BwTvEffect extends ImageEffects{
    private SharedPreferences preferences;

    public BwTvEffect(Bitmap b, Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // gpuImage must exist before any GPU helper runs.
        initGpu();
        // setBitmap takes width, height and config from the grayscale copy, which is always
        // ARGB_8888.
        setBitmap(toGrayscale(b));
        Bitmap blend;
        Bitmap overlay;
        Canvas scan;
        int h = height;
        int w = width;
        // The preference "bwTVUsesRS", default true, selects the GPU path; otherwise a CPU stack
        // blur and a per-pixel blend are used.
        if (preferences.getBoolean("bwTVUsesRS", true)) {
            try {
                // Mode 2 shifts red left and cyan right by 0 to width/100 pixels; for a
                // 1000-pixel-wide image offset is 11, so the shift is 0 to 10.
                Bitmap r = gpuBlur(shiftChannel(RED, 2));
                Bitmap c = gpuBlur(shiftChannel(CYAN, 2));
                pixels = null;
                Bitmap merged = gpuBlendWith(c, r);
                c.recycle();
                System.gc();
                blend = gpuBlend(bitmap, merged);
            }catch (Exception e){
                Log.e("BWTV Renderscript", e.toString());
                bitmap = null;
                return;
            }
        }else {
            Bitmap r = stackBlur(shiftChannel(RED, 2));
            Bitmap c = stackBlur(shiftChannel(CYAN, 2));
            pixels = null;
            // blendColors applies the same exclusion formula as gpuBlendWith, and overlay uses the
            // OVERLAY mode, so this path follows the GPU steps on the CPU.
            blend = blendBitmaps(c, r);
            c.recycle();
            System.gc();
            blend = overlay(bitmap, blend);
        }
        System.gc();
        scan = new Canvas(blend);
        Paint line = new Paint();
        line.setColor(Color.GRAY);
        line.setAlpha(60);
        line.setStrokeWidth(1);
        for (int i = 0; i < height; i++) {
            // Only even rows get the 1-pixel gray line at alpha 60, giving alternating scanlines.
            if (i % 2 == 0) {
                scan.drawRect(0, i, width, i + 1, line);
            }
        }
        bitmap = Bitmap.createBitmap(w, h, config);
        overlay = bitmap;
        Canvas can = new Canvas(overlay);
        Paint p2 = new Paint();
        p2.setColor(Color.argb(255, 66, 66, 66));
        // Inset 5% on each side; for 1000x800 the rect is (50,40)-(950,760), with corner radii of
        // 50 and 40.
        Rect dst = new Rect((int) (w * 0.05d), (int) (h * 0.05d), (int) (w * 0.95d), (int) (h * 0.95d));
        can.drawRoundRect(new RectF(dst), (float) (w * 0.05d), (float) (h * 0.05d), p2);
        // SRC_IN keeps the picture only where the rounded rectangle was painted.
        p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        can.drawBitmap(scaleBitmap(blend, w, h), 0.0f, 0.0f, p2);
        // DST_OVER paints black only behind what is already there, filling the border and corners
        // outside the rectangle.
        can.drawColor(Color.BLACK, PorterDuff.Mode.DST_OVER);
    }
}
