/*
 * Turns a press into two listener calls: showOriginal on the first touch, and hideOriginal when
 * the finger lifts or the gesture is cancelled.
 */
package com.base.common.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the original picture while it is held down and the edit again when let go.
 */
public class CompareButton extends ImageView {
    public interface OnCompareTouchListener {
        void showOriginal();

        void hideOriginal();
    }

    private OnCompareTouchListener listener;

    public CompareButton(Context context) {
        super(context);
    }

    public CompareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompareTouchListener(OnCompareTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener set, the ImageView's normal touch handling applies.
        if (listener == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                listener.showOriginal();
                return true;
            // CANCEL is handled like UP, so the original does not stay on screen when the gesture
            // is taken away mid-press.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                listener.hideOriginal();
                return true;
            // Every other event is consumed as well, so the view keeps receiving the stream until
            // UP or CANCEL.
            default:
                return true;
        }
    }
}
