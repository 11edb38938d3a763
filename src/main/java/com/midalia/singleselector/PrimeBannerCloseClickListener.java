/*
 * closeBanner sets adHidden and logs the close before primeBanner is hidden. Later closes of the
 * share bar then leave the banners hidden.
 */
package com.midalia.singleselector;

import android.view.View;

/**
 * Close button for the prime banner: calls closeBanner on the activity, then hides primeBanner.
 */
final class PrimeBannerCloseClickListener implements View.OnClickListener {

	PrimeBannerCloseClickListener(
			ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ShowProductionImageActivity.closeBanner(activity);
		activity.primeBanner.setVisibility(View.GONE);
	}

	final ShowProductionImageActivity activity;
}
