/*
 * Applies an ISO chosen from the ISO adapter. The value at the tapped position is stored under
 * both the ISO preference and the camera2 ISO record key, camera parameters are re-applied, and
 * slot 7 of the mode states records whether a non-auto ISO is active. It then logs the choice,
 * shows a formatted message, refreshes the pro adapter and scrolls to the ISO list.
 */
package com.ss.phont;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.abeauty.camerwzl.R;
import com.ss.phont.UI.CameraPagerController;
import com.ss.phont.UI.adapter.IsoAdapter;

import java.util.List;

public final class IsoSelectListener implements IsoAdapter.OnIsoClickListener {
    /**
     * A raw list whose items are cast to String; position indexes straight into it.
     */
    final List isoValues;
    final MainActivity activity;

    public IsoSelectListener(MainActivity activity, List isoValues) {
        this.activity = activity;
        this.isoValues = isoValues;
    }

    @Override
    public final void onIsoClick(int position) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        String iso = (String) isoValues.get(position);
        edit.putString("preference_iso", String.valueOf(iso));
        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            edit.putString("preference_camera2_iso_record_value", iso);
        }
        // apply() updates the in-memory preferences at once, before applyCameraParams and
        // refreshIsos run.
        edit.apply();
        activity.applyCameraParams();
        activity.pagerController.refreshIsos();
        // Only the exact string "auto" counts as unset; any other value marks slot 7 as selected.
        if (iso.equals("auto")) {
            activity.modeStates.set(7, "iso");
        } else {
            activity.modeStates.set(7, "iso_selected");
        }
        if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            CameraPagerController controller = activity.pagerController;
        }
        EventLogger.logEvent(activity, "iso_select_para", iso);
        activity.showMessage("ISO:" + ParamFormatter.format(iso), 16);
        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            activity.pagerController.refreshProAdapter();
            activity.scrollTo(R.id.rv_iso);
        }
    }
}
