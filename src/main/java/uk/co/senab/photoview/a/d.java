package uk.co.senab.photoview.a;

import android.view.MotionEvent;

/**
 * Gesture detector: c is onTouchEvent, a() isScaling, b() isDragging, a(e) setOnGestureListener.
 */
public interface d {
    boolean c(MotionEvent ev);

    boolean a();

    boolean b();

    void a(e listener);
}
