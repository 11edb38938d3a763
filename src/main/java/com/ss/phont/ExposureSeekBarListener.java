/*
 * Maps an exposure seek bar onto the camera preview's exposure. Progress 0 corresponds to
 * minExposure, so the value applied is minExposure plus progress. Each move applies that value,
 * then either re-applies the exposure lock or records the change time, and updates the bar title.
 * When the pro-mode preference is on, it also pushes the formatted text to the pro adapter. Touch
 * start and stop recolour the title and the lock icon, and stop saves the raw progress.
 */
package com.ss.phont;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.abeauty.camerwzl.R;
import com.ss.phont.UI.CameraPagerController;
import com.ss.phont.UI.MySeekBar;

final class ExposureSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;
    /**
     * Offset added to progress. For example, minExposure -12 with progress 12 gives exposure 0.
     */
    final int minExposure;
    final SeekBar seekBar;

    ExposureSeekBarListener(MainActivity activity, int minExposure, SeekBar seekBar) {
        this.activity = activity;
        this.minExposure = minExposure;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        activity.cameraPreview.setExposure(minExposure + i);
        // When exposure is locked, the lock is refreshed for the new value; otherwise the time of
        // the change is stamped on the preview.
        if (activity.exposureLocked) {
            activity.updateExposureLock();
        } else {
            activity.cameraPreview.exposureChangedAt = System.currentTimeMillis();
        }
        ((MySeekBar) this.seekBar).setTitleText(activity.cameraPreview.formatExposure(minExposure + i));
        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
            // Pro mode defaults to off, so the pro adapter is only updated after the user turns it
            // on.
            boolean showProMode = settings.getBoolean("preference_show_camera2_pro_mode", false);
            if (showProMode) {
                CameraPagerController controller = activity.pagerController;
                String exposureText = activity.cameraPreview.formatExposure(minExposure + i);
                // proAdapter may not exist yet, so the text is only set when it does;
                // refreshProAdapter below runs either way.
                if (controller.proAdapter != null) {
                    controller.proAdapter.exposureText = exposureText;
                    controller.proAdapter.notifyDataSetChanged();
                }
                activity.pagerController.refreshProAdapter();
                activity.scrollTo(R.id.exposure_seekbar);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            ((MySeekBar) seekBar).setTitleTextColor(0xffffd900);
            activity.pagerController.setExposureLockIconState(true);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            ((MySeekBar) seekBar).setTitleTextColor(0xffffffff);
            activity.pagerController.setExposureLockIconState(false);
        }
        int progress = seekBar.getProgress();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        // Stores the raw progress, not minExposure + progress, so whoever reads it back must add
        // the same offset.
        editor.putInt("exposure_value", progress);
        editor.apply();
    }
}
