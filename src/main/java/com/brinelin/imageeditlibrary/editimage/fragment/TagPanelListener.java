/*
 * Implemented by the tag page so the tag view and tag list can report removals and selections, and
 * start a download whose progress goes to the given holder.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import com.brinelin.imageeditlibrary.editimage.adapter.sticker.StickerAdapter;

/**
 * What the tag view and the tag list ask of the tag page.
 */
public interface TagPanelListener {
    void hideKeyboard();

    void onTagRemoved();

    void updatePanel();

    boolean isInactive();

    void showNextPanel();

    void downloadTag(StickerAdapter.StickerDownloadListener holder, int position);

    void onTagSelected(int position);
}
