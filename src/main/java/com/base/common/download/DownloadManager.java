/*
 * Downloads a zip archive over HTTP with OkGo into a target directory, checks that every entry
 * resolves inside that directory, unpacks it there and deletes the archive. Success is reported
 * twice: to the caller's DownloadCallback and as a local broadcast carrying the group name and
 * tag. A single shared instance keeps the first context it was given and uses it only for that
 * broadcast.
 */
package com.base.common.download;

import android.content.Context;
import android.content.Intent;

import com.blan.utilcode.util.h;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;

public class DownloadManager {
    private static DownloadManager instance;
    private final Context context;
    private final OkHttpClient client = new OkHttpClient.Builder().build();

    /**
     * Lazy creation checked both outside and inside the lock; the context from the first call is
     * kept and later contexts are ignored.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) instance = new DownloadManager(context);
            }
        }
        return instance;
    }

    private DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * onStart is called before the request, so callback must not be null here. The archive is
     * stored in targetDir as tag + ".zip" and the request carries the same tag. Errors and
     * rejected archives report nothing after onStart.
     */
    public final void download(String url, final String targetDir, final DownloadCallback callback, final String groupName, final String tag) {
        callback.onStart();
        OkGo.<File>get(url).tag(tag).execute(new FileCallback(targetDir, tag + ".zip") {
            @Override
            public final void onSuccess(Response<File> response) {
                if (response.isSuccessful()) {
                    // An exception from the check, the unpacking or the callback ends the handler;
                    // the broadcast is then skipped and the archive may stay on disk.
                    try {
                        File tempZipFile = response.body();
                        // A rejected archive is deleted, and neither the callback nor the
                        // broadcast runs.
                        if (!entriesStayInside(tempZipFile, targetDir)) {
                            if (tempZipFile.exists()) tempZipFile.delete();
                            return;
                        }
                        // unpack the downloaded archive into the target directory, then drop the archive
                        h.a(tempZipFile.getAbsolutePath(), targetDir);
                        if (tempZipFile != null && tempZipFile.exists()) tempZipFile.delete();
                        if (callback != null) callback.onSuccess(groupName, tag);
                        Intent intent = new Intent("all_download_successful");
                        intent.putExtra("urlGroupName", groupName);
                        intent.putExtra("flag", tag);
                        android.support.v4.content.LocalBroadcastManager.getInstance(DownloadManager.this.context).sendBroadcast(intent);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public final void onError(Response<File> response) {
                // The library's own error handling runs first, then any partly written file is
                // removed.
                super.onError(response);
                File tempZipFile = response.body();
                if (tempZipFile != null && tempZipFile.exists()) tempZipFile.delete();
            }
        });
    }

    /**
     * Returns true only when every entry, resolved canonically against dir, is dir itself or lies
     * under it. The prefix ends in a separator so that a sibling such as /data/x2 does not pass as
     * lying under /data/x; an entry named ../other resolves outside and makes the result false.
     */
    private static boolean entriesStayInside(File zip, String dir) throws IOException {
        File base = new File(dir).getCanonicalFile();
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                File out = new File(base, entries.nextElement().getName()).getCanonicalFile();
                if (!out.equals(base) && !out.getPath().startsWith(prefix)) return false;
            }
        } finally {
            zipFile.close();
        }
        return true;
    }

    public interface DownloadCallback {
        void onStart();

        void onSuccess(final String groupName, String flag);
    }
}
