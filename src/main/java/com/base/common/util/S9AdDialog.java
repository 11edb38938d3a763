/*
 * Shows an ad for a placement inside a centred, transparent dialog, and returns the Ad only when
 * it stays on screen in that dialog. It follows AppDialogs.showAdDialog step for step but uses its
 * own layout. On dismissal it destroys the ad and preloads the placement, without logging an
 * analytics event.
 */
package com.base.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.common.R;
import com.blan.utilcode.util.c;
import com.garnolia.ad.Ad;
import com.garnolia.ad.AdManager;

public final class S9AdDialog {

	public static int adCount = 0;

	/**
	 * 等比显示矩形广告
	 */
	public static Ad showAd(final Context context, final String placement) {
		final float s9AdWidth = 1.0f * context.getResources().getDisplayMetrics().widthPixels;
		float s9AdHeight = 1.0f * context.getResources().getDisplayMetrics().heightPixels;
		// The ratio is height over width; e.g. 2160/1080 = 2.0 exceeds 1.9 and picks the smaller
		// upward offset, c.a(20) instead of c.a(45).
		float adRatio = s9AdHeight/s9AdWidth;
		View s9View = View.inflate(context, R.layout.dialog_s9_ad, null);
		FrameLayout adLayout = (FrameLayout) s9View.findViewById(R.id.ad_layout);
		ImageView close = (ImageView) s9View.findViewById(R.id.close);
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(s9View);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View titleDivider = dialog.findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(Color.TRANSPARENT);
		}

		// Shown before the ad request, and dismissed again below if no usable ad comes back.
		try {
			dialog.show();
		} catch ( Exception e ) {

		}
		WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
		attr.width = Math.round(c.a(326.0F));
		attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		attr.gravity = Gravity.CENTER_VERTICAL;
		if (adRatio>1.9){
			attr.y = -Math.round(c.a(20.0F));
		}else {
			attr.y = -Math.round(c.a(45.0F));
		}


		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setAttributes(attr);
		// The listener passed in dismisses the dialog whenever AdManager calls it.
		final Ad ad = AdManager.getInstance(context.getApplicationContext())
				.showAd(context, placement,
						adLayout, new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								if ( dialog != null ) {
									dialog.dismiss();
								}
							}
						});

		// No ad: dismiss and return null; the dismiss listener is not set yet, so no preload
		// happens.
		if ( ad == null ) {
			dialog.dismiss();
			return null;
		}

		close.setVisibility(View.VISIBLE);

		// An interstitial also closes the dialog and returns null, with no destroy or preload,
		// since the listener is still unset.
		if ( ad.getAdType().equals("interstitial") ) {
			dialog.dismiss();
			return null;
		}
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if ( dialog != null ) {
					dialog.dismiss();
				}
			}
		});

		// Attached only once a non-null, non-interstitial ad is held, so the null check inside
		// always passes and preload runs on every dismissal.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if ( ad != null ) {
					ad.destroy();
				}
				AdManager.getInstance(context.getApplicationContext())
						.preloadAds(context, placement);
			}
		});
		return ad;
	}
	

}
