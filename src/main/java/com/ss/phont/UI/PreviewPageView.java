/*
 * Full-size overlay that shows the cached photo fitted to the view and hides itself on any tap.
 * bind does not load the photo itself; it posts a call to loadPreviewImage on the activity's pager
 * controller. computeSampleSize, onLoadFinished and onLoadFailed are the hooks around that load,
 * and the last two dismiss loadingDialog when one is set.
 */
package com.ss.phont.UI;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.progress.loading.LoadingDialog;
import com.ss.phont.MainActivity;
import com.ss.phont.state.PhotoCache;

/**
 * Shows the last photo taken over the camera screen; a tap closes it.
 */
public class PreviewPageView extends FrameLayout {
    public LoadingDialog loadingDialog;
    public final ImageView imageView;

    public PreviewPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the photo's size and returns the power-of-two step that fits it into this view, or -1 when it cannot be
     * read.
     */
    public int computeSampleSize(BitmapFactory.Options options) {
        // Bounds-only decode: this fills outWidth and outHeight without allocating pixels, so the
        // caller must clear inJustDecodeBounds before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(PhotoCache.path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return -1;
        }
        // Before its first layout the page takes the screen's size.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        int sampleSize = 1;
        // Doubles only while the next halving would still cover the view in both directions. A
        // 4000×3000 photo in a 1000×700 view goes 1 → 2 → 4, then stops because 4000 / 8 = 500 <
        // 1000.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public void onLoadFailed() {
        onLoadFinished();
        // A failed load hides the whole page as well as the dialog.
        setVisibility(View.GONE);
    }

    public void onLoadFinished() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Loads the cached photo into this page.
     */
    public void bind(final MainActivity activity) {
        // Posted to the view's queue, so the controller's load runs after the current pass and not
        // inside bind.
        post(new Runnable() {
            @Override
            public void run() {
                activity.pagerController.loadPreviewImage();
            }
        });
    }
}
