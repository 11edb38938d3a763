/*
 * Reacts to a beauty level picked in the beauty adapter. It logs the level, applies it to the
 * filter preview, marks slot 0 of the activity's mode states, shows a short message and sets the
 * beauty icon. It then stores the level through the editor passed in and refreshes the pager's
 * beauty list. The editor is kept for the handler's whole lifetime, and each selection ends with
 * apply() before refreshBeauty.
 */
package com.ss.phont;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.ss.phont.Preview.view.FilterPreviewView;
import com.ss.phont.UI.CameraPagerController;
import com.ss.phont.UI.adapter.BeautyAdapter;

final class BeautyClickHandler implements BeautyAdapter.BeautyListener {
    /**
     * Cast to FilterPreviewView on every selection, so it must be that type or a
     * ClassCastException is thrown.
     */
    final SurfaceView preview;
    final MainActivity activity;
    final SharedPreferences.Editor editor;

    BeautyClickHandler(MainActivity activity, SurfaceView preview, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.preview = preview;
        this.editor = editor;
    }

    @Override
    public final void onLevelSelected(int n) {
        // The level stays a string from here on: it is logged, compared with "0", passed to
        // setBeauty and stored under preference_beauty.
        String level = String.valueOf(n);
        EventLogger.logEvent(activity, "main_click_beauty_para", level);
        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            EventLogger.logEvent(activity, "main_click_skin_para", level);
        }
        // Level 0 means beauty off. setBeauty still receives "0", and slot 0 goes back to plain
        // "beauty" instead of "beauty_selected".
        if (level.equals("0")) {
            if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                ((FilterPreviewView) this.preview).setFilter(MagicFilterType.NONE);
            } else {
                ((FilterPreviewView) preview).setBeauty(level);
            }
            activity.modeStates.set(0, "beauty");
            activity.showMessage("Beauty Off", 16);
            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                activity.pagerController.setBeautyIconState(false);
            }
        } else {
            // Called before slot 0 is written, so whatever the clearing does to modeStates cannot
            // overwrite the new beauty mark.
            activity.clearModeSelection();
            activity.modeStates.set(0, "beauty_selected");
            ((FilterPreviewView) preview).setBeauty(level);
            activity.showMessage("Beauty " + level, 16);
            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                activity.pagerController.setBeautyIconState(true);
            }
        }
        if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            editor.putString("preference_filter", "Original");
            CameraPagerController controller = activity.pagerController;
        }
        editor.putString("preference_beauty", level);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // and it runs before refreshBeauty.
        editor.apply();
        activity.pagerController.refreshBeauty();
    }
}
