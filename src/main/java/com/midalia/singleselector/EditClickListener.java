/*
 * Opens the image editor on the page the pager currently shows. It reads the position from
 * pagerHelper and skips paths that ShowProductionImageActivity.isEditable rejects. It then builds
 * a timestamped IMG_*.jpg path in the activity's edit save directory. Finally it stores source and
 * target paths on the activity and launches EditImageActivity for a result with request code 2.
 */
package com.midalia.singleselector;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;

/**
 * 编辑按钮点击监听器
 */
final class EditClickListener implements View.OnClickListener {
    private final ShowProductionImageActivity activity;

    EditClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (System.currentTimeMillis() - activity.lastClickTime > 500) {
            try {
                int index = activity.pagerHelper.position;

                // An out-of-range position, for example -1 or any index on an empty list, does
                // nothing here apart from the timestamp update below.
                if (index >= 0 && index < activity.imagePaths.size()) {
                    // 获取选中位置的图片的本地路径
                    activity.currentPath = activity.imagePaths.get(index);

                    // This return leaves onClick entirely, so a rejected path also skips the
                    // lastClickTime update and starts no 500 ms window.
                    if (!ShowProductionImageActivity.isEditable(activity.currentPath)) {
                        return;
                    }

                    MobclickAgent.onEvent(activity, "gallery_cilck_edit");

                    String tempDir = activity.getEditSaveDir();
                    File targetFile = new File(tempDir);

                    if (!targetFile.exists()) {
                        // Missing parent directories are created before the output file path is
                        // built inside them.
                        targetFile.mkdirs();
                    }

                    // 生成编辑结果的保存路径
                    File tempFile = new File(targetFile, "IMG_" + activity.fileNameDateFormat.format(new Date()) + ".jpg");

                    // The output path is kept on the activity rather than in a local, so it
                    // outlives this click.
                    activity.editedPath = tempFile.getAbsolutePath();

                    EditImageActivity.startEditForResult(activity, activity.currentPath, activity.editedPath, 2, "single_image_to_edit");
                }
            } catch (Exception e) {
            }

            // The timestamp is still updated when the try block above swallows an exception.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
