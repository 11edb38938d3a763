/*
 * Sends the current page's item straight to one app. After the shared 500 ms click guard, it logs
 * the choice. It then calls shareToApp with the package name, or shows a toast when
 * linkedinInstalled is false.
 */
package com.midalia.singleselector;

import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * LinkedIn share button: logs the choice, then shares through "com.linkedin.android" if
 * linkedinInstalled is set, otherwise shows a toast.
 */
final class ShareLinkedinClickListener implements View.OnClickListener {

	ShareLinkedinClickListener(ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (System.currentTimeMillis() - activity.lastClickTime > 500L) {
			MobclickAgent.onEvent(activity, "gallery_click_share_para", "linkedin");
			// The flag is probed once in onCreate, so an app installed while the viewer is open is
			// still treated as missing.
			if (activity.linkedinInstalled) {
				ShowProductionImageActivity.shareToApp(activity, "com.linkedin.android");
			} else {
				try {
					// Toast failures are swallowed so the click time below is still updated.
					Toast.makeText(activity, "You have not installed this app", Toast.LENGTH_LONG).show();
				} catch (Exception ignored) {
				}
			}
			activity.lastClickTime = System.currentTimeMillis();
		}
	}

	final ShowProductionImageActivity activity;
}
