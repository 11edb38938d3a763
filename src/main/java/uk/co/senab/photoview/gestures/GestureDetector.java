/*
 * Lets a view swap detector implementations. Whichever one is plugged in receives every
 * MotionEvent and reports to the single listener given to setOnGestureListener.
 */
package uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

/**
 * Gesture detector: onTouchEvent takes the events; isScaling and isDragging tell the state.
 */
public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
