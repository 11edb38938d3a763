package com.midalia.singleselector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Wires the delete dialog's buttons after it is shown, because getButton returns null before that.
 */
final class ShowProductionImageActivity$14$1
        implements DialogInterface.OnShowListener {
    final ShowProductionImageActivity$14 owner;
    final AlertDialog dialog;
    final int position;

    ShowProductionImageActivity$14$1(ShowProductionImageActivity$14 param, AlertDialog paramAlertDialog1, int paramInt) {
        owner = param;
        dialog = paramAlertDialog1;
        position = paramInt;
    }

    @Override
    public final void onShow(DialogInterface paramDialogInterface) {
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. Replacing their click
        // listeners means the handlers must dismiss the dialog themselves.
        Button button = dialog.getButton(-1);
        button.setTextColor(-1207793);
        button.setOnClickListener(new ShowProductionImageActivity$14$1$1(this));
        button = dialog.getButton(-2);
        button.setTextColor(-1207793);
        button.setOnClickListener(new ShowProductionImageActivity$14$1$2(this));
    }
}
