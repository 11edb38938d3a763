package com.midalia.singleselector;

import android.view.View;

/**
 * Close button for the banner ad: calls access$5700 on the activity, then hides bannerAd.
 */
final class BannerAdCloseClickListener implements View.OnClickListener {

	BannerAdCloseClickListener(
			ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ShowProductionImageActivity.access$5700(activity);
		activity.bannerAd.setVisibility(View.GONE);
	}

	final ShowProductionImageActivity activity;
}
