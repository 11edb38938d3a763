/*
 * Lets the compare button switch the main image between the untouched main bitmap and the skin
 * colour result. It reads the fragment's package-private resultBitmap. That field is null until
 * the slider first moves, so releasing the button before then leaves the original showing.
 */
package image.beauty.com.imagebeauty.fragment;

import com.base.common.UI.CompareButton;

/**
 * While held, the main image shows the photo without the skin colour change.
 */
final class SkinColorCompareListener implements CompareButton.OnCompareTouchListener {
    final SkinColorFragment fragment;

    SkinColorCompareListener(SkinColorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showOriginal() {
        fragment.activity.mainImageView.setImageBitmap(fragment.activity.mainBitmap);
    }

    @Override
    public void hideOriginal() {
        if (fragment.resultBitmap != null) {
            fragment.activity.mainImageView.setImageBitmap(fragment.resultBitmap);
        }
    }
}
