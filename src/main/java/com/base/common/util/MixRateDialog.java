/*
 * Shows a rating dialog for this app with later and rate buttons, and either button dismisses it.
 * Rate opens this app's Play listing by trying the Play Store app, then the web listing, then a
 * toast. Analytics events and the rate-click preferences are written only inside branches guarded
 * by isAb. The dismiss listener reads is_click_btn_to_rate and, while it is false, re-stamps
 * first_record_enter_app_time on each dismissal.
 */
package com.base.common.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.R;
import com.blan.utilcode.util.c;
import com.umeng.analytics.MobclickAgent;

public final class MixRateDialog {

	public static void showMixRateDialog(final Context context) {

		View view = View.inflate(context, R.layout.dialog_mix_rate, null);
		// Both listeners check this flag before logging events or writing rate preferences; it is
		// false here.
		final boolean isAb = false;
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View titleDivider = dialog.findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
		if ( titleDivider != null ) {
			titleDivider.setBackgroundColor(Color.TRANSPARENT);
		}

		TextView later = (TextView) view.findViewById(R.id.later);
		TextView goRate = (TextView) view.findViewById(R.id.go_rate);
		later.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if ( isAb ) {
					// first_show_mix_rate_dialog chooses which event name records the tap; it
					// defaults to false.
					boolean firstLogin = PreferenceManager.getDefaultSharedPreferences(context)
							.getBoolean("first_show_mix_rate_dialog", false);
					if (firstLogin){
						MobclickAgent.onEvent(context, "new_rating_noad_user_first_time_p", "later");
					}else {
						MobclickAgent.onEvent(context, "new_rating_noad_user_other_time_p", "later");

					}
				}
				dialog.dismiss();
			}
		});
		goRate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if ( isAb ) {
					boolean firstLogin = PreferenceManager.getDefaultSharedPreferences(context)
							.getBoolean("first_show_mix_rate_dialog", false);
					if (firstLogin){
						MobclickAgent.onEvent(context, "new_rating_noad_user_first_time_p", "go_rating");
					}else {
						MobclickAgent.onEvent(context, "new_rating_noad_user_other_time_p", "go_rating");

					}

					// Sets the flag that the dismiss listener checks, and records the tap time
					// alongside it.
					PreferenceManager.getDefaultSharedPreferences(context)
							.edit()
							.putBoolean("is_click_btn_to_rate", true)
							.apply();

					PreferenceManager.getDefaultSharedPreferences(context)
							.edit()
							.putLong("click_btn_to_rate_time", System.currentTimeMillis())
							.apply();
				}
				String packageName = context.getPackageName();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets the start work when the context is not an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("market://details?id=" + packageName));
				intent.setPackage("com.android.vending");
				// The second try uses the https listing with no package, and a toast appears only
				// if both tries fail.
				if (!tryStartActivity(context, intent)) {
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
					intent.setPackage(null);
					if (!tryStartActivity(context, intent)) {
						try {
							Toast.makeText(context, context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
						} catch (Exception ignored) {
						}
					}
				}
				// Dismissed whether or not a store opened.
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every dismissal, whether from later, rate or the back key, but writes
				// only while the flag is false.
				boolean isClickBtnToRate = PreferenceManager.getDefaultSharedPreferences(context)
						.getBoolean("is_click_btn_to_rate", false);
				if ( !isClickBtnToRate ) {
					PreferenceManager.getDefaultSharedPreferences(context)
							.edit()
							.putLong("first_record_enter_app_time", System.currentTimeMillis())
							.apply();
				}
			}
		});

		// Showing and window sizing share one try, so if show throws, the c.a(330) width, gravity
		// and cancel settings are skipped as well.
		try {
			dialog.show();
			WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
			attr.width = Math.round(c.a(330.0F));
			attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			attr.gravity = Gravity.CENTER_VERTICAL;
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setAttributes(attr);
		} catch ( Exception e ) {

		}

	}

	/**
	 * Any exception, not only ActivityNotFoundException, gives false; package-private so only this
	 * package calls it.
	 */
	static boolean tryStartActivity(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}

}
