/*
 * Adapts this package's DownloadCallback to the shared resource downloader, forwarding url,
 * folder, file name and name unchanged.
 */
package com.brinelin.imageeditlibrary.editimage.resource.background;

import android.content.Context;

/**
 * Background packs come through the tag downloader.
 */
public class ResourceDownloader {
    public static void download(Context context, String url, String dir, String fileName, String name,
                                final DownloadCallback callback) {
        // Each shared event maps one to one: start to onStarted, success to onFinished and failure
        // to onFailed. callback is called without a null check, so it must not be null.
        com.brinelin.imageeditlibrary.editimage.utils.resource.ResourceDownloader.download(context, url, dir, fileName, name,
                new com.brinelin.imageeditlibrary.editimage.utils.resource.DownloadCallback() {
                    @Override
                    public void onStart() {
                        callback.onStarted();
                    }

                    @Override
                    public void onSuccess() {
                        callback.onFinished();
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailed();
                    }
                });
    }
}
