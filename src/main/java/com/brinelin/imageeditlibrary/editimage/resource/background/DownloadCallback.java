/*
 * Tells a caller when one background pack download starts, finishes or fails.
 */
package com.brinelin.imageeditlibrary.editimage.resource.background;

/**
 * Progress of one background pack download; every call comes on the main thread.
 */
public interface DownloadCallback {
    void onStarted();

    void onFinished();

    void onFailed();
}
