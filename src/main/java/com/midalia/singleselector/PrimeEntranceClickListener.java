/*
 * Handles the top-bar prime entrance. After the shared 500 ms debounce it sends a local
 * show_prime_view broadcast and logs two analytics events, one of them with the label gallery.
 */
package com.midalia.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

final class PrimeEntranceClickListener implements View.OnClickListener {
    private final ShowProductionImageActivity activity;

    PrimeEntranceClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (System.currentTimeMillis() - activity.lastClickTime > 500) {
            if (PackageChecker.isPrimePackage(activity.getPackageName())) {
                // 广播显示 prime 视图
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
            } else {
                // 广播显示 prime 视图
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
            }

            // gallery is passed as the label of prime_entrance_para. The next event is logged with
            // no label.
            MobclickAgent.onEvent(activity, "prime_entrance_para", "gallery");
            MobclickAgent.onEvent(activity, "topbar_preview_click_prime");

            // The timestamp is set after the broadcast and both events, so the 500 ms window
            // starts from the end of this tap's handling.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
