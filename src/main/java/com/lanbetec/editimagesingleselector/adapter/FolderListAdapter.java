/*
 * Reuses the folder rows of AlbumAdapter but presets the marked row and reports taps through its
 * own listener.
 */
package com.lanbetec.editimagesingleselector.adapter;

import android.content.Context;

import com.lanbetec.editimagesingleselector.entry.ImageFolder;

import java.util.ArrayList;

/**
 * The folder list of the folder grid: marks the matched folder, or the first one.
 */
public class FolderListAdapter extends AlbumAdapter {
    public OnFolderClickListener onFolderClickListener;

    public FolderListAdapter(Context context, ArrayList<ImageFolder> folders, boolean matched, int matchedIndex) {
        super(context, folders);
        // matchedIndex is used only when matched is true. Otherwise the first row is marked.
        selectedIndex = matched ? matchedIndex : 0;
    }

    @Override
    void onFolderClick(ImageFolder folder) {
        if (onFolderClickListener != null) {
            onFolderClickListener.onFolderClick(folder);
        }
    }

    public interface OnFolderClickListener {
        void onFolderClick(ImageFolder folder);
    }
}
