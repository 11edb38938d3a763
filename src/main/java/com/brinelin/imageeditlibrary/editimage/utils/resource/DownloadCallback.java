/*
 * Three-step listener used by ResourceDownloader.download for one fetch.
 */
package com.brinelin.imageeditlibrary.editimage.utils.resource;

/**
 * Progress of one resource download; every call comes on the main thread.
 */
public interface DownloadCallback {
    void onStart();

    void onSuccess();

    void onFailure();
}
