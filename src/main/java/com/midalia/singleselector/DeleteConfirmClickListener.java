/*
 * Runs when the user confirms a deletion. It runs an optional ad step, dismisses the dialog, then
 * deletes the current path. The video and photo branches differ only in the MediaStore table, the
 * photo-only failure event and preference cleanup, and the snap runnable. Each branch removes the
 * MediaStore row, starts a MediaScanConnection, deletes the file, then updates imagePaths and the
 * adapter in one of three ways: closing the viewer, removing the last item with a delayed snap, or
 * removing a middle item. Favourites with the same path are then purged, and the indicator,
 * buttons and status are refreshed. Everything after the ad step sits in one try, so any exception
 * silently stops the remaining steps.
 */
package com.midalia.singleselector;

import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.util.PackageChecker;
import com.base.common.util.S9AdDialog;
import com.midalia.singleselector.util.RecentPhotoStore;
import com.garnolia.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Delete-button handler. It may first show an ad, then removes the file, its MediaStore row and
 * its list entry, and refreshes the pager.
 */
final class DeleteConfirmClickListener
        implements View.OnClickListener {
    /**
     * The show listener that created this one. It gives access to the dialog, the fixed position
     * and, through its own owner, the activity.
     */
    final DeleteDialogShowListener owner;

    DeleteConfirmClickListener(DeleteDialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The ad step is skipped when isAdFree returns true or when PackageChecker.isOneApp
        // accepts the package name.
        if ((!ShowProductionImageActivity.isAdFree(owner.owner.activity))
                && (!PackageChecker.isOneApp(owner.owner.activity.getPackageName()))) {
            // fb_show_interval_times must hold a whole number of at least 1. A value of N gives a
            // 1-in-N chance of the ad. A non-numeric value or N ≤ 0 throws here, outside the try
            // below, and the delete never runs.
            int interval = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(owner.owner.activity)
                    .getString("fb_show_interval_times", "1")).intValue();
            // The random draw comes first, so it happens even when either preference flag would
            // block the ad.
            if ((owner.owner.activity.random.nextInt(interval) == 0)
                    && (!PreferenceManager.getDefaultSharedPreferences(owner.owner.activity)
                    .getBoolean("is_remove_ad", false))
                    && (!PreferenceManager.getDefaultSharedPreferences(owner.owner.activity)
                    .getBoolean("is_prime_month", false))) {
                // Only the "banner" placement is checked here, unlike the album button, which
                // tries two placements.
                if (AdManager.getInstance(owner.owner.activity.getApplicationContext()).hasAd("banner")) {
                    S9AdDialog.showAd(owner.owner.activity, "banner");
                    MobclickAgent.onEvent(owner.owner.activity, "ad_delete_show");
                    MobclickAgent.onEvent(owner.owner.activity, "ad_delete_show_para", "have");
                    MobclickAgent.onEvent(owner.owner.activity, "ad_show_para", "have");
                } else {
                    MobclickAgent.onEvent(owner.owner.activity, "ad_delete_show_para", "no");
                    MobclickAgent.onEvent(owner.owner.activity, "ad_show_para", "no");
                    // Only the miss branch requests a preload and records the request time.
                    AdManager.getInstance(owner.owner.activity.getApplicationContext()).preloadAds(owner.owner.activity, "banner");
                    // The first time, the default is now, so 0 is reported. Gaps over 30 s all go
                    // into one "31" bucket, for example 45 s reports "31". The timestamp is reset
                    // after each miss.
                    long l2 = PreferenceManager.getDefaultSharedPreferences(owner.owner.activity)
                            .getLong("ad_request_delete_time", System.currentTimeMillis());
                    long l1 = (System.currentTimeMillis() - l2) / 1000L;
                    String elapsed;
                    if (l1 > 30L) {
                        elapsed = "31";
                    } else {
                        elapsed = String.valueOf((System.currentTimeMillis() - l2) / 1000L);
                    }
                    MobclickAgent.onEvent(owner.owner.activity, "ad_delete_showfail_request_time", elapsed);
                    PreferenceManager.getDefaultSharedPreferences(owner.owner.activity).edit().putLong("ad_request_delete_time", System.currentTimeMillis()).apply();
                }
            }
        }
        // The positive button's listener replaced the default one, so the dialog does not close
        // itself and must be dismissed here.
        try {
            // A failed dismiss is ignored, so the delete still goes ahead.
            owner.dialog.dismiss();
        } catch (Exception e) {
        }
        try {
            // currentPath was set by DeleteClickListener when the dialog opened. The file deleted
            // is therefore the one on screen at that moment, not whatever is showing now.
            if (owner.owner.activity.currentPath.contains(".mp4")) {
                // currentFile is stored on the activity and replaces any earlier value.
                owner.owner.activity.currentFile = new File(owner.owner.activity.currentPath);
                if (owner.owner.activity.currentFile.exists()) {
                    String[] projection = new String[2];
                    projection[0] = "_id";
                    projection[1] = "_data";
                    // The MediaStore row is removed by matching the _data path exactly. Only the
                    // first match is deleted.
                    Cursor cursor = owner.owner.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                    // A null cursor skips the row removal, but the file is still deleted.
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                            // getPath gives currentPath in File's normalised form. A row stored
                            // under another spelling of the same location does not match.
                            if (data.equals(owner.owner.activity.currentFile.getPath())) {
                                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                owner.owner.activity.getContentResolver()
                                        .delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                "_id=" + id, null);
                                break;
                            }
                        }
                        cursor.close();
                    }
                    new ShowProductionImageActivity.MediaScanConnection(owner.owner.activity.getApplicationContext(), owner.owner.activity.currentFile.getPath());
                    // The MediaStore row is removed before the file, so the gallery does not list
                    // a missing file.
                    owner.owner.activity.currentFile.delete();
                    // Deleting the only item closes the viewer. The finish_activity broadcast lets
                    // other screens listening for it close too.
                    if ((owner.owner.activity.imagePaths == null) || (owner.owner.activity.imagePaths.size() <= 1)) {
                        // With one item or fewer the list is left unchanged. The finish broadcast
                        // goes out before this activity finishes and the gallery starts.
                        LocalBroadcastManager.getInstance(owner.owner.activity).sendBroadcast(new Intent("finish_activity"));
                        owner.owner.activity.finish();
                        RecentPhotoStore.startGallery(owner.owner.activity, owner.owner.activity.folderPath);
                    } else if (owner.position == owner.owner.activity.imagePaths.size() - 1) {
                        owner.owner.activity.imagePaths.remove(owner.position);
                        // The adapter is given the same list object, so items and imagePaths stay
                        // in step.
                        owner.owner.activity.adapter.items = owner.owner.activity.imagePaths;
                        owner.owner.activity.adapter.notifyDataSetChanged();
                        // setAdapter is called again after removing the last item. The list is
                        // hidden (alpha 0, loading dialog) until the delayed snap and idle scroll
                        // restore it.
                        owner.owner.activity.recyclerView.setAdapter(owner.owner.activity.adapter);
                        // When only one item remains, the loading dialog and fade are skipped, but
                        // the delayed runnable is still posted.
                        if (owner.owner.activity.imagePaths.size() > 1) {
                            try {
                                owner.owner.activity.loadingDialog.show();
                            } catch (Exception e) {
                            }
                            owner.owner.activity.recyclerView.setAlpha(0.0F);
                        }
                        // Posted on the recycler view, so the runnable runs on the main thread
                        // after 100 ms. It receives this listener to reach the activity.
                        owner.owner.activity.recyclerView.postDelayed(new SnapAfterVideoDeleteRunnable(this), 100L);
                    } else {
                        // Removing a middle item shifts the next one into the same index, so the
                        // pager position can stay as it is.
                        owner.owner.activity.imagePaths.remove(owner.position);
                        owner.owner.activity.adapter.items = owner.owner.activity.imagePaths;
                        owner.owner.activity.adapter.notifyDataSetChanged();
                    }
                    // deleteConfirmed is set only when a file existed and was processed. Cancel
                    // clears it.
                    owner.owner.activity.deleteConfirmed = true;
                } else {
                    // A missing file only closes the dialog. No list entry is removed and
                    // deleteConfirmed is left as it was, but favourites with this path are still
                    // purged and the refreshes still run.
                    owner.dialog.dismiss();
                }
            } else {
                owner.owner.activity.currentFile = new File(owner.owner.activity.currentPath);
                if (owner.owner.activity.currentFile.exists()) {
                    String[] projection = new String[2];
                    projection[0] = "_id";
                    projection[1] = "_data";
                    Cursor cursor = owner.owner.activity.getContentResolver()
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                            if (data.equals(owner.owner.activity.currentFile.getPath())) {
                                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                owner.owner.activity.getContentResolver()
                                        .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                "_id=" + id, null);
                                break;
                            }
                        }
                        cursor.close();
                    }
                    new ShowProductionImageActivity.MediaScanConnection(owner.owner.activity.getApplicationContext(), owner.owner.activity.currentFile.getPath());
                    // File.delete reports failure by returning false rather than throwing, so
                    // failure is detected by the exists check that follows.
                    owner.owner.activity.currentFile.delete();
                    // If the file still exists after delete(), the failure is only logged. The
                    // list entry is still removed below.
                    if (owner.owner.activity.currentFile.exists()) {
                        MobclickAgent.onEvent(owner.owner.activity, "main_deletephoto_failed");
                    }
                    // Shared preferences may hold an entry keyed by this image's path; it is
                    // cleared along with the file.
                    if (PreferenceManager.getDefaultSharedPreferences(owner.owner.activity).getString(owner.owner.activity.currentPath, null) != null) {
                        PreferenceManager.getDefaultSharedPreferences(owner.owner.activity).edit().remove(owner.owner.activity.currentPath).apply();
                    }
                    if ((owner.owner.activity.imagePaths == null) || (owner.owner.activity.imagePaths.size() <= 1)) {
                        LocalBroadcastManager.getInstance(owner.owner.activity).sendBroadcast(new Intent("finish_activity"));
                        owner.owner.activity.finish();
                        RecentPhotoStore.startGallery(owner.owner.activity, owner.owner.activity.folderPath);
                    } else if (owner.position == owner.owner.activity.imagePaths.size() - 1) {
                        owner.owner.activity.imagePaths.remove(owner.position);
                        owner.owner.activity.adapter.items = owner.owner.activity.imagePaths;
                        owner.owner.activity.adapter.notifyDataSetChanged();
                        owner.owner.activity.recyclerView.setAdapter(owner.owner.activity.adapter);
                        if (owner.owner.activity.imagePaths.size() > 1) {
                            try {
                                owner.owner.activity.loadingDialog.show();
                            } catch (Exception e) {
                            }
                            owner.owner.activity.recyclerView.setAlpha(0.0F);
                        }
                        // Same last-item handling as the video branch, with the photo snap
                        // runnable.
                        owner.owner.activity.recyclerView.postDelayed(new SnapAfterPhotoDeleteRunnable(this), 100L);
                    } else {
                        owner.owner.activity.imagePaths.remove(owner.position);
                        owner.owner.activity.adapter.items = owner.owner.activity.imagePaths;
                        owner.owner.activity.adapter.notifyDataSetChanged();
                    }
                    owner.owner.activity.deleteConfirmed = true;
                } else {
                    owner.dialog.dismiss();
                }
            }
            // Every RecentPhotoStore entry with the deleted path is removed, not just the first.
            if (RecentPhotoStore.favoriteImages.size() > 0) {
                int size = RecentPhotoStore.favoriteImages.size();
                for (int i = 0; i < size; i++) {
                    if (RecentPhotoStore.favoriteImages.get(i).path.equals(owner.owner.activity.currentPath)) {
                        RecentPhotoStore.favoriteImages.remove(i);
                        // Step back so the entry shifted into this slot is checked too
                        i--;
                        // size must shrink with the list, or the loop would read past its end.
                        size--;
                    }
                }
            }
            // The refreshes run on every path through the try, including the missing-file case and
            // after finish() in the single-item case, but not after an exception.
            owner.owner.activity.refreshIndicator();
            owner.owner.activity.refreshButtons();
            owner.owner.activity.refreshStatus();
        } catch (Exception e) {
        }
    }
}
