/*
 * Builds a 256-entry tone curve once, then maps the red, green and blue of every pixel through it.
 * Alpha is kept, and the result is written back into the bitmap it was given.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Bright skin page: lifts the dark and middle tones (a log curve) at the slider's strength.
 */
public final class BrightSkinFragment extends AdjustFragment {
    @Override
    protected int function() {
        return 4;
    }

    @Override
    protected Bitmap apply(Bitmap bitmap, int strength) {
        // Strength 0 gives beta 1, where the formula would divide by log 1 = 0, so the curve is
        // the identity. Strength 50 gives beta 6 and maps 128 to 179, while 0 and 255 stay fixed.
        double beta = 1 + strength / 10.0;
        int[] curve = new int[256];
        for (int i = 0; i < 256; i++) {
            curve[i] = beta == 1 ? i : (int) Math.round(255 * Math.log(i / 255.0 * (beta - 1) + 1) / Math.log(beta));
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Color.argb(Color.alpha(c), curve[Color.red(c)], curve[Color.green(c)], curve[Color.blue(c)]);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
