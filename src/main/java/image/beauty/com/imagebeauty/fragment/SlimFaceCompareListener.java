/*
 * Drives the slim-face view's original flag from the compare button. setNeedShowOriginal only
 * stores the flag, so each handler calls invalidate to make onDraw choose between the plain bitmap
 * and the mesh.
 */
package image.beauty.com.imagebeauty.fragment;

import com.base.common.UI.CompareButton;

/** While held, the slim-face view shows the unwarped photo. */
final class SlimFaceCompareListener implements CompareButton.OnCompareTouchListener {
    final SlimFaceFragment fragment;

    SlimFaceCompareListener(SlimFaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showOriginal() {
        fragment.activity.slimFaceView.setNeedShowOriginal(true);
        fragment.activity.slimFaceView.invalidate();
    }

    @Override
    public void hideOriginal() {
        fragment.activity.slimFaceView.setNeedShowOriginal(false);
        fragment.activity.slimFaceView.invalidate();
    }
}
