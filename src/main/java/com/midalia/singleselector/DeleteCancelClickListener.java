/*
 * Handles the Cancel button of the delete dialog. It reaches the activity through
 * DeleteDialogShowListener and DeleteClickListener, clears deleteConfirmed, and then dismisses the
 * dialog itself.
 */
package com.midalia.singleselector;

import android.view.View;

/**
 * Cancel button: clears deleteConfirmed and closes the dialog.
 */
final class DeleteCancelClickListener
        implements View.OnClickListener {
    final DeleteDialogShowListener owner;

    DeleteCancelClickListener(DeleteDialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.owner.activity.deleteConfirmed = false;
        owner.dialog.dismiss();
    }
}
