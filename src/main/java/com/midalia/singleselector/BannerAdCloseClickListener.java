/*
 * Closes the banner ad when its close button is tapped. closeBanner runs first, then the bannerAd
 * view is set to GONE so it takes no layout space.
 */
package com.midalia.singleselector;

import android.view.View;

/**
 * Close button for the banner ad: calls closeBanner on the activity, then hides bannerAd.
 */
final class BannerAdCloseClickListener implements View.OnClickListener {

	BannerAdCloseClickListener(
			ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ShowProductionImageActivity.closeBanner(activity);
		activity.bannerAd.setVisibility(View.GONE);
	}

	final ShowProductionImageActivity activity;
}
