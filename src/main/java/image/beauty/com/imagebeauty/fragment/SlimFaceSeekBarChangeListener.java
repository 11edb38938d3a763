/*
 * In manual mode every slider step updates the view's push radius at once, with a floor of 10. In
 * auto mode nothing happens during the drag, and the mesh is rebuilt once, on release, through
 * updatePreview.
 */
package image.beauty.com.imagebeauty.fragment;

import android.widget.SeekBar;

/** Manual mode: the slider is the push width. Auto mode: letting go redoes the preview. */
final class SlimFaceSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final SlimFaceFragment fragment;

    SlimFaceSeekBarChangeListener(SlimFaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fragment.autoMode) {
            fragment.activity.slimFaceView.radius = Math.max(10, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (fragment.autoMode) {
            fragment.updatePreview();
        }
    }
}
