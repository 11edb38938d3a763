/*
 * Forwards every touch on the view to the activity's gesture detector and reports the event as
 * consumed only when the detector handled it.
 */
package com.ss.phont;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    GestureTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public final boolean onTouch(View v, MotionEvent event) {
        return activity.gestureDetector.onTouchEvent(event);
    }
}
