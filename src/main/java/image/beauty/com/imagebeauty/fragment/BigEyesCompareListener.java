/*
 * Switches the activity's big-eyes view between the original and the edited picture while the
 * compare button is held. Each call sets the flag and then invalidates, so the view redraws with
 * the change at once.
 */
package image.beauty.com.imagebeauty.fragment;

import com.base.common.UI.CompareButton;

/** While held, the big-eyes view shows the photo without the enlargement. */
final class BigEyesCompareListener implements CompareButton.OnCompareTouchListener {
    final BigEyesFragment fragment;

    BigEyesCompareListener(BigEyesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showOriginal() {
        fragment.activity.bigEyesView.setNeedShowOriginal(true);
        fragment.activity.bigEyesView.invalidate();
    }

    @Override
    public void hideOriginal() {
        fragment.activity.bigEyesView.setNeedShowOriginal(false);
        fragment.activity.bigEyesView.invalidate();
    }
}
