/*
 * Shows a rating dialog with an animated row of stars and a hand, keeping rating state in static
 * fields that persist across calls. A Handler-driven runnable loops the animation until the dialog
 * is dismissed. Rate opens this app's store listing and sets rateClicked. Every dismissal, whether
 * from rate, later or the back key, stamps lastRateTime, zeroes rateCount and sets rateLater.
 * openMarket and tryStartActivity follow the same Play app, web, toast chain as AppDialogs.
 */
package com.base.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.R;

public final class RateDialog {

	// 控制daialog行为逻辑
	public static long lastRateTime = 0;
	/**
	 * Zeroed on every dismissal of the dialog.
	 */
	public static int rateCount = 0;
	public static boolean rateLater = false;

	public static long rateStamp = 0;
	// 是否点击了去评分
	public static boolean rateClicked = false;

	/**
	 * The context must be an Activity; otherwise the cast below throws ClassCastException.
	 */
	public static void showRateDialog(final Context context) {
		final String pkg = context.getPackageName();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View view = ((Activity) context).getLayoutInflater().inflate(R.layout.rate_dialog_layout,
				null);
		final LinearLayout starLayout = (LinearLayout) view.findViewById(R.id.rate_star_layout);
		final ImageView star = (ImageView)view.findViewById(R.id.rate_star);
		final ImageView hand = (ImageView)view.findViewById(R.id.rate_hand);
		TextView mTextMsg = (TextView) view.findViewById(R.id.text_msg);

		final int childCount = starLayout.getChildCount();

		// Two package names get their own message string; any other package keeps the layout's
		// text.
		if (pkg.equals("com.nice.photo.editor")){
			mTextMsg.setText(context.getResources().getString(R.string.rate_dialog_msg_text));
		}else if (pkg.equals("com.photo.collage.photo.grid")){
			mTextMsg.setText(context.getResources().getString(R.string.s_photo_collagerate_dialog_msg_text));
		}

		final Animation animationSmall = AnimationUtils.loadAnimation(context, R.anim.rate_down_change_small);
		final Animation animationBig = AnimationUtils.loadAnimation(context, R.anim.rate_down_change_big);
		// Fill-after keeps the enlarged star in place after the animation ends.
		animationBig.setFillEnabled(true);
		animationBig.setFillAfter(true);
		final Animation animationBigNoDelay = AnimationUtils.loadAnimation(context, R.anim.rate_down_change_big_nodelay);
		animationBigNoDelay.setFillEnabled(true);
		animationBigNoDelay.setFillAfter(true);

		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			// Step counter: -3 clears the stars, -2 animates the hand, -1 enlarges the star, 0 to
			// childCount-1 each select one star, and childCount pauses.
			int position = -1;

			// With 5 stars, one cycle runs -1 (200ms), 0–4 (100ms each, where 4 also replays the
			// enlargement), then 5 (1000ms). It then wraps to -3 (600ms) and -2 (200ms) before
			// returning to -1. Index 4 is reached only when there are more than four children.
			@Override
			public void run() {
				int delay = 200;
				if(position==-3){
					for(int i=0;i<childCount;i++){
						starLayout.getChildAt(i).setSelected(false);
					}
					delay = 600;
				}else if(position==-2){
					hand.startAnimation(animationSmall);
				}else if(position==-1) {
					star.startAnimation(animationBig);
				}else if(position==childCount){
					delay = 1000;
				}else {
					starLayout.getChildAt(position).setSelected(true);
					if(position==4){
						star.startAnimation(animationBigNoDelay);
					}
					delay = 100;
				}

				position++;
				if(position>childCount){
					position = -3;
				}
				// Reposts itself with no end; only removeCallbacks in the dismiss listener stops
				// it.
				handler.postDelayed(this, delay);
			}
		};
		builder.setView(view);
		final Dialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawable(null);
		// The listener names rateLater before the local view of that name is declared, so it sets
		// the static field. Every dismissal path passes through it.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface di) {
						handler.removeCallbacks(runnable);
						lastRateTime = System.currentTimeMillis();
						rateCount = 0;
						rateLater = true;
						di.dismiss();

					}
				});
		final View rate = view.findViewById(R.id.rate);
		// This local view shadows the static field, which is why the click handler qualifies
		// RateDialog.rateLater.
		final View rateLater = view.findViewById(R.id.rate_later);
		if ( rateLater != null ) {
			rateLater.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					lastRateTime = System.currentTimeMillis();
					rateCount = 0;
					RateDialog.rateLater = true;
					dialog.dismiss();
				}
			});
		}

		if ( rate != null ) {
			rate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					openMarket(context, context.getPackageName());
					// Set after openMarket returns; the dismiss that follows also sets rateLater
					// true.
					rateClicked = true;
					dialog.dismiss();

				}
			});
		}

		// The loop is queued before show, and its first step runs from the handler's queue.
		handler.post(runnable);

		try {
			dialog.show();
		} catch ( Exception e ) {

		}

		// On tablets, per the is_tablet bool resource, the window width is copied from
		// rate_image's layout width after the dialog is shown.
		if(context.getResources().getBoolean(R.bool.is_tablet)){
			ImageView rateImage = (ImageView) view.findViewById(R.id.rate_image);
			ViewGroup.LayoutParams layoutParams = rateImage.getLayoutParams();
			WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
			wlp.width = layoutParams.width;
			dialog.getWindow().setAttributes(wlp);
		}
	}

	public static void openMarket(Context context, String packageName) {
		String url = "market://details?id=" + packageName;
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);

		marketIntent.setData(Uri.parse(url));
		marketIntent.setPackage("com.android.vending");// 优先在Google Play里面打开
		if ( tryStartActivity(context, marketIntent) ) {
			return;
		}

		// 尝试在浏览器里面打开
		url = "https://play.google.com/store/apps/details?id=" + packageName;
		marketIntent.setData(Uri.parse(url));
		marketIntent.setPackage(null);
		if ( tryStartActivity(context, marketIntent) ) {
			return;
		}

		// 实在不行只能toast
		try {
			Toast.makeText(context, context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT)
					.show();
		} catch ( Exception e ) {

		}
	}

	/**
	 * Only ActivityNotFoundException gives false; other exceptions reach openMarket's caller.
	 */
	private static boolean tryStartActivity(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch ( ActivityNotFoundException e ) {
			return false;
		}
	}

}
