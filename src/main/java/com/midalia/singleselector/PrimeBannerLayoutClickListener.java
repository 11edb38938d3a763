/*
 * Handles a tap on the prime banner layout. It sends the local broadcast "show_prime_view", which
 * reaches only receivers registered with LocalBroadcastManager in this process, and then logs
 * "banner_preview_click_prime".
 */
package com.midalia.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

/**
 * Prime banner tap: asks listeners for the prime view via a local broadcast, then logs the click
 * to analytics.
 */
final class PrimeBannerLayoutClickListener implements View.OnClickListener {

	PrimeBannerLayoutClickListener(ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Both outcomes of isPackageValid send the same intent, so this check does not change what
		// the tap does.
		if (PackageChecker.isPackageValid(activity.getPackageName())) {
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
		} else {
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
		}
		// Logged whichever way the package check goes.
		MobclickAgent.onEvent(activity, "banner_preview_click_prime");
	}

	final ShowProductionImageActivity activity;
}
