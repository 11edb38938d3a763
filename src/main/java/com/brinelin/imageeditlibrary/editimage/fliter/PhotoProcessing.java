/*
 * applyFilter draws the bitmap through a ColorMatrix into a new ARGB_8888 bitmap and leaves the
 * input alone. handleSmooth overwrites a mutable bitmap with a box blur done as two
 * one-dimensional passes. Each ColorMatrix row gives one channel as a weighted sum of R, G, B and
 * A plus a fixed offset, and drawn results are clamped to 0..255.
 */
package com.brinelin.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The project's own picture filters, in Java: the vintage filters by their index in the
 * vintage_filters array, and skin smoothing.
 */
public class PhotoProcessing {

    public static boolean isSupported() {
        return true;
    }

    /**
     * 0 original, 1 black and white, 2 sepia, 3 warm, 4 cool, 5 negative, 6 vivid, 7 faded.
     * Returns a new bitmap; an unknown index gives an unchanged copy.
     */
    public static Bitmap applyFilter(Bitmap bitmap, int index) {
        ColorMatrix matrix = new ColorMatrix();
        switch (index) {
            case 1:
                matrix.setSaturation(0);
                break;
            case 2:
                // postConcat applies the offsets after the greying, so a grey level of 100 becomes
                // (140, 120, 80).
                matrix.setSaturation(0);
                matrix.postConcat(new ColorMatrix(new float[]{
                        1, 0, 0, 0, 40,
                        0, 1, 0, 0, 20,
                        0, 0, 1, 0, -20,
                        0, 0, 0, 1, 0}));
                break;
            case 3:
                // Warm adds 30 to red and 10 to green and takes 30 from blue, so grey (100, 100,
                // 100) becomes (130, 110, 70). The cool case below mirrors it, giving (70, 100,
                // 130).
                matrix.set(new float[]{1, 0, 0, 0, 30, 0, 1, 0, 0, 10, 0, 0, 1, 0, -30, 0, 0, 0, 1, 0});
                break;
            case 4:
                matrix.set(new float[]{1, 0, 0, 0, -30, 0, 1, 0, 0, 0, 0, 0, 1, 0, 30, 0, 0, 0, 1, 0});
                break;
            case 5:
                // Each colour channel becomes 255 minus itself, for example 200 becomes 55; alpha
                // is kept.
                matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 6:
                matrix.setSaturation(1.6f);
                break;
            case 7:
                matrix.setSaturation(0.6f);
                // After muting the colour, 0.8 * c + 40 lifts black to 40 and lowers 255 to 244,
                // while 200 stays 200.
                matrix.postConcat(new ColorMatrix(new float[]{
                        0.8f, 0, 0, 0, 40,
                        0, 0.8f, 0, 0, 40,
                        0, 0, 0.8f, 0, 40,
                        0, 0, 0, 1, 0}));
                break;
            default:
                break;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Smooths the bitmap in place: each pixel becomes the mean of the (2 * radius + 1) square
     * around it, one pass across and one down. The bitmap must be mutable.
     */
    public static void handleSmooth(Bitmap bitmap, int radius) {
        if (bitmap == null || radius <= 0) return;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        // The first pass uses n = w and step 1, so it walks each row. The second uses n = h, step
        // w and line step 1, so it walks each column and writes back into pixels.
        boxBlur(pixels, pass, w, h, radius, 1, w);
        boxBlur(pass, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Means along lines of length n (step apart), lines count apart by lineStep.
     */
    private static void boxBlur(int[] in, int[] out, int n, int count, int radius, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, b = 0, k = 0;
                // The window is clipped at the edges, and k counts the samples actually read. With
                // radius 2, the first pixel averages 3 values rather than 5.
                for (int j = Math.max(0, i - radius); j <= Math.min(n - 1, i + radius); j++) {
                    int p = in[base + j * step];
                    // >>> keeps alpha unsigned; >> would sign-extend and turn an opaque alpha
                    // negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    k++;
                }
                out[base + i * step] = (a / k) << 24 | (r / k) << 16 | (g / k) << 8 | (b / k);
            }
        }
    }
}
