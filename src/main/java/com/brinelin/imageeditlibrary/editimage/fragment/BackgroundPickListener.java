/*
 * Reports a background choice: its list position plus a picture path or hex colour.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

/**
 * What the background lists report: a picture (position 0 means plain white) or a colour.
 */
public interface BackgroundPickListener {
    void onImageSelected(int position, String path);

    void onColorSelected(int position, String hexColor);
}
