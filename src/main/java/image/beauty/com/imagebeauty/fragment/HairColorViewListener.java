/*
 * On a finger touch reported by the colour view, makes the activity's compare button visible
 * unless it is already shown, reaching it through the fragment's activity field.
 */
package image.beauty.com.imagebeauty.fragment;

import android.view.View;

import image.beauty.com.imagebeauty.view.HairAndLipColorView;

final class HairColorViewListener implements HairAndLipColorView.OnFingerTouchListener {
    final BeautyMainFragment outer;

    HairColorViewListener(BeautyMainFragment beautyMainFragment) {
        outer = beautyMainFragment;
    }

    @Override
    public final void showCompareView() {
        if (!outer.activity.compareButton.isShown()) {
            outer.activity.compareButton.setVisibility(View.VISIBLE);
        }
    }
}
