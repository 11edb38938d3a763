/*
 * ResourceDownloader calls onDownloadStart first, then exactly one of the other two.
 */
package com.brinelin.imageeditlibrary.editimage.decor.download;

/**
 * Progress of one decor download.
 */
public interface DownloadCallback {
    void onDownloadStart();

    void onDownloadSuccess();

    void onDownloadFailed();
}
