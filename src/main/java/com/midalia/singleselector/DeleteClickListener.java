/*
 * Opens a confirmation dialog for deleting the pager's current item after a 500 ms debounce. It
 * records the path in currentPath and passes the dialog and index to DeleteDialogShowListener.
 * That listener wires DeleteConfirmClickListener and DeleteCancelClickListener once the dialog
 * appears, and the actual removal happens only in the confirm handler.
 */
package com.midalia.singleselector;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * Delete button handler. It asks for confirmation before anything is removed.
 */
final class DeleteClickListener
        implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    DeleteClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        long l = System.currentTimeMillis();
        if (l - activity.lastClickTime > 500L) {
            MobclickAgent.onEvent(activity, "gallery_click_delete");
            // The index is fixed now and passed to the dialog. Later scrolling does not change
            // which item is deleted.
            int i = activity.pagerHelper.position;
            if ((i >= 0) && (i < activity.imagePaths.size())) {
                activity.currentPath = (String) activity.imagePaths.get(i);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Uses the same ".mp4" test as share and delete, so the message matches the branch
                // that will run.
                if (activity.currentPath.contains(".mp4")) {
                    builder.setMessage(R.string.delete_video);
                } else {
                    builder.setMessage(R.string.delete_photo);
                }
                // The null listeners only make the buttons exist. DeleteDialogShowListener
                // replaces them when the dialog is shown.
                builder.setPositiveButton(R.string.delete, null).setNegativeButton(R.string.cancel, null);
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DeleteDialogShowListener(this, dialog, i));
                // Back can cancel the dialog, but an outside touch cannot. Cancelling does not
                // clear deleteConfirmed.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                // If show throws, the exception is ignored, and no delete can follow from this
                // click.
                try {
                    dialog.show();
                } catch (Exception e) {
                }
            } else {
                // An out-of-range position shows an error toast instead of a dialog.
                try {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
            // Stamped in both the dialog and the toast branch, so either one starts the 500 ms
            // block.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
