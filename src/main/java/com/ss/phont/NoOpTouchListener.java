/*
 * Returns true for every event, so it consumes all touches on its view without acting on them.
 */
package com.ss.phont;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    NoOpTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
