package com.midalia.singleselector;

import android.view.View;

/**
 * Cancel button: clears deleteConfirmed and closes the dialog.
 */
final class DeleteCancelClickListener
        implements View.OnClickListener {
    final DeleteDialogShowListener owner;

    DeleteCancelClickListener(DeleteDialogShowListener param1) {
        owner = param1;
    }

    @Override
    public final void onClick(View paramView) {
        owner.owner.activity.deleteConfirmed = false;
        owner.dialog.dismiss();
    }
}
