/*
 * Supplies AdjustFragment with function number 7 and the smoothing step it applies to a bitmap.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;

/**
 * Smoother page: skin smoothing by PhotoProcessing at the slider's strength.
 */
public final class SmootherFragment extends AdjustFragment {
    @Override
    protected int function() {
        return 7;
    }

    @Override
    protected Bitmap apply(Bitmap bitmap, int strength) {
        // The level is the strength divided by ten, with a floor of 1: strength 55 gives 5, and 0
        // to 19 give 1.
        PhotoProcessing.handleSmooth(bitmap, Math.max(1, strength / 10));
        // The same bitmap object comes back, so the result is whatever handleSmooth did to it.
        return bitmap;
    }
}
