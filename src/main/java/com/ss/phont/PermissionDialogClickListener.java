/*
 * Click handler for the permission dialog. It opens the app settings only while the permission is
 * still missing, then dismisses the dialog in either case.
 */
package com.ss.phont;

import android.app.Dialog;
import android.view.View;

final class PermissionDialogClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    PermissionDialogClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (!MainActivity.isPermissionGranted()) {
            activity.openAppSettings();
        }
        dialog.dismiss();
    }
}
