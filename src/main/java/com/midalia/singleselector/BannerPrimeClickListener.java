/*
 * Handles a tap on the preview banner by sending a local show_prime_view broadcast and then
 * logging an analytics event. Unlike the other click listeners in this package, it has no 500 ms
 * repeat-tap guard.
 */
package com.midalia.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

final class BannerPrimeClickListener implements View.OnClickListener {
    private final ShowProductionImageActivity activity;

    BannerPrimeClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (PackageChecker.isPrimePackage(activity.getPackageName())) {
            // 广播显示 prime 视图
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
        } else {
            // 广播显示 prime 视图
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
        }

        // The event is logged on every tap, after the broadcast has been sent, because nothing
        // debounces this listener.
        MobclickAgent.onEvent(activity, "banner_preview_click_prime");
    }
}
