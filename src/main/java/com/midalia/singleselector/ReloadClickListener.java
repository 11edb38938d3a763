/*
 * Calls activity.reload() on a tap and ignores taps within 500 ms of the last handled tap on any
 * of the activity's debounced buttons. The timestamp is set after reload() returns.
 */
package com.midalia.singleselector;

import android.view.View;

/**
 * 重载按钮点击监听器
 */
final class ReloadClickListener implements View.OnClickListener {
    private final ShowProductionImageActivity activity;

    ReloadClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (System.currentTimeMillis() - activity.lastClickTime > 500) {
            activity.reload();

            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
