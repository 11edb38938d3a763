/*
 * Hands each touch to the forwarding listener of a fresh TouchHitHelper built around the
 * fragment's size slider. It returns that listener's answer, so that listener decides whether the
 * touch is consumed.
 */
package image.beauty.com.imagebeauty.fragment;

import android.view.MotionEvent;
import android.view.View;

/** A touch anywhere on the slider's strip moves the size slider. */
final class SlimFaceSeekBarTouchListener implements View.OnTouchListener {
    final SlimFaceFragment fragment;

    SlimFaceSeekBarTouchListener(SlimFaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return new TouchHitHelper(fragment.sizeSeekBar).forwardingListener().onTouch(view, event);
    }
}
