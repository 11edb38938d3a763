/*
 * For each touch event it wraps sizeSeekBar in a new TouchHitHelper and passes the event to the
 * listener that helper provides. The result reports whether the touch was consumed.
 */
package image.beauty.com.imagebeauty.fragment;

import android.view.MotionEvent;
import android.view.View;

/** A touch anywhere on the slider's strip moves the size slider. */
final class BigEyesSeekBarTouchListener implements View.OnTouchListener {
    final BigEyesFragment fragment;

    BigEyesSeekBarTouchListener(BigEyesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return new TouchHitHelper(fragment.sizeSeekBar).forwardingListener().onTouch(view, event);
    }
}
