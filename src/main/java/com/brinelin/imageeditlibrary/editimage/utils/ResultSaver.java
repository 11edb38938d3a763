/*
 * save picks a timestamped path and the size choices, then either reads stored choices or shows
 * the dialog. Both routes end in write, which scales and writes in an AsyncTask and then, on the
 * main thread, registers the file with the media scanner and opens the share screen. save must run
 * on the main thread, since it shows a dialog and starts the task.
 */
package com.brinelin.imageeditlibrary.editimage.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.base.common.ShareActivity;
import com.base.common.dialog.SaveCallback;
import com.base.common.dialog.SaveOptions;
import com.base.common.dialog.SaveOptionsDialog;
import com.base.common.dialog.SaveQuality;
import com.base.common.util.FileUtils;
import com.base.common.util.SaveOptionUtils;
import com.brinelin.imageeditlibrary.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Saves a finished picture as the editor does: the save dialog (until "Don't show again" is
 * ticked) picks the size and format, the picture is written to the save folder off the main
 * thread, and the share screen opens on it.
 */
public class ResultSaver {
    public static void save(final Activity activity, final Bitmap result) {
        // A null result does nothing and shows no message.
        if (result == null) return;
        // The name comes from the current time in milliseconds; the .jpg ending is swapped for
        // .png in write when PNG is chosen.
        final String path = new File(FileUtils.getSaveDir(activity), "IMG_" + System.currentTimeMillis() + ".jpg")
                .getPath();
        ArrayList<SaveQuality> qualities = SaveOptionUtils.buildQualities(activity.getResources(), result.getWidth(),
                result.getHeight());
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // As in the editor: once "Don't show again" is ticked, the stored quality and format are
        // used.
        if (!preferences.getBoolean("edit_save_dialog_need_show", true)) {
            String quality = preferences.getString("edit_save_quality_without_show_save_dialog", null);
            String format = preferences.getString("edit_save_format_without_show_save_dialog", null);
            // If either stored value is missing, the save is abandoned with an error message.
            if (quality == null || format == null) {
                Toast.makeText(activity, R.string.edit_error, Toast.LENGTH_SHORT).show();
                return;
            }
            SaveOptions options = new SaveOptions();
            // The stored key is matched against the size choices built for this picture's size.
            options.quality = SaveOptionUtils.findQuality(qualities, quality);
            options.format = format;
            write(activity, result, path, options);
            return;
        }
        new SaveOptionsDialog(activity, "Original", ".jpg", path, qualities, new SaveCallback() {
            @Override
            public void onSaved(final SaveOptions options, boolean showAgain) {
                // Unticking show-again stores the chosen quality key and format under the same
                // keys read above, so the next save skips the dialog.
                if (!showAgain) {
                    preferences.edit().putBoolean("edit_save_dialog_need_show", false)
                            .putString("edit_save_quality_without_show_save_dialog", SaveOptionUtils.getQualityKey(options))
                            .putString("edit_save_format_without_show_save_dialog", options.format).apply();
                }
                write(activity, result, path, options);
            }

            @Override
            public void onFailed() {
                Toast.makeText(activity, R.string.edit_error, Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    private static void write(final Activity activity, final Bitmap result, final String path, final SaveOptions options) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                SaveQuality quality = options.quality;
                // Sizes are compared by width only; a choice of the picture's own width writes
                // result unchanged, and any other width writes a scaled copy.
                Bitmap bitmap = quality.width == result.getWidth() ? result
                        : Bitmap.createScaledBitmap(result, quality.width, quality.height, true);
                if (".png".equals(options.format)) {
                    // Example: IMG_123.jpg becomes IMG_123.png.
                    String png = path.replace(".jpg", ".png");
                    return BitmapUtils.savePng(bitmap, png) ? png : null;
                }
                return BitmapUtils.saveJpeg(bitmap, path) ? path : null;
            }

            @Override
            protected void onPostExecute(String saved) {
                // A failed write shows the save error and opens nothing.
                if (saved == null) {
                    Toast.makeText(activity, R.string.save_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                MediaScanner.scanFile(activity.getApplicationContext(), saved);
                Intent intent = new Intent(activity, ShareActivity.class);
                // The share screen gets the path actually written, with its png or jpg ending.
                intent.putExtra("extra_output", saved);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);
            }
        }.execute();
    }
}
