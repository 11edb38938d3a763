/*
 * Flips the fragment's autoMode and then calls updateModeView, which turns manual back on when the
 * activity has no face. updatePreview then redraws for the resulting mode.
 */
package image.beauty.com.imagebeauty.fragment;

import android.view.View;

/** Switches between auto and manual; auto needs a face. */
final class BigEyesAutoManualClickListener implements View.OnClickListener {
    final BigEyesFragment fragment;

    BigEyesAutoManualClickListener(BigEyesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.autoMode = !fragment.autoMode;
        fragment.updateModeView();
        fragment.updatePreview();
    }
}
