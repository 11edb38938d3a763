/*
 * Opens the system share chooser for the current page's file. After the shared 500 ms guard, it
 * logs the choice, takes the path at pagerHelper.position from imagePaths and stores it in
 * currentPath. It then builds an ACTION_SEND intent whose MIME type and stream URI depend on
 * whether the path contains ".mp4" and on the API level. On API 24 and later, videos get a
 * FileProvider URI whose authority follows the package checks and photos get the MediaStore URI
 * from toContentUri; older releases get a file URI. Any exception while building or starting the
 * intent is swallowed.
 */
package com.midalia.singleselector;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

final class ShareMoreClickListener
        implements View.OnClickListener {
    /**
     * The viewer whose page, path list and click time this listener reads and writes.
     */
    final ShowProductionImageActivity activity;

    ShareMoreClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Clicks less than 500 ms after the last handled click are ignored. lastClickTime is set
        // at the end, so the error toast also counts as a handled click.
        long l = System.currentTimeMillis();
        if (l - activity.lastClickTime > 500L) {
            MobclickAgent.onEvent(activity, "gallery_click_share_para", "more");
            int i = activity.pagerHelper.position;
            // The pager position can be outside imagePaths, for example after deletions.
            // Out-of-range positions show the error toast instead of sharing.
            if ((i >= 0) && (i < activity.imagePaths.size())) {
                // The catch covers getUriForFile, toContentUri and startActivity. A failure in any
                // of them ends the click silently, but lastClickTime is still updated below.
                try {
                    activity.currentPath = ((String) activity.imagePaths.get(i));
                    // This matches ".mp4" anywhere in the path, not only as the extension. The
                    // same test picks the delete message and branch.
                    if (activity.currentPath.contains(".mp4")) {
                        Intent intent = new Intent("android.intent.action.SEND");
                        File file = new File(activity.currentPath);
                        // If the file is missing, the chooser still opens, but the intent has no
                        // EXTRA_STREAM.
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setType("video/mp4");
                                // The checks run in this order, so a package that passes more than
                                // one gets the first matching authority, and the last authority is
                                // the fallback. getUriForFile throws IllegalArgumentException when
                                // no provider with that authority covers the file, and the catch
                                // above swallows it.
                                if (PackageChecker.isMixApp(activity.getPackageName())) {
                                    intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "com.camera.mix.camera.fileprovider", file));
                                } else if (PackageChecker.isZxlApp(activity.getPackageName())) {
                                    intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "com.phont.zxl.fileprovider", file));
                                } else if (PackageChecker.isOneApp(activity.getPackageName())) {
                                    intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "com.camera.one.s10.camera.fileprovider", file));
                                } else {
                                    intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "com.camera.s9.camera.fileprovider", file));
                                }
                            } else {
                                intent.setType("video/mp4");
                                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                            }
                        }
                        // The subject and text extras are set for both outcomes of the file check
                        // above.
                        intent.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.image_share));
                        intent.putExtra("android.intent.extra.TEXT", "");
                        // NEW_TASK is set on the inner intent only; createChooser wraps it in a
                        // separate intent.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
                    } else {
                        // The photo branch builds the same intent but gets its content URI from
                        // toContentUri, which may insert a MediaStore row for the file.
                        Intent intent = new Intent("android.intent.action.SEND");
                        File file = new File(activity.currentPath);
                        if (file.exists() && file.isFile()) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setType("image/*");
                                intent.putExtra("android.intent.extra.STREAM", activity.toContentUri(file));
                            } else {
                                intent.setType("image/*");
                                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                            }
                        }
                        intent.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.image_share));
                        intent.putExtra("android.intent.extra.TEXT", "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
                    }
                } catch (Exception e) {
                }
            } else {
                // The toast is wrapped so that a failure in showing it still lets the click time
                // be recorded.
                try {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
