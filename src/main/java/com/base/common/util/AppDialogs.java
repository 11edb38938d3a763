/*
 * Holds static helpers for four jobs: a once-a-day GET to a URL decoded at run time, which may
 * show a dialog pointing users to another store listing; opening a store listing with fallbacks;
 * showing an ad inside a centred dialog; and a random, time-of-day gate on ads. checkUpdate saves
 * the fetched frequency and night-window strings in default shared preferences. shouldShowAd reads
 * those same keys and uses its own defaults until a fetch has saved them. The update dialog's
 * buttons either call openMarket or record a "later" count in the same preferences. showAdDialog
 * hands the dialog's container to AdManager and releases the returned Ad when the dialog is
 * dismissed.
 */
package com.base.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.R;
import com.blan.utilcode.util.c;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.garnolia.ad.Ad;
import com.garnolia.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONObject;

public final class AppDialogs {

	/**
	 * Counts "later" taps in this process; each tap writes its new value to click_later_count,
	 * which the update dialog reads to decide whether later stays enabled.
	 */
	public static int clickLaterCount;

	/**
	 * 检查软件更新
	 */
	public static void checkUpdate(final Activity activity) {
		// A missing key defaults to 0, so the first call always passes the 24-hour gate.
		long lastTime = PreferenceManager.getDefaultSharedPreferences(activity)
				.getLong("request_time", 0);
		long nowTime = System.currentTimeMillis();
		// Elapsed seconds must exceed 86400; e.g. a fetch 23 hours ago gives 82800, so nothing is
		// requested.
		if ( (nowTime - lastTime) / 1000 > 24 * 3600 ) { // 24小时检测一次
			String url = StringDecoder.decode("qEMeofqmZWtRJMC6KbC2tqSvIIUkUcYLmIynFYeXvyBipmOil8v67KdsaYuozFcae5H0zMiWFpfgpiuVAnw0Oy0ZxLNK7pNJ");
			OkGo.<String>get(url)
					.execute(new StringCallback() {

						@Override
						public void onSuccess(Response<String> response) {
							// A null body leaves request_time unchanged, so the next call tries
							// again.
							if ( response.body() == null ) {
								return;
							}

							// The timestamp is saved before parsing, so malformed or incomplete
							// JSON still waits a full day before another request.
							PreferenceManager.getDefaultSharedPreferences(activity)
									.edit()
									.putLong("request_time", System.currentTimeMillis())
									.apply();

							// Every '~' and '/' in the whole body becomes '_' before parsing,
							// including inside values, so package names and the message arrive
							// with those characters replaced.
							String json = response.body().replace("~", "_").replace("/", "_");
							// getString throws on any missing key; the outer catch then ends the
							// callback, skipping the preference writes after that key and the
							// dialog.
							try {
								JSONObject jsonObject = new JSONObject(json);
								final String source_pkg = jsonObject.getString("transfer_s_pkgname");
								final String target_pkg = jsonObject.getString("transfer_t_pkgname");
								final String info = jsonObject.getString("transfer_msg");
								// These five strings are what shouldShowAd parses, so they must be
								// integers or "start-end" hour ranges or its Integer.valueOf calls
								// will throw.
								PreferenceManager.getDefaultSharedPreferences(activity)
										.edit()
										.putString("fb_show_interval_times",
												jsonObject.getString("fb_show_interval_times").toString().trim())
										.apply();
								PreferenceManager.getDefaultSharedPreferences(activity)
										.edit()
										.putString("day_show_frequncy",
												jsonObject.getString("day_show_frequncy").toString().trim())
										.apply();
								PreferenceManager.getDefaultSharedPreferences(activity)
										.edit()
										.putString("night_show_frequncy",
												jsonObject.getString("night_show_frequncy").toString().trim())
										.apply();
								PreferenceManager.getDefaultSharedPreferences(activity)
										.edit()
										.putString("night_time_frame_1",
												jsonObject.getString("night_time_frame_1").toString().trim())
										.apply();
								PreferenceManager.getDefaultSharedPreferences(activity)
										.edit()
										.putString("night_time_frame_2",
												jsonObject.getString("night_time_frame_2").toString().trim())
										.apply();


								// The dialog appears only when both names are non-empty and the
								// source name equals this app's package; the preferences above are
								// saved either way.
								if ( source_pkg.equals("") ||
										target_pkg.equals("") ||
										!source_pkg.equals(activity.getPackageName()) ) {
									return;
								}
								//开始展示弹窗
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										int count = PreferenceManager.getDefaultSharedPreferences(activity)
												.getInt("click_later_count", 0);
										View view = View.inflate(activity, R.layout.dialog_update, null);
										AlertDialog.Builder builder = new AlertDialog.Builder(activity);
										builder.getContext();
										builder.setView(view);
										TextView contentView = (TextView) view.findViewById(R.id.content);
										TextView update = (TextView) view.findViewById(R.id.update);
										final TextView later = (TextView) view.findViewById(R.id.later);
										contentView.setText(info);
										// After exactly three stored later taps, the later button
										// is greyed out and disabled, leaving only update; a
										// stored value above three leaves it enabled.
										if ( count == 3 ) {
											later.setTextColor(0xFF999999);
											later.setEnabled(false);
										}
										final AlertDialog dialog = builder.create();
										update.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
												// Dismisses first, then opens the target package's
												// listing through openMarket's fallbacks.
												openMarket(activity, target_pkg);
											}
										});

										later.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// The in-memory counter, not the stored count read
												// above, is incremented and written back.
												AppDialogs.clickLaterCount = AppDialogs.clickLaterCount + 1;
												PreferenceManager.getDefaultSharedPreferences(activity)
														.edit()
														.putInt("click_later_count", AppDialogs.clickLaterCount)
														.apply();
												dialog.dismiss();
											}
										});

										// Any exception from show is swallowed, so the callback
										// ends without a dialog.
										try {
											dialog.show();
										} catch ( Exception e ) {

										}
									}
								});

							} catch ( Exception e ) {

							}

						}
					});
		}
	}

	/**
	 * Tries the Play Store app by market URI, then the https web listing with any handler, then a
	 * toast; it returns at the first activity start that succeeds.
	 */
	public static void openMarket(Context context, String packageName) {
		String url = "market://details?id=" + packageName;
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);

		marketIntent.setData(Uri.parse(url));
		marketIntent.setPackage("com.android.vending"); // 优先在Google
														// Play里面打开
		if ( tryStartActivity(context, marketIntent) ) {
			return;
		}

		// 尝试在浏览器里面打开
		url = "https://play.google.com/store/apps/details?id=" + packageName;
		marketIntent.setData(Uri.parse(url));
		// Clearing the package lets any app that can view the https URL take it.
		marketIntent.setPackage(null);
		if ( tryStartActivity(context, marketIntent) ) {
			return;
		}

		// 实在不行只能toast
		try {
			Toast.makeText(context, context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
		} catch ( Exception e ) {

		}
	}

	/**
	 * Returns true once startActivity returns; only ActivityNotFoundException counts as failure,
	 * and other exceptions reach the caller.
	 */
	private static boolean tryStartActivity(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch ( ActivityNotFoundException e ) {
			return false;
		}
	}

	/**
	 * 等比显示矩形广告
	 */
	public static Ad showAdDialog(final Context context, final String placement) {
		// The ratio is height over width in pixels; e.g. 2160/1080 = 2.0 picks the 20 offset
		// below, while 1920/1080 ≈ 1.78 picks 45.
		final float s9AdWidth = 1.0f * context.getResources().getDisplayMetrics().widthPixels;
		float s9AdHeight = 1.0f * context.getResources().getDisplayMetrics().heightPixels;
		float adRatio = s9AdHeight/s9AdWidth;
		View s9View = View.inflate(context, R.layout.dialog_ad, null);
		FrameLayout adLayout = (FrameLayout) s9View.findViewById(R.id.ad_layout);
		ImageView close = (ImageView) s9View.findViewById(R.id.close);
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(s9View);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Looks up the platform titleDivider id by name and makes it transparent if this dialog
		// has one.
		View titleDivider = dialog.findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(Color.TRANSPARENT);
		}

		// Shown before the ad request; on a null or interstitial result below, it is dismissed
		// again.
		try {
			dialog.show();
		} catch ( Exception e ) {

		}
		// Width comes from c.a(326), rounded; a negative y moves the vertically centred window
		// upward, by less when the screen is taller.
		WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
		attr.width = Math.round(c.a(326.0F));
		attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		attr.gravity = Gravity.CENTER_VERTICAL;
		if (adRatio>1.9){
			attr.y = -Math.round(c.a(20.0F));
		}else {
			attr.y = -Math.round(c.a(45.0F));
		}


		// The back key cancels the dialog, but a touch outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setAttributes(attr);
		// The listener given to AdManager dismisses this dialog whenever AdManager invokes it.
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

		// No ad: dismiss and return null. The dismiss listener is not attached yet, so no destroy,
		// preload or event happens on this path.
		if ( ad == null ) {
			dialog.dismiss();
			return null;
		}

		close.setVisibility(View.VISIBLE);

		// An interstitial closes the dialog and returns null without destroying the ad or
		// preloading, because the dismiss listener is still unset.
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

		// Only an ad that reaches this point is released on dismiss: it is destroyed, the
		// placement is preloaded, and an "ad_request" event is logged.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if ( ad != null ) {
					ad.destroy();
					AdManager.getInstance(context.getApplicationContext())
							.preloadAds(context, placement);
					MobclickAgent.onEvent(context, "ad_request");
				}
			}
		});
		return ad;
	}

	/**
	 * Returns true with probability 1/n, where n is the night or day frequency from preferences,
	 * chosen by the current hour; e.g. frequency 3 gives about one true in three.
	 */
	public static boolean shouldShowAd(Context context){
		Random random = new Random();
		TimeZone tz = TimeZone.getTimeZone(TimeZone.getDefault().getID());
		// Re-sets the process-wide default zone to a zone looked up by the current default's ID.
		TimeZone.setDefault(tz);
		int currentHour = Integer.valueOf(new SimpleDateFormat("HH").format(Calendar.getInstance().getTime()));
		// The stored values come from checkUpdate; the default "1" makes nextInt(1) always 0, so
		// the ad is always allowed. A stored 0, negative or non-numeric value throws.
		int day_show_frequncy=Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("day_show_frequncy","1"));
		int night_show_frequncy=Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("night_show_frequncy","1"));
		String night_time_frame_1=PreferenceManager.getDefaultSharedPreferences(context).getString("night_time_frame_1","0-9");
		String night_time_frame_2=PreferenceManager.getDefaultSharedPreferences(context).getString("night_time_frame_2","18-24");
		String[] time1=night_time_frame_1.split("-");
		String[] time2=night_time_frame_2.split("-");
		// Both bounds are exclusive: the defaults 0-9 and 18-24 make hours 1–8 and 19–23 night,
		// while 0 and 9 through 18 count as day. Each range needs a '-' or the [1] index throws.
		if ((currentHour>Integer.valueOf(time1[0])&&currentHour<Integer.valueOf(time1[1]) )
				||(currentHour>Integer.valueOf(time2[0])&&currentHour<Integer.valueOf(time2[1]))){
			if (random.nextInt(night_show_frequncy)==0){
				return true;
			}else {
				return false;
			}
		}else {
			if (random.nextInt(day_show_frequncy)==0){
				return true;
			}else {
				return false;
			}
		}
	}

}
