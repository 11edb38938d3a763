/*
 * Shows a full-screen start page with two tap targets, each of which opens the single-image
 * selector under its own request code, then sends the chosen image to one of two editor screens
 * based on that code. SelectorMode.mode records which target was tapped, so reopenSelector can
 * open the same selector again from another activity. A local broadcast on "receiver_finish" lets
 * other screens close this one. onActivityResult also handles reselect and go-to-camera results
 * and finishes on any other code. On creation it may show an ad dialog, or else asks the ad
 * manager to preload both ad slots.
 */
package com.calvofen.splash.colorsplash.activity;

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
import com.base.common.helper.SelectorMode;
import com.base.common.util.AppDialogs;
import com.calvofen.splash.colorsplash.R;
import com.calvofen.splash.colorsplash.utils.DisplayHolder;
import com.lanbetec.editimagesingleselector.ImageSingleSelectorActivity;
import com.garnolia.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

import image.beauty.com.colordemo.SplashActivity;

public class SplashStartActivity extends AppCompatActivity
{

    private LinearLayout startLayout;
    private LinearLayout shapeLayout;
    private FinishReceiver finishReceiver;
    private IntentFilter filter;
    /**
     * Closes the enclosing activity on every broadcast it receives. It is registered only through
     * LocalBroadcastManager with the "receiver_finish" filter, so only senders in this process can
     * reach it.
     */
    final class FinishReceiver extends BroadcastReceiver {
        private FinishReceiver() {
        }

        @Override
        public final void onReceive(Context ctx, Intent intent) {
            SplashStartActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_two);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        startLayout.setOnClickListener(clickListener);
        shapeLayout = (LinearLayout) findViewById(R.id.ll_shape);
        shapeLayout.setOnClickListener(clickListener);

        //关闭的广播监听
        filter = new IntentFilter("receiver_finish");
        finishReceiver = new FinishReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
        // Stores the screen density in a static holder that other code can read without a Context.
        DisplayHolder.densityDpi = getResources().getDisplayMetrics().densityDpi;
        // An ad is shown only when AppDialogs allows it and the "is_prime_month" preference is
        // false, which is also the default when the key is absent. The first slot that already has
        // an ad wins. If neither slot has one, both are preloaded and nothing is shown on this
        // visit.
        if (AppDialogs.shouldShowAd(this) &&
                !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month",false)) {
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

    //根据上次选择的模式重新打开图片选择
    public static void reopenSelector(Activity act) {
        if (SelectorMode.mode == 2) {
            ImageSingleSelectorActivity.startForResult(act, 4);
            act.overridePendingTransition(R.anim.activity_in, R.anim.activity_out_to_half_left);
        } else if (SelectorMode.mode == 3) {
            ImageSingleSelectorActivity.startForResult(act, 3);
            act.overridePendingTransition(R.anim.activity_in, R.anim.activity_out_to_half_left);
        }
    }
    //选择图片逻辑：
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //跳转到选择图片
            if (v.equals(startLayout)) {

                // The mode is set before the selector starts so that reopenSelector can later pick
                // the same request code.
                SelectorMode.mode = 2;
                ImageSingleSelectorActivity.startForResult(SplashStartActivity.this, 4);
                overridePendingTransition(R.anim.activity_in,
                        R.anim.activity_out_to_half_left);


            } else if (v.equals(shapeLayout)) {
                SelectorMode.mode = 3;
                ImageSingleSelectorActivity.startForResult(SplashStartActivity.this, 3);
                overridePendingTransition(R.anim.activity_in,
                        R.anim.activity_out_to_half_left);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The onResume and onPause calls are paired so the analytics agent can track the time this
        // screen is visible.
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

        if (filter != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            filter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Finishing here replaces the default back handling with the
        // activity_out animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A zero enter animation means only the outgoing activity_out animation plays.
            finish();
                overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片后跳转
        if (Activity.RESULT_OK == resultCode) {
            // Each request code opens its own editor with the first path in the "select_result"
            // list, so the result must carry at least one path. This screen stays open behind the
            // editor, unlike in the camera and fallback branches.
            switch (requestCode) {
                case 3:
                    SplashActivity.start(this, data.getStringArrayListExtra("select_result").get(0));
                    overridePendingTransition(R.anim.activity_in,0);
                    break;
                case 4:
                    SplashMainActivity.start(this, data.getStringArrayListExtra("select_result").get(0));
                    overridePendingTransition(R.anim.activity_in,0);
                    break;

            }

        } else if (17 == resultCode) {
            // 是否是重新选择图片
            if ("reselect_image_Action".equals(data.getAction())) {
                // Result 17 with the reselect action reopens the selector with the same request.
                switch (requestCode) {
                    case 3:
                        ImageSingleSelectorActivity.startForResult(this, 3);
                        overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
                        break;
                    case 4:
                        ImageSingleSelectorActivity.startForResult(this, 4);
                        overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
                        break;
                }

            }

        } else if (CameraHelper.RESULT_GO_TO_CAMERA == resultCode) {
            // 是否是去拍照
            if (CameraHelper.ACTION_GO_TO_CAMERA.equals(data.getAction())) {

                // This screen closes before the "camera_x_to_camera" broadcast goes out, and the
                // camera switch is left to whatever local receiver listens for that action.
                finish();
                    overridePendingTransition(0, R.anim.activity_out);

                //发送广播
                Intent intent = new Intent("camera_x_to_camera");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }else {
            // Any result code not handled above, including a cancelled selection unless it equals
            // the camera code, closes this screen with the same exit animation as the back key.
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        }
    }
}
