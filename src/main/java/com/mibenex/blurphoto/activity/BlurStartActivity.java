/*
 * Start screen that offers two editing paths, opens a single-image selector for the chosen one,
 * and sends the picked image to the matching editor. Each path sets the static
 * EditModeHelper.editMode and uses a request code: 1 for the shape path and 2 for the start path.
 * onActivityResult maps that code to BlurPhotoActivity or BlurMainActivity. A local
 * "receiver_finish" broadcast closes this screen; its receiver is registered in onCreate and
 * removed in onDestroy. onCreate also stores the screen density in AppConfig for image decoding,
 * and it may show or preload ads.
 */
package com.mibenex.blurphoto.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.base.common.helper.CameraHelper;
import com.base.common.helper.EditModeHelper;
import com.base.common.util.AppDialogs;
import com.mibenex.blurphoto.R;
import com.mibenex.blurphoto.effect.AppConfig;
import com.lanbetec.editimagesingleselector.ImageSingleSelectorActivity;
import com.garnolia.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

import image.beauty.com.colordemo.BlurPhotoActivity;

public class BlurStartActivity extends AppCompatActivity {
	private FinishReceiver finishReceiver;
	private IntentFilter receiverFilter;
	private LinearLayout startLayout;
    private LinearLayout shapeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// Full screen hides the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		startLayout = (LinearLayout) findViewById(R.id.ll_start);
		startLayout.setOnClickListener(clickListener);
        shapeLayout = (LinearLayout) findViewById(R.id.ll_shape);
        shapeLayout.setOnClickListener(clickListener);
		// The filter also serves as a registration flag: onDestroy unregisters the receiver only
		// while the filter is non-null.
		receiverFilter = new IntentFilter("receiver_finish");
		finishReceiver = new FinishReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, receiverFilter);
		// ImageUtils.decodeSampledBitmap reads this value to choose its sample size; until this
		// line runs it stays 0, which selects the lower-density branch.
		AppConfig.screenDensity = getResources().getDisplayMetrics().densityDpi;

		// Ads are considered only when AppDialogs allows them and the "is_prime_month" preference
		// is false, which is the default. The first slot with a ready ad is shown; if neither slot
		// is ready, both are preloaded.
		if (AppDialogs.shouldShowAd(this) && !PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("is_prime_month", false)) {
			if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all")) {
				AppDialogs.showAdDialog(this, "cp_for_all");
			} else if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all2")) {
				AppDialogs.showAdDialog(this, "cp_for_all2");
			} else {
				AdManager.getInstance(getApplicationContext()).preloadAds(this, "cp_for_all");
				AdManager.getInstance(getApplicationContext()).preloadAds(this, "cp_for_all2");
			}
		}
	}

	/**
	 * Reopens the selector for the current edit mode: mode 0 uses request code 1, mode 1 uses
	 * request code 2, and any other mode does nothing.
	 */
	public static void startSelector(Activity activity) {
        if (EditModeHelper.editMode == 0) {
            ImageSingleSelectorActivity.start2(activity, 1);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out_to_half_left);
        } else if (EditModeHelper.editMode == 1) {
            ImageSingleSelectorActivity.start2(activity, 2);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out_to_half_left);
        }
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			// Mode and request code are set together so that startSelector and onActivityResult
			// both pick the same editor for this path.
			if (view.equals(startLayout)) {
                EditModeHelper.editMode = 1;
				ImageSingleSelectorActivity.start2(BlurStartActivity.this, 2);
				overridePendingTransition(R.anim.activity_in,
						R.anim.activity_out_to_half_left);
			} else if (view.equals(shapeLayout)) {
                EditModeHelper.editMode = 0;
                ImageSingleSelectorActivity.start2(BlurStartActivity.this, 1);
                overridePendingTransition(R.anim.activity_in,
                        R.anim.activity_out_to_half_left);
            }
		}
	};

	/**
	 * Finishes the activity on any broadcast that matches the "receiver_finish" filter; the
	 * intent's contents are ignored.
	 */
	final class FinishReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with a custom exit animation and consumes the key; every other
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.activity_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The guard stops a second unregister; the filter is cleared afterwards.
		if (receiverFilter != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
			receiverFilter = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The selector returns the chosen paths under "select_result", and only the first entry is
		// used, so the list must hold at least one path.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
                case 1: {
                    BlurPhotoActivity.launch(this, data.getStringArrayListExtra("select_result").get(0));
                    overridePendingTransition(R.anim.activity_in, 0);
                }
                break;
                case 2: {
                    BlurMainActivity.launch(this, data.getStringArrayListExtra("select_result").get(0));
                    overridePendingTransition(R.anim.activity_in, 0);
                }
                break;
            }
		} else if (17 == resultCode) {
			if ("reselect_image_Action".equals(data.getAction())) {
				switch (requestCode) {
                    case 1: {
                        ImageSingleSelectorActivity.start2(this, 1);
                        overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
                    }
                    break;
                    case 2: {
                        ImageSingleSelectorActivity.start2(this, 2);
                        overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
                    }
                    break;
                }
			}
		} else if (CameraHelper.RESULT_GO_TO_CAMERA == resultCode) {
			if (CameraHelper.ACTION_GO_TO_CAMERA.equals(data.getAction())) {
				finish();
				overridePendingTransition(0, R.anim.activity_out);
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("camera_x_to_camera"));
			}
		} else {
			finish();
			overridePendingTransition(0, R.anim.activity_out);
		}
	}
}
