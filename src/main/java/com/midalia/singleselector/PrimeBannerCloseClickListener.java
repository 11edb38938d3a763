package com.midalia.singleselector;

import android.view.View;

/**
 * Close button for the prime banner: calls access$5700 on the activity, then hides primeBanner.
 */
final class PrimeBannerCloseClickListener implements View.OnClickListener {

	PrimeBannerCloseClickListener(
			ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		ShowProductionImageActivity.access$5700(activity);
		activity.primeBanner.setVisibility(View.GONE);
	}

	final ShowProductionImageActivity activity;
}
