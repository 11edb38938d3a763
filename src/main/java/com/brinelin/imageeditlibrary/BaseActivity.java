/*
 * Base activity for the editor screens, with a shared factory for the loading dialog.
 */
package com.brinelin.imageeditlibrary;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.progress.loading.LoadingDialog;

/**
 * Base of the editor screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The spinner dialog shown while a bitmap is saved or loaded.
     */
    public static LoadingDialog createLoadingDialog(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        // Not cancelable, so the back key cannot dismiss it while work runs, and the caller must
        // dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
