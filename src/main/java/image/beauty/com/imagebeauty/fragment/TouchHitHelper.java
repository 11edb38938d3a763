/*
 * Holds the view that forwarded touches should reach. forwardingListener builds a new
 * ForwardingTouchListener around this helper on every call.
 */
package image.beauty.com.imagebeauty.fragment;

import android.view.View;

/**
 * Lets a touch anywhere on a wider strip drive a view (a slider): ForwardingTouchListener moves the
 * touch onto the target's centre line.
 */
final class TouchHitHelper {
    final View target;

    TouchHitHelper(View target) {
        this.target = target;
    }

    View.OnTouchListener forwardingListener() {
        return new ForwardingTouchListener(this);
    }
}
