/*
 * download reports onStart on the caller's thread, runs fetch on a new named thread, and posts
 * onSuccess or onFailure to the main looper. fetch writes the response body to dir/fileName and
 * unpacks it in place when the name ends in .zip. Any I/O or URL error is reported as false after
 * the downloaded file is deleted. All calls share one OkHttpClient.
 */
package com.brinelin.imageeditlibrary.editimage.utils.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a tag or background resource into its folder. A ".zip" file is unpacked there and
 * removed; any other file is kept under its name.
 */
public class ResourceDownloader {
    /**
     * One client for all downloads, so connections and threads are pooled.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void download(Context context, final String url, final String dir, final String fileName,
                                final String name, final DownloadCallback callback) {
        // Built on the calling thread but bound to the main looper, so the result always reaches
        // the callback on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network and disk work, kept off the calling thread.
                boolean ok = fetch(url, dir, fileName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }, name).start();
    }

    static boolean fetch(String url, String dir, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                // A non-2xx status returns false before the file is opened, so nothing is written;
                // finally still closes the response.
                if (!response.isSuccessful()) return false;
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                copy(in, out);
                out.close();
            } finally {
                response.close();
            }
            if (fileName.endsWith(".zip")) {
                ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(file));
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File target = new File(folder, entry.getName());
                    // Canonical paths resolve "..", so an entry naming a place outside the folder
                    // aborts the unpack with an IOException; entries written before it stay.
                    String base = folder.getCanonicalPath();
                    String path = target.getCanonicalPath();
                    if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                        throw new IOException("Entry outside resource folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        // Entries may sit in subfolders whose directory entries come later or not
                        // at all.
                        target.getParentFile().mkdirs();
                        OutputStream out = new FileOutputStream(target);
                        // ZipInputStream reads only to the end of the current entry, so copy stops
                        // there.
                        copy(zip, out);
                        out.close();
                    }
                }
                zip.close();
                // After a full unpack only the extracted files remain.
                file.delete();
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            // Drops the partial or downloaded file; entries already unpacked are not removed.
            file.delete();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
