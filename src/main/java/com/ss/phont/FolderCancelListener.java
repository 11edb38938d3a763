/*
 * Handles cancelling the save-folder dialog by closing it and re-enabling the folder menu, the
 * same pair of calls FolderDialogListener uses.
 */
package com.ss.phont;

import android.content.DialogInterface;

final class FolderCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    FolderCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.closeFolderDialog();
        activity.setFolderMenuEnabled(true);
    }
}
