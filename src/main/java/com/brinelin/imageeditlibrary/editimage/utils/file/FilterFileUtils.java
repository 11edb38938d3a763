/*
 * Resolves the filter folder from a static group name and checks whether it holds anything.
 */
package com.brinelin.imageeditlibrary.editimage.utils.file;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;

import java.io.File;

/**
 * Where the overlay filters of the chosen group (FilterListFragment.filterType) lie: the group's
 * folder under the app's files, as the filter shop unpacks it.
 */
public class FilterFileUtils {
    public static String getFilterDirPath(Context context) {
        // With no group chosen, the folder "filter" is used.
        String group = FilterListFragment.filterType == null ? "filter" : FilterListFragment.filterType;
        return new File(context.getFilesDir(), group).getPath();
    }

    public static boolean hasFilterFiles(Context context) {
        // list returns null for a missing folder or a non-folder, so both give false, as an empty
        // folder does.
        String[] names = new File(getFilterDirPath(context)).list();
        return names != null && names.length > 0;
    }
}
