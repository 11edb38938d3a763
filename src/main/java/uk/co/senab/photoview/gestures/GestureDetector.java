package uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

/**
 * Gesture detector: c is onTouchEvent, a() isScaling, b() isDragging, a(OnGestureListener) setOnGestureListener.
 */
public interface GestureDetector {
    boolean c(MotionEvent ev);

    boolean a();

    boolean b();

    void a(OnGestureListener listener);
}
