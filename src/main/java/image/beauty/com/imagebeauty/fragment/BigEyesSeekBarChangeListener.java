/*
 * Drives the big-eyes slider. In manual mode every change, including changes during a drag, sets
 * both the view's brush radius and its enlargement size to the progress. In auto mode the warp in
 * updatePreview runs only once, when the touch ends.
 */
package image.beauty.com.imagebeauty.fragment;

import android.widget.SeekBar;

/** Manual mode: the slider is the brush size. Auto mode: letting go redoes the preview. */
final class BigEyesSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final BigEyesFragment fragment;

    BigEyesSeekBarChangeListener(BigEyesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fragment.autoMode) {
            fragment.activity.bigEyesView.setRadius(progress);
            fragment.activity.bigEyesView.setBigEyesSize(progress);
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
