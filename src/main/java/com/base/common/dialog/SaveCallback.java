/*
 * A pair of callbacks: onSaved carries the chosen SaveOptions and a repeat flag, and onFailed
 * carries nothing.
 */
package com.base.common.dialog;

/**
 * What SaveOptionsDialog reports: the options to save with, and whether to show the dialog again;
 * or that no save can be made.
 */
public interface SaveCallback {
    void onSaved(SaveOptions options, boolean showAgain);

    void onFailed();
}
