/*
 * Stand-in for the loading view library's LoadingDialog, which no registry serves: a dialog with a
 * turning RotateLoading. setParentView places it over the given view.
 */
package com.progress.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.progress.loading.rotate.RotateLoading;

public class LoadingDialog extends Dialog {
    public RotateLoading loadingView;
    private View parentView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingView = new RotateLoading(context);
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(context);
        root.addView(loadingView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(root);
        setCancelable(false);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setParentView(FrameLayout parent) {
        this.parentView = parent;
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (parentView != null && window != null && parentView.getWidth() > 0) {
            int[] location = new int[2];
            parentView.getLocationOnScreen(location);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = Gravity.TOP | Gravity.START;
            attr.x = location[0];
            attr.y = location[1];
            attr.width = parentView.getWidth();
            attr.height = parentView.getHeight();
            window.setAttributes(attr);
        }
        super.show();
        loadingView.start();
    }

    @Override
    public void dismiss() {
        loadingView.stop();
        super.dismiss();
    }
}
