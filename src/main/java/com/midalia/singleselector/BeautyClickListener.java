/*
 * Starts the beauty editor for the pager's current image after a 500 ms debounce. The path comes
 * from imagePaths at pagerHelper.position and is stored in currentPath. A fresh output file path
 * is stored in beautyOutputPath on the activity before the launch.
 */
package com.midalia.singleselector;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import image.beauty.com.imagebeauty.BeautyActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Beauty button handler. It opens BeautyActivity on the current image with a new output path.
 */
final class BeautyClickListener
        implements View.OnClickListener {
    /**
     * Owning preview activity. This listener reads its pager position and path list and writes its
     * path and timing fields.
     */
    final ShowProductionImageActivity activity;

    BeautyClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        long l = System.currentTimeMillis();
        if (l - activity.lastClickTime > 500L) {
            int i = activity.pagerHelper.position;
            // An out-of-range position skips the launch but still updates lastClickTime.
            if ((i >= 0) && (i < activity.imagePaths.size())) {
                activity.currentPath = (String) activity.imagePaths.get(i);
                // Returning here skips the lastClickTime update, so a click on an unsupported item
                // does not start the 500 ms block.
                if (!ShowProductionImageActivity.isBeautifiable(activity.currentPath)) {
                    return;
                }
                MobclickAgent.onEvent(activity, "gallery_cilck_beauty");
                String str = ShowProductionImageActivity.getBeautyDirectory(activity);
                File file = new File(str);
                // The directory and any missing parents are created on demand before the output
                // path is built inside it.
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The output name is IMG_ plus a second-precision time and .jpg, for example
                // IMG_yyyyMMdd_HHmmss.jpg. Two launches in the same second get the same path.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                activity.beautyOutputPath = new File(file, "IMG_" + timeStamp + ".jpg").getAbsolutePath();
                BeautyActivity.launch(activity, activity.currentPath, activity.beautyOutputPath, 2, "single_image_to_beauty");
            }
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
