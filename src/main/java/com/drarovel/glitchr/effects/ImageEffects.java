/*
 * Shared helpers for the effect subclasses, built on the pixels, bitmap, outputBitmap, width,
 * height and config state from ImageBuffer. The GPU helpers all go through one GPUImage that
 * initGpu creates: each sets an input and a filter and returns the filtered bitmap. splitChannels,
 * blendBitmaps, overlay and stackBlur are CPU counterparts that read pixels or bitmaps and write
 * through pixelBuffer. shiftChannel and overlay replace outputBitmap with a fresh width×height
 * bitmap and return it. glitchChannel also replaces outputBitmap, but only as scratch space for
 * splitChannels, which returns a separate bitmap.
 */
package com.drarovel.glitchr.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 *Channel shifting, blending and blurring helpers shared by the effects
 */
public class ImageEffects extends ImageBuffer {
    /**
     * Needed by initGpu; subclasses must assign it before calling that method.
     */
    protected Context context;
    protected Random random = new Random();
    /**
     * stackBlur resets this to 2 on every call.
     */
    int radius = 2;
    /**
     * Channel selectors for applyTint, splitChannels, shiftChannel and glitchChannel; CYAN keeps
     * green and blue together.
     */
    public final static int RED = 0;
    public final static int GREEN = 1;
    public final static int BLUE = 2;
    public final static int CYAN = 3;
    /**
     * Reset to 1 by each glitchChannel call, then negated for every channel except CYAN.
     */
    int direction = 1;
    /**
     * Allocated once at width * height on first use and shared by splitChannels, blendBitmaps and
     * stackBlur. Each call overwrites what the previous one left, and width and height must not grow
     * afterwards.
     */
    int[] pixelBuffer = null;
    /**
     * Exclusive upper bound for the random shift drawn in shiftChannel and glitchChannel.
     */
    int offset;

    protected int blendColors(int c1, int c2) {
        // Per-channel blend: c1 + c2 - 2 * c1 * c2, with the channels taken as 0..1
        int r1 = (c1 >> 16) & 0xff;
        int g1 = (c1 >> 8) & 0xff;
        int b1 = c1 & 0xff;
        int r2 = (c2 >> 16) & 0xff;
        int g2 = (c2 >> 8) & 0xff;
        int b2 = c2 & 0xff;
        // Example: red 200 and 100 gives 300 - 40000/255 = 300 - 156.86 = 143.14, rounded to 143.
        // Alpha is always forced to 255.
        return Color.argb(255,
                Math.round(r1 + r2 - (2 * r1 * r2) / 255f),
                Math.round(g1 + g2 - (2 * g1 * g2) / 255f),
                Math.round(b1 + b2 - (2 * b1 * b2) / 255f));
    }

    /**
     * Null until initGpu runs.
     */
    GPUImage gpuImage;

    /**
     * Tints the current bitmap field rather than an argument by scaling its channels to 1 or 0. A
     * tint value outside the four cases leaves the filter's channel factors at their defaults.
     */
    protected Bitmap applyTint(int tint) {
        gpuImage.setImage(bitmap);
        GPUImageRGBFilter colorFilter = new GPUImageRGBFilter();
        switch (tint) {
            case RED:
                colorFilter.setRed(1f);
                colorFilter.setBlue(0f);
                colorFilter.setGreen(0f);
                break;
            case GREEN:
                colorFilter.setGreen(1f);
                colorFilter.setBlue(0f);
                colorFilter.setRed(0f);
                break;
            case BLUE:
                colorFilter.setBlue(1f);
                colorFilter.setGreen(0f);
                colorFilter.setRed(0f);
                break;
            case CYAN:
                colorFilter.setGreen(1f);
                colorFilter.setBlue(1f);
                colorFilter.setRed(0f);
                break;
        }
        gpuImage.setFilter(colorFilter);
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * Slow alternative to the gpu tinting
     * @param cha The channel to keep (RED, GREEN, BLUE or CYAN).
     * @param dx Shift channel by dx units horizontally
     * @param dy Shift channel by dy units vertically
     * @return The channel as a bitmap
     */
    protected Bitmap splitChannels(int cha, int dx, int dy) {
        System.gc();
        if(pixelBuffer == null){
            pixelBuffer = new int[width * height];
        }
        // Receives the shifted channel. Areas the shift uncovers are left as the new bitmap's
        // initial content.
        Bitmap b = Bitmap.createBitmap(width, height, config);

        Canvas c2 = new Canvas(b);
        Paint p2 = new Paint();
        Matrix m2 = new Matrix();
        m2.setTranslate(dx, dy);

        for (int i = 0; i < width; i++) {
            for (int o = 0; o < height; o++) {
                switch (cha) {
                    case RED:
                        // Color.rgb makes each written pixel fully opaque.
                        pixelBuffer[o * width + i] = Color.rgb(Color.red(pixels[o * width + i]), 0, 0);
                        break;
                    case GREEN:
                        pixelBuffer[o * width + i] = Color.rgb(0, Color.green(pixels[o * width + i]), 0);
                        break;
                    case BLUE:
                        pixelBuffer[o * width + i] = Color.rgb(0, 0, Color.blue(pixels[o * width + i]));
                        break;
                    case CYAN:
                        pixelBuffer[o * width + i] = Color.rgb(0, Color.green(pixels[o * width + i]), Color.blue(pixels[o * width + i]));
                        break;
                }
            }
        }
        // outputBitmap must already be a mutable width×height bitmap, which glitchChannel creates
        // just before calling this.
        outputBitmap.setPixels(pixelBuffer, 0, width, 0, 0, width, height);
        // The translation is applied while drawing the channel image into b, so the shift is done
        // by the canvas rather than by the index math.
        c2.drawBitmap(outputBitmap, m2, p2);
        return b;
    }

    protected Bitmap overlay(Bitmap b, Bitmap bmp2) {
        outputBitmap = Bitmap.createBitmap(width, height, config);
        if (b.getConfig() == null) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
        }
        Canvas canvas = new Canvas(outputBitmap);
        // b is drawn first as the base, and bmp2 is composited over it with the OVERLAY mode.
        canvas.drawBitmap(b, 0f, 0f, null);
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        canvas.drawBitmap(bmp2, 0, 0, p);
        return outputBitmap;
    }

    protected Bitmap shiftChannel(int channel, int mode) {
        outputBitmap = Bitmap.createBitmap(width, height, config);
        Bitmap result;
        switch (mode){
            case 1:
                // Mode 1 gives the largest horizontal shift: for width 800, offset is 21 and the
                // shift is 5 plus 0..20, so 5 to 25 pixels.
                offset = width / 40 + 1;
                // Cyan moves right and every other channel moves left, so the two colour copies
                // separate.
                int dir = (channel == CYAN) ? 1 : -1;
                Bitmap tinted = applyTint(channel);
                int r = random.nextInt(offset);
                result = drawTranslated(tinted, dir * (offset/ 4 + r), 0);
                break;
            case 2:
                offset = width / 100 + 1;
                int dir2 = (channel == CYAN) ? 1 : -1;
                result = drawTranslated(applyTint(channel), dir2 * random.nextInt(offset), 0);
                break;
            default:
                // The default mode shifts on both axes around zero: for width 900, offset is 11
                // and dx runs from -5 to 5.
                offset = width / 90 + 1;
                int offsetH = height / 90 + 1;
                int dx = random.nextInt(offset) - (offset/2);
                int dy = random.nextInt(offsetH) - (offsetH/2);
                result = drawTranslated(applyTint(channel), dx, dy);
        }
        return result;
    }

    /**
     * Draws onto outputBitmap without clearing it, so callers must have just allocated a fresh
     * one, as shiftChannel does.
     */
    protected Bitmap drawTranslated(Bitmap b, int dx, int dy) {
        Canvas c2 = new Canvas(outputBitmap);
        Paint p2 = new Paint();
        Matrix m2 = new Matrix();
        m2.setTranslate(dx, dy);
        c2.drawBitmap(b, m2, p2);
        return outputBitmap;
    }

    /**
     * Both inputs must be at least width×height, since every pixel of that area is read with
     * getPixel.
     */
    protected Bitmap blendBitmaps(Bitmap b, Bitmap bmp2) {
        if(pixelBuffer == null){
            pixelBuffer = new int[width * height];
        }
        for (int o = 0; o < width; o++) {
            for (int p = 0; p < height; p++) {
                int c = b.getPixel(o, p);
                int c2 = bmp2.getPixel(o, p);
                pixelBuffer[p * width + o] = blendColors(c, c2);
            }
        }
        // Produces a new bitmap from the blended values, so later writes to pixelBuffer do not
        // change it.
        return Bitmap.createBitmap(pixelBuffer, width, height, config);
    }

    protected Bitmap glitchChannel(int channel, int mode) {
        // This bitmap is the scratch target that splitChannels fills before drawing it shifted
        // into its own result.
        outputBitmap = Bitmap.createBitmap(width, height, config);
        Bitmap result;
        direction = 1;
        offset = 0;
        switch (mode){
            case 1:
                offset = width / 40 + 1;
                direction = (channel == CYAN) ? direction : direction * -1;
                int r = random.nextInt(offset);
                // Uses the same shift ranges as shiftChannel mode 1, but through the CPU channel
                // split instead of the GPU tint.
                result = splitChannels(channel, direction * (offset/ 4 + r), 0);
                break;
            case 2:
                offset = width / 100 + 1;
                direction = (channel == CYAN) ? direction : direction * -1;
                result = splitChannels(channel, direction * random.nextInt(offset), 0);
                break;
            default:
                offset = width / 90 + 1;
                int offsetH = height / 90 + 1;
                int dx = random.nextInt(offset) - (offset/2);
                int dy = random.nextInt(offsetH) - (offsetH/2);
                result = splitChannels(channel, dx, dy);
        }
        return result;
    }

    /**
     * Output is always ARGB_8888 whatever the input config; zero saturation sets red, green and
     * blue to one gray value.
     */
    protected Bitmap toGrayscale(Bitmap b) {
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

    protected Bitmap gpuBlend(Bitmap main, Bitmap blend){
        gpuImage.setImage(main);
        // Overlay blend, with main as the base image and blend as the second filter input.
        GPUImageTwoInputFilter blendFilter = new GPUImageOverlayBlendFilter();
        blendFilter.setBitmap(blend);
        gpuImage.setFilter(blendFilter);
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * The blur's working state lives in fields, so concurrent stackBlur calls on one instance would
     * share it.
     */
    int leftSumR, leftSumG, leftSumB, rightSumR, rightSumG, rightSumB;
    int pixel;
    int wh;
    int[] r, g, b;
    int sr, sg, sb, pixelIndex, rowStart;
    int[] fr;
    int x, kernelSize, xi, yi, maxY, divisor, kernelHead, kernelTail;
    int[] lookupTable, columnIndices;
    int y, weight, pivot, rowOffset;
    int[][] buffer;

    /**
     * A stack blur with a radius of 2
     * @param src The bitmap to be blurred
     */
    protected Bitmap stackBlur(Bitmap src) {
        // The radius is forced to 2 on every call, whatever value was set before.
        radius = 2;
        // A mutable copy, so src is left untouched and setPixels can write the blurred result at
        // the end.
        Bitmap result = src.copy(config, true);
        if (radius < 1) {
            return null;
        }
        if(pixelBuffer == null){
            pixelBuffer = new int[width * height];
        }
        // The copy must be at least width×height for this read of the whole area.
        result.getPixels(pixelBuffer, 0, width, 0, 0, width, height);
        xi = width - 1;
        yi = height - 1;
        wh = width * height;
        // With radius 2 the kernel spans 5 pixels.
        kernelSize = radius + radius + 1;
        r = new int[wh];
        g = new int[wh];
        b = new int[wh];
        columnIndices = new int[Math.max(width, height)];
        // (5+1)>>1 = 3, squared gives 9, which is the sum of the triangular weights 1,2,3,2,1.
        divisor = kernelSize + 1 >> 1;
        divisor *= divisor;
        // Maps a weighted sum straight to its average: the largest sum is 255*9 = 2295, which fits
        // in the 2304 entries, and entry 2295 is 255.
        lookupTable = new int[256 * divisor];
        int i = 0;
        while (i < 256 * divisor) {
            lookupTable[i] = i / divisor;
            i++;
        }
        pixelIndex = 0;
        rowStart = 0;
        // A ring of kernelSize slots holding the r,g,b of the pixels currently inside the kernel.
        buffer = new int[kernelSize][3];
        // weight = pivot - |i| gives 1,2,3,2,1 for i = -2..2.
        pivot = radius + 1;
        y = 0;
        // Horizontal pass: each row is blurred into the separate r, g and b arrays, so pixelBuffer
        // still holds the original row data while it is read.
        while (y < height) {
            sb = 0;
            sg = 0;
            sr = 0;
            leftSumB = 0;
            leftSumG = 0;
            leftSumR = 0;
            rightSumB = 0;
            rightSumG = 0;
            rightSumR = 0;
            i = -radius;
            while (i <= radius) {
                // The index is clamped to 0..xi, so at the left edge pixel 0 is repeated for
                // positions before the row start.
                pixel = pixelBuffer[pixelIndex + Math.min(xi, Math.max(i, 0))];
                fr = buffer[i + radius];
                fr[0] = (pixel & 0xff0000) >> 16;
                fr[1] = (pixel & 0xff00) >> 8;
                fr[2] = pixel & 0xff;
                weight = pivot - Math.abs(i);
                sr += fr[0] * weight;
                sg += fr[1] * weight;
                sb += fr[2] * weight;
                // Pixels right of centre feed the incoming sums; the centre and the pixels left of
                // it feed the outgoing sums.
                if (i > 0) {
                    rightSumR += fr[0];
                    rightSumG += fr[1];
                    rightSumB += fr[2];
                } else {
                    leftSumR += fr[0];
                    leftSumG += fr[1];
                    leftSumB += fr[2];
                }
                i++;
            }
            kernelHead = radius;
            x = 0;
            while (x < width) {
                r[pixelIndex] = lookupTable[sr];
                g[pixelIndex] = lookupTable[sg];
                b[pixelIndex] = lookupTable[sb];
                // Sliding one step lowers every weight on the left side by one, which is the same
                // as subtracting the outgoing sum.
                sr -= leftSumR;
                sg -= leftSumG;
                sb -= leftSumB;
                // This slot holds the oldest pixel; with kernelHead 2 it is (2-2+5)%5 = 0, the
                // slot filled for i = -2. It leaves the window and is reused for the new pixel.
                kernelTail = kernelHead - radius + kernelSize;
                fr = buffer[kernelTail % kernelSize];
                leftSumR -= fr[0];
                leftSumG -= fr[1];
                leftSumB -= fr[2];
                if (y == 0) {
                    // Filled only on the first row and reused for the rest; the index is clamped
                    // to xi, so the right edge repeats the last pixel.
                    columnIndices[x] = Math.min(x + radius + 1, xi);
                }
                pixel = pixelBuffer[rowStart + columnIndices[x]];
                fr[0] = (pixel & 0xff0000) >> 16;
                fr[1] = (pixel & 0xff00) >> 8;
                fr[2] = pixel & 0xff;
                rightSumR += fr[0];
                rightSumG += fr[1];
                rightSumB += fr[2];
                // Adding the incoming sum raises every right-side weight by one, which completes
                // the slide.
                sr += rightSumR;
                sg += rightSumG;
                sb += rightSumB;
                // The slot that becomes the new centre moves from the incoming sums to the
                // outgoing sums.
                kernelHead = (kernelHead + 1) % kernelSize;
                fr = buffer[kernelHead % kernelSize];
                leftSumR += fr[0];
                leftSumG += fr[1];
                leftSumB += fr[2];
                rightSumR -= fr[0];
                rightSumG -= fr[1];
                rightSumB -= fr[2];
                pixelIndex++;
                x++;
            }
            rowStart += width;
            y++;
        }
        x = 0;
        // Vertical pass: each column of the r, g and b arrays is blurred into pixelBuffer, using
        // the same running-sum steps as the horizontal pass.
        while (x < width) {
            sb = 0;
            sg = 0;
            sr = 0;
            leftSumB = 0;
            leftSumG = 0;
            leftSumR = 0;
            rightSumB = 0;
            rightSumG = 0;
            rightSumR = 0;
            // Starts two rows above the top; Math.max clamps those rows to row 0.
            rowOffset = -radius * width;
            i = -radius;
            while (i <= radius) {
                pixelIndex = Math.max(0, rowOffset) + x;
                fr = buffer[i + radius];
                fr[0] = r[pixelIndex];
                fr[1] = g[pixelIndex];
                fr[2] = b[pixelIndex];
                weight = pivot - Math.abs(i);
                sr += r[pixelIndex] * weight;
                sg += g[pixelIndex] * weight;
                sb += b[pixelIndex] * weight;
                if (i > 0) {
                    rightSumR += fr[0];
                    rightSumG += fr[1];
                    rightSumB += fr[2];
                } else {
                    leftSumR += fr[0];
                    leftSumG += fr[1];
                    leftSumB += fr[2];
                }
                // Stops rowOffset at the last row when the image has fewer rows than the kernel;
                // with height 2 the samples are rows 0,0,0,1,1.
                if (i < yi) {
                    rowOffset += width;
                }
                i++;
            }
            pixelIndex = x;
            kernelHead = radius;
            y = 0;
            while (y < height) {
                // Keeps each pixel's original alpha and replaces only the colour channels.
                pixelBuffer[pixelIndex] = (pixelBuffer[pixelIndex] & 0xff000000) | (lookupTable[sr] << 16) | (lookupTable[sg] << 8) | lookupTable[sb];
                sr -= leftSumR;
                sg -= leftSumG;
                sb -= leftSumB;
                kernelTail = kernelHead - radius + kernelSize;
                fr = buffer[kernelTail % kernelSize];
                leftSumR -= fr[0];
                leftSumG -= fr[1];
                leftSumB -= fr[2];
                if (x == 0) {
                    // The same array is reused for row offsets, cached during column 0; its length
                    // is the larger of width and height, so it fits both passes.
                    columnIndices[y] = Math.min(y + pivot, yi) * width;
                }
                pixel = x + columnIndices[y];
                fr[0] = r[pixel];
                fr[1] = g[pixel];
                fr[2] = b[pixel];
                rightSumR += fr[0];
                rightSumG += fr[1];
                rightSumB += fr[2];
                sr += rightSumR;
                sg += rightSumG;
                sb += rightSumB;
                kernelHead = (kernelHead + 1) % kernelSize;
                fr = buffer[kernelHead];
                leftSumR += fr[0];
                leftSumG += fr[1];
                leftSumB += fr[2];
                rightSumR -= fr[0];
                rightSumG -= fr[1];
                rightSumB -= fr[2];
                pixelIndex += width;
                y++;
            }
            x++;
        }
        result.setPixels(pixelBuffer, 0, width, 0, 0, width, height);
        return result;
    }

    protected Bitmap gpuBlendWith(Bitmap main, Bitmap blend){
        gpuImage.setImage(main);
        // Exclusion blend of main with blend, matching the per-pixel formula in blendColors.
        GPUImageTwoInputFilter blendFilter = new GPUImageExclusionBlendFilter();
        blendFilter.setBitmap(blend);
        gpuImage.setFilter(blendFilter);
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * Must run before applyTint, gpuBlend, gpuBlendWith or gpuBlur.
     */
    protected void initGpu() {
        gpuImage = new GPUImage(context);
    }

    /**
     * Like the other GPU helpers, this sets one input image and one filter, then returns the
     * result of gpuImage.getBitmapWithFilterApplied().
     */
    protected Bitmap gpuBlur(Bitmap b) {
        gpuImage.setImage(b);
        // Every call blurs with the same fixed blur size, 0.2f.
        GPUImageGaussianBlurFilter blurFilter = new GPUImageGaussianBlurFilter(0.2f);
        gpuImage.setFilter(blurFilter);
        return gpuImage.getBitmapWithFilterApplied();
    }
}
