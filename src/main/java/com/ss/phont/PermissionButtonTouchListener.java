/*
 * Gives a permission button pressed feedback. Down and move switch it to white text on the pressed
 * background, and up restores amber text on the normal background. Returning false lets the
 * button's own click handling still run.
 */
package com.ss.phont;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.abeauty.camerwzl.R;

final class PermissionButtonTouchListener implements View.OnTouchListener {
    final MainActivity activity;
    final TextView button;

    PermissionButtonTouchListener(MainActivity activity, TextView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                button.setTextColor(0xffffffff);
                button.setBackgroundResource(R.drawable.permission_btn_pressed);
                break;
            case MotionEvent.ACTION_UP:
                button.setTextColor(0xfff3ca24);
                button.setBackgroundResource(R.drawable.permission_btn_normal);
                break;
            default:
                break;
        }
        return false;
    }
}
