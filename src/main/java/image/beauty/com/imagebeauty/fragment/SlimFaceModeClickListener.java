/*
 * Toggles the fragment between cheek and jaw pushes, then refreshes the labels and rebuilds the
 * auto preview. In manual mode only the label changes.
 */
package image.beauty.com.imagebeauty.fragment;

import android.view.View;

/** Switches the auto push between the cheeks and the jaw. */
final class SlimFaceModeClickListener implements View.OnClickListener {
    final SlimFaceFragment fragment;

    SlimFaceModeClickListener(SlimFaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.jawMode = !fragment.jawMode;
        fragment.updateModeView();
        fragment.updatePreview();
    }
}
