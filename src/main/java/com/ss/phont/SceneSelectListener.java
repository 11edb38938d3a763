/*
 * Applies a scene mode chosen from the scene adapter. The value at the tapped position is stored
 * under both the scene preference and the camera2 scene record key, camera parameters are
 * re-applied, and slot 2 of the mode states records whether a non-auto scene is active. It then
 * sends an analytics event, shows a formatted message, refreshes the pro adapter and scrolls to
 * the scene list.
 */
package com.ss.phont;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.abeauty.camerwzl.R;
import com.umeng.analytics.MobclickAgent;
import com.ss.phont.UI.CameraPagerController;
import com.ss.phont.UI.adapter.SceneModeAdapter;

import java.util.List;

public final class SceneSelectListener implements SceneModeAdapter.OnSceneSelectedListener {
    final List modes;
    final MainActivity activity;

    public SceneSelectListener(MainActivity activity, List modes) {
        this.activity = activity;
        this.modes = modes;
    }

    @Override
    public final void onSceneSelected(int position) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        // A raw list whose items are cast to String; position indexes straight into it.
        String mode = (String)modes.get(position);
        edit.putString("preference_scene_mode", mode);
        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            edit.putString("preference_camera2_scene_record_value", mode);
        }
        edit.apply();
        activity.applyCameraParams();
        activity.pagerController.refreshScenes();
        // Only the exact string "auto" counts as unset; any other mode marks slot 2 as selected.
        if (mode.equals("auto")) {
            activity.modeStates.set(2, "scene");
        } else {
            activity.modeStates.set(2, "scene_selected");
        }
        if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            CameraPagerController controller = activity.pagerController;
        }
        // The mode is appended to the event id itself, so "scn_select_para" plus "night" becomes
        // "scn_select_paranight".
        MobclickAgent.onEvent(activity, "scn_select_para" + mode);
        activity.showMessage(ParamFormatter.format(mode), 16);
        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            activity.pagerController.refreshProAdapter();
            activity.scrollTo(R.id.rv_scene);
        }
    }
}
