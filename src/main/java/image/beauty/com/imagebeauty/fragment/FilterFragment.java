/*
 * Draws the given bitmap through a color matrix onto a new ARGB_8888 bitmap and leaves the input
 * untouched.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Beauty filter page: a warm, soft tone mixed in at the slider's strength.
 */
public final class FilterFragment extends AdjustFragment {
    @Override
    protected int function() {
        return 9;
    }

    @Override
    protected Bitmap apply(Bitmap bitmap, int strength) {
        // k runs from 0 to 1, and at 0 the matrix is the identity. At 50, red becomes 1.05×red+6
        // (200 becomes 216), green gains 3 and blue is scaled by 0.95; the color filter clamps
        // results to 0-255.
        float k = strength / 100f;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1 + 0.1f * k, 0, 0, 0, 12 * k,
                0, 1, 0, 0, 6 * k,
                0, 0, 1 - 0.1f * k, 0, 0,
                0, 0, 0, 1, 0});
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
