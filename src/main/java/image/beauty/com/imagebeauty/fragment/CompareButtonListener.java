/*
 * Sets the colour view's show-original flag to true in showOriginal and false in hideOriginal,
 * invalidating it each time so it redraws; the view is reached through the fragment's activity
 * field.
 */
package image.beauty.com.imagebeauty.fragment;

import com.base.common.UI.CompareButton;

final class CompareButtonListener implements CompareButton.OnCompareTouchListener {
    final BeautyMainFragment outer;

    CompareButtonListener(BeautyMainFragment beautyMainFragment) {
        outer = beautyMainFragment;
    }

    @Override
    public final void showOriginal() {
        outer.activity.colorView.setNeedShowOriginal(true);
        outer.activity.colorView.invalidate();
    }

    @Override
    public final void hideOriginal() {
        outer.activity.colorView.setNeedShowOriginal(false);
        outer.activity.colorView.invalidate();
    }
}
