/*
 * Closes the preview screen on a tap. It broadcasts finish_activity, and also broadcasts
 * start_main_activity when the notification flag in default preferences is true. It then finishes
 * the activity with the activity_out exit animation. Taps within 500 ms of the last handled tap
 * are ignored.
 */
package com.midalia.singleselector;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

/**
 * 关闭按钮点击监听器
 */
final class CloseClickListener implements View.OnClickListener {
    private final ShowProductionImageActivity activity;

    CloseClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // lastClickTime lives on the activity and every debounced listener shares it. A tap here
        // soon after a tap on another button is also dropped: with the last tap at 10000 ms, a tap
        // at 10400 ms gives 400, which is not above 500, so it is ignored.
        if (System.currentTimeMillis() - activity.lastClickTime > 500) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

            // 如果开启了通知设置，关闭时同时启动主界面
            if (sharedPreferences.getBoolean("notification", false)) {
                // 切换到主界面
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("finish_activity"));

                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("start_main_activity"));

                activity.finish();
                // overridePendingTransition is called right after finish(), so that exit plays
                // activity_out with no enter animation (0).
                activity.overridePendingTransition(0, R.anim.activity_out);
            } else {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("finish_activity"));

                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
            }

            // The timestamp is taken after the work, so the 500 ms window counts from the end of
            // this tap's handling.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
