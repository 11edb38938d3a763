/*
 * Turns a flat list of Image entries into the adapter's sectioned list on a background thread. The
 * result has one header entry per distinct day, newest day first, each followed by copies of that
 * day's images. onPreExecute shows a progress dialog when adapter.canShowProgress allows it and
 * records the start time. onPostExecute installs the result, refreshes the adapter, sends local
 * broadcasts, reports the elapsed time and dismisses the dialog. A null result skips the refresh
 * but still resets canShowProgress and sends the dismiss broadcast.
 */
package com.midalia.singleselector.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.midalia.singleselector.entry.Image;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TreeSet;

/**
 * Groups the images by day under date headers and hands the result to the adapter.
 */
public final class ImageLoadTask extends AsyncTask {

    /**
     * The source entries. They are only read, never modified, here.
     */
    final ArrayList images;
    final ImageAdapter adapter;
    /**
     * Created in onPreExecute only when the adapter allows it, so it may be null.
     */
    ProgressDialog progressDialog;

    public ImageLoadTask(ImageAdapter mediaAdapter, ArrayList imagesList) {
        super();
        this.adapter = mediaAdapter;
        this.images = imagesList;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadImageItems();
    }

    @Override
    protected final void onPostExecute(Object object) {
        // A null result means loadImageItems failed.
        ArrayList<Image> result = (ArrayList<Image>) object;
        super.onPostExecute(result);
        try {
            if (result != null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Runs on the main thread and replaces the adapter's list wholesale before the
                // refresh.
                adapter.images = result;
                adapter.notifyDataSetChanged();

                LocalBroadcastManager
                        .getInstance(adapter.context)
                        .sendBroadcast(new Intent("show_folder_image"));

                adapter.loadEndTime = System.currentTimeMillis();
                // Reports the time in seconds with a trailing "s": 2350 ms gives "2.35s". Loads of
                // 10 seconds or more are all reported as "11s".
                if (adapter.loadEndTime - adapter.loadStartTime < 10 * 1000) {
                    MobclickAgent.onEvent(adapter.context, "image_loading_time_para", String.valueOf((adapter.loadEndTime - adapter.loadStartTime) * 1.0f / 1000) + "s");
                } else {
                    MobclickAgent.onEvent(adapter.context, "image_loading_time_para", "11s");
                }

                // Both paths set this back to true so the next load can show its dialog.
                adapter.canShowProgress = true;
                LocalBroadcastManager
                        .getInstance(adapter.context)
                        .sendBroadcast(new Intent("dismiss_progressdialog"));
            } else {
                adapter.canShowProgress = true;
                LocalBroadcastManager
                        .getInstance(adapter.context)
                        .sendBroadcast(new Intent("dismiss_progressdialog"));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        try {
            if (adapter.canShowProgress) {
                progressDialog = new ProgressDialog(adapter.context);
                progressDialog.setMessage("Loading...");
                // The back key can cancel the dialog, but a touch outside it cannot.
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                try {
                    // Errors from showing the dialog are swallowed, so a failed show does not stop
                    // the load timing below.
                    progressDialog.show();
                } catch (Exception e) {
                }
            }
            adapter.loadStartTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }


    /**
     * Works in three passes. First it collects distinct day labels, then sorts them newest first,
     * then emits, for each label, a header followed by that day's images in source order. Every
     * label rescans the whole image list, so the cost is days times images.
     */
    private ArrayList<Image> loadImageItems() {
        try {
            ArrayList<Image> imageItems = new ArrayList<>();
            ArrayList<String> dateTags = new ArrayList<>();
            TreeSet<String> orderedUniqueNum = new TreeSet<>();
            orderedUniqueNum.clear();

            final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
            for (Image image : (ArrayList<Image>) images) {
                // Multiplying by 1000 means time is read as seconds since the epoch. The same
                // format instance is used later for grouping and for parsing in the comparator.
                orderedUniqueNum.add(sdf.format(new Date(image.time * 1000L)));
            }

            dateTags.clear();
            // The TreeSet removes duplicate labels. Its alphabetical order is thrown away by the
            // sort that follows.
            dateTags.addAll(orderedUniqueNum);

            // Parses both labels back into dates and puts later days first. A label that fails to
            // parse compares as equal.
            Collections.sort(dateTags, new Comparator() {

                private int compareDates(String d1, String d2) {//sort DESC
                    if (d1 == null && d2 == null) {
                        return 0;
                    }
                    try {
                        if (d1.equals(d2)) {
                            return 0;
                        }
                        if (d1 == null) {
                            return -1; // define: null less than new date
                        }
                        if (d2 == null) {
                            return 1; // define: new date greater than null
                        }
                        if (sdf.parse(d1).before(sdf.parse(d2))) {
                            return 1;
                        }
                        return sdf.parse(d1).after(sdf.parse(d2)) ? -1 : 0;
                    } catch (ParseException e) {
                        return 0;
                    } catch (IllegalArgumentException e) {
                        return 0;
                    }
                }

                @Override
                public final int compare(Object o1, Object o2) {
                    return compareDates((String) o1, (String) o2);
                }
            });

            imageItems.clear();
            for (String header : dateTags) {
                Image mediaDirectory = new Image();
                // A header entry carries only its type, a fixed non-null path marker and the day
                // label.
                mediaDirectory.itemType = 0;//time header
                mediaDirectory.path = "tiem_item";
                mediaDirectory.dateHeader = header;
                imageItems.add(mediaDirectory);
                for (Image photo : (ArrayList<Image>) images) {
                    if (sdf.format(new Date(photo.time * 1000L)).equals(header)) {
                        // Copies the fields the adapter uses into a new entry marked as an image
                        // cell, leaving the source entry untouched.
                        Image mediaFile = new Image();
                        mediaFile.itemType = 1;//image item
                        mediaFile.time = photo.time;
                        mediaFile.duration = photo.duration;
                        mediaFile.name = photo.name;
                        mediaFile.path = photo.path;
                        imageItems.add(mediaFile);
                    }
                }
            }
            return imageItems;
        } catch (Exception e) {
            // Any failure gives null, which onPostExecute treats as a failed load.
            return null;
        }

    }
}
