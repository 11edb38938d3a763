package com.midalia.singleselector;

import android.view.View;

/**
 * Close button for the banner ad: calls access$5700 on the activity, then hides bannerAd.
 */
final class ShowProductionImageActivity$29 implements View.OnClickListener {

	ShowProductionImageActivity$29(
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
