/*
 * Click handler for the album button of ShowProductionImageActivity. It reads and writes that
 * activity's package-visible fields lastClickTime, needsReload, isFavorite, folderPath and random.
 * An accepted click logs an event, then leaves one of two ways depending on the
 * is_select_image_from_gallery preference. After that it runs the ad step, which needs access$7900
 * and PackageChecker.isPackageAllowed both to return false, a random draw to hit zero, and neither
 * is_remove_ad nor is_prime_month to be set.
 */
package com.midalia.singleselector;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.util.PackageChecker;
import com.base.common.util.S9AdDialog;
import com.midalia.singleselector.util.RecentPhotoStore;
import com.garnolia.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Album button: leaves this preview and, if the ad checks pass, may show an interstitial ad from
 * "chaye" or "chaye2".
 */
final class AlbumClickListener implements View.OnClickListener {

	AlbumClickListener(ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// ignore repeated clicks within 500 ms
		if (System.currentTimeMillis() - activity.lastClickTime > 500L) {
			// Logged for every accepted click, before either exit and whatever happens with the
			// ad.
			MobclickAgent.onEvent(activity, "gallery_click_album");
			// Gallery-sourced images set the reload flag and leave with the out animation.
			// Otherwise the gallery is opened and the flag is cleared.
			if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_select_image_from_gallery", false)) {
				// apply writes to disk in the background, but later reads through the same
				// preferences in this process see the new value at once.
				PreferenceManager.getDefaultSharedPreferences(activity).edit()
						.putBoolean("is_reload_image_from_sdcard", true).apply();
				// The reload broadcast is sent only when a reload is pending or the image is a
				// favourite.
				if (activity.needsReload || activity.isFavorite) {
					LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("reload_image_from_sdcard"));
				}
				activity.finish();
				activity.overridePendingTransition(0, R.anim.activity_out);
			} else {
				PreferenceManager.getDefaultSharedPreferences(activity).edit()
						.putBoolean("is_reload_image_from_sdcard", false).apply();
				// The gallery is started with the activity's folderPath while this screen is still
				// alive, and the screen finishes right after.
				RecentPhotoStore.startGallery(activity, activity.folderPath);
				activity.finish();
				// The two exits animate differently: one slides this screen out with activity_out,
				// the other brings the gallery in with activity_in.
				activity.overridePendingTransition(R.anim.activity_in, 0);
			}

			// The ad steps run after finish(). That call only schedules the close, so the activity
			// can still serve as a context here.
			if (!ShowProductionImageActivity.access$7900(activity) && !PackageChecker.isPackageAllowed(activity.getPackageName())) {
				// The stored value must be a positive integer. Integer.valueOf throws on
				// non-numbers, and nextInt throws on zero or less. With "3", about one accepted
				// click in three reaches the ad checks.
				int intervalNum = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getString("fb_show_interval_times", "1"));
				// All three checks short-circuit, so the two flags are read only when the draw
				// hits zero.
				if (activity.random.nextInt(intervalNum) == 0
						&& !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false)
						&& !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
					// Marks that the ad step was reached, whether or not an ad is then shown.
					MobclickAgent.onEvent(activity, "main_click_album");
					// "chaye" is tried before "chaye2", and at most one ad is shown per click.
					if (AdManager.getInstance(activity.getApplicationContext()).hasAd("chaye")) {
						S9AdDialog.showAd(activity, "chaye");
						MobclickAgent.onEvent(activity, "ad_album_show");
						MobclickAgent.onEvent(activity, "ad_album_show_para", "have");
						MobclickAgent.onEvent(activity, "ad_show_para", "have");
					} else if (AdManager.getInstance(activity.getApplicationContext()).hasAd("chaye2")) {
						S9AdDialog.showAd(activity, "chaye2");
						MobclickAgent.onEvent(activity, "ad_album_show");
						MobclickAgent.onEvent(activity, "ad_album_show_para", "have");
						MobclickAgent.onEvent(activity, "ad_show_para", "have");
					} else {
						MobclickAgent.onEvent(activity, "ad_album_show_para", "no");
						MobclickAgent.onEvent(activity, "ad_show_para", "no");
						// Neither ad is loaded, so both are preloaded for a later click.
						AdManager.getInstance(activity.getApplicationContext()).preloadAds(activity, "chaye");
						AdManager.getInstance(activity.getApplicationContext()).preloadAds(activity, "chaye2");
						long preRequestTime = PreferenceManager.getDefaultSharedPreferences(activity).getLong("ad_request_album_time", System.currentTimeMillis());
						// Reports whole seconds since the previous failed show, capped: 12 s gives
						// "12", while 45 s gives "31". With no stored time, the default of now
						// gives "0".
						MobclickAgent.onEvent(activity, "ad_album_showfail_request_time", (System.currentTimeMillis() - preRequestTime) / 1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis() - preRequestTime) / 1000));
						// Stored only after a failed show, so the next report measures the time
						// since this one.
						PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("ad_request_album_time", System.currentTimeMillis()).apply();
					}
				}
			}
			// Updated only for accepted clicks, so the 500 ms window counts from the last accepted
			// one.
			activity.lastClickTime = System.currentTimeMillis();
		}
	}

	/**
	 * Set once in the constructor; the listener keeps the activity for as long as the view keeps
	 * the listener.
	 */
	final ShowProductionImageActivity activity;
}
