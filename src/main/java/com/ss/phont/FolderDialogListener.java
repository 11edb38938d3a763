/*
 * Handles a tap in the save-folder dialog. Its rows map onto the save-location list in reverse,
 * and two further rows clear the history or choose a folder. Clearing asks for confirmation in a
 * second dialog, then clears the storage access framework (SAF) history or the file history,
 * depending on the current mode. The choose row either leaves SAF mode or opens the folder
 * chooser. A history row saves that location under the current mode's preference key and selects
 * it in the list.
 */
package com.ss.phont;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.abeauty.camerwzl.R;

import java.io.File;

final class FolderDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    /**
     * Index of the clear-history row. It is tested first, so it takes precedence over a history
     * row with the same index.
     */
    final int clearIndex;
    final int folderIndex;
    final SaveLocationList locationList;

    FolderDialogListener(MainActivity activity, int clearIndex, int folderIndex, SaveLocationList locationList) {
        this.activity = activity;
        this.clearIndex = clearIndex;
        this.folderIndex = folderIndex;
        this.locationList = locationList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This branch returns early. The confirmation dialog's yes, no and cancel handlers each
        // close the folder dialog and re-enable the menu instead.
        if (which == clearIndex) {
            new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.clear_folder_history)
                    .setMessage(R.string.clear_folder_history_question)
                    .setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The SAF or the file history, depending on mode, is cleared down to
                            // the current location.
                            if (activity.storage.saf.isSaf()) {
                                activity.safLocations.clearHistory(activity.storage.saf.getSafUri());
                            } else {
                                activity.fileLocations.clearHistory(activity.storage.saf.getFilePath());
                            }
                            activity.closeFolderDialog();
                            activity.setFolderMenuEnabled(true);
                        }
                    })
                    .setNegativeButton(R.string.answer_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.closeFolderDialog();
                            activity.setFolderMenuEnabled(true);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            activity.closeFolderDialog();
                            activity.setFolderMenuEnabled(true);
                        }
                    })
                    .show();
            return;
        } else if (which == folderIndex) {
            // In SAF mode this row switches storage mode off; otherwise it opens the folder
            // chooser. Either way the method returns without closing the dialog here.
            if (activity.storage.saf.isSaf()) {
                activity.switchStorageMode(false);
            } else {
                activity.chooseFolder();
            }
            return;
        } else if (which >= 0 && which < locationList.locations.size()) {
            // Rows run in reverse order: with 3 locations, row 0 reads index 2 and row 2 reads
            // index 0.
            int offset_index = locationList.locations.size() - 1 - which;
            String new_save_location = locationList.getLocation(offset_index);
            if (activity.storage.saf.isSaf()) {
                File old_file = activity.storage.saf.toFile(Uri.parse(new_save_location), true);
                if (old_file != null) {
                    old_file.getAbsolutePath();
                }
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            // The location is a URI string in SAF mode and a file path otherwise, so each goes
            // under its own key.
            if (activity.storage.saf.isSaf()) {
                editor.putString("preference_save_location_saf", new_save_location);
            } else {
                editor.putString("preference_save_location", new_save_location);
            }
            editor.apply();
            locationList.select(new_save_location, true);
        }
        activity.closeFolderDialog();
        activity.setFolderMenuEnabled(true);
    }
}
