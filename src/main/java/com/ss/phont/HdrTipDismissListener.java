/*
 * Button handler that dismisses the dialog and then stores false under preference_camera2_hdr_tip
 * in the default shared preferences, whichever button was pressed.
 */
package com.ss.phont;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class HdrTipDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public HdrTipDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putBoolean("preference_camera2_hdr_tip", false);
        editor.apply();
    }
}
