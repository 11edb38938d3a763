/*
 * Runs one HTTP GET on a shared OkHttpClient and streams the body into dstDir/dstFileName.
 * onDownloadStart is called on the caller's thread before the request is sent. The final success
 * or failure call is always posted to the main thread. On success the flag preference is stored
 * before that post.
 */
package com.brinelin.imageeditlibrary.editimage.decor.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.base.common.util.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches one decor file into its folder. The URL is decoded first; on success the file is
 * written and the item's flag is stored as a preference, which the Available checks read.
 */
public final class ResourceDownloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void download(final Context context, String url, final String dstDir, final String dstFileName,
                                final String flag, final DownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onDownloadStart();
        Request request;
        try {
            // An address OkHttp cannot parse makes the builder throw. The failure is then reported
            // at once, on the caller's thread, right after onDownloadStart.
            request = new Request.Builder().url(StringDecoder.decode(url)).build();
        } catch (IllegalArgumentException e) {
            callback.onDownloadFailed();
            return;
        }
        // enqueue runs the callback below on an OkHttp worker thread, so the file work here stays
        // off the main thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                File file = new File(dstDir, dstFileName);
                try {
                    // A non-2xx status writes no file and ends as a failure.
                    if (response.isSuccessful() && response.body() != null) {
                        InputStream in = response.body().byteStream();
                        // dstDir must already exist. If it does not, this throws
                        // FileNotFoundException, which is an IOException, and the download fails.
                        FileOutputStream out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                        // ok is set only after the stream closes, so a write error part way leaves
                        // ok false and deletes the partial file.
                        out.close();
                        ok = true;
                    }
                } catch (IOException e) {
                    file.delete();
                } finally {
                    response.close();
                }
                final boolean success = ok;
                if (success) {
                    // Stored before the post so that, when onDownloadSuccess runs, the Available
                    // checks already see the flag.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(flag, true).apply();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onDownloadSuccess();
                        } else {
                            callback.onDownloadFailed();
                        }
                    }
                });
            }
        });
    }
}
