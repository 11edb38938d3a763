/*
 * Gets the delete dialog's buttons once it is showing, colours both, and replaces their click
 * handlers with DeleteConfirmClickListener and DeleteCancelClickListener. It carries the dialog
 * and the item index chosen at click time, and those handlers read both through their owner field.
 */
package com.midalia.singleselector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Wires the delete dialog's buttons after it is shown, because getButton returns null before that.
 */
final class DeleteDialogShowListener
        implements DialogInterface.OnShowListener {
    final DeleteClickListener owner;
    final AlertDialog dialog;
    /**
     * Index into imagePaths fixed when the dialog was opened. The confirm handler removes this
     * index.
     */
    final int position;

    DeleteDialogShowListener(DeleteClickListener owner, AlertDialog dialog, int position) {
        this.owner = owner;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. Replacing their click
        // listeners means the handlers must dismiss the dialog themselves.
        Button button = dialog.getButton(-1);
        button.setTextColor(-1207793);
        button.setOnClickListener(new DeleteConfirmClickListener(this));
        button = dialog.getButton(-2);
        button.setTextColor(-1207793);
        button.setOnClickListener(new DeleteCancelClickListener(this));
    }
}
