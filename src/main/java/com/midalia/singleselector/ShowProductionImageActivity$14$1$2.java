package com.midalia.singleselector;

import android.view.View;

/**
 * Cancel button: clears deleteConfirmed and closes the dialog.
 */
final class ShowProductionImageActivity$14$1$2
        implements View.OnClickListener {
    final ShowProductionImageActivity$14$1 owner;

    ShowProductionImageActivity$14$1$2(ShowProductionImageActivity$14$1 param1) {
        owner = param1;
    }

    @Override
    public final void onClick(View paramView) {
        owner.owner.activity.deleteConfirmed = false;
        owner.dialog.dismiss();
    }
}
