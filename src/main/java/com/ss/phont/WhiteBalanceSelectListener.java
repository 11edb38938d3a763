/*
 * Applies a white balance chosen from the white-balance adapter. The value at the tapped position
 * is stored under both the white-balance preference and the camera2 record key, camera parameters
 * are re-applied, and slot 8 of the mode states records whether a non-auto value is active. It
 * then logs the choice, shows a formatted message, refreshes the pro adapter and scrolls to the
 * white-balance list.
 */
package com.ss.phont;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.abeauty.camerwzl.R;
import com.ss.phont.UI.CameraPagerController;
import com.ss.phont.UI.adapter.WhiteBalanceAdapter;

import java.util.List;

public final class WhiteBalanceSelectListener implements WhiteBalanceAdapter.OnItemClickListener {
    /**
     * A raw list whose items are cast to String; position indexes straight into it.
     */
    final List whiteBalances;
    final MainActivity activity;

    public WhiteBalanceSelectListener(MainActivity activity, List whiteBalances) {
        this.activity = activity;
        this.whiteBalances = whiteBalances;
    }

    @Override
    public final void onItemClick(int position) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        String wb = (String) whiteBalances.get(position);
        edit.putString("preference_white_balance", wb);
        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            edit.putString("preference_camera2_white_balance_record_value", wb);
        }
        // apply() updates the in-memory preferences at once, before applyCameraParams and
        // refreshWhiteBalance run.
        edit.apply();
        activity.applyCameraParams();
        activity.pagerController.refreshWhiteBalance();
        // Only the exact string "auto" counts as unset; any other value marks slot 8 as selected.
        if (wb.equals("auto")) {
            activity.modeStates.set(8, "white_balance");
        } else {
            activity.modeStates.set(8, "white_balance_selected");
        }
        if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            CameraPagerController controller = activity.pagerController;
        }
        EventLogger.logEvent(activity, "wb_select_para", wb);
        activity.showMessage(ParamFormatter.format(wb), 16);
        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            activity.pagerController.refreshProAdapter();
            activity.scrollTo(R.id.rv_white_balance);
        }
    }
}
