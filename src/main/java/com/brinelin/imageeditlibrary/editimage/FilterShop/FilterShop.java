/*
 * Builds paths for a filter group from the app's files folder and the group's folder name, and
 * lists that folder's entries sorted by name.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Where a filter group's pack comes from and where it is unpacked: a folder named after the
 * group under the app's files. Its filters are the pictures in that folder, in name order.
 */
public class FilterShop {
    /**
     * Gives a list holding the item's url, or an empty list when url is null.
     */
    public static ArrayList<String> getFilterGroupUrls(FilterItem item) {
        ArrayList<String> urls = new ArrayList<>();
        if (item.url != null) urls.add(item.url);
        return urls;
    }

    public static String getSaveDir(String filesDir, String localDirectory) {
        return filesDir + File.separator + localDirectory;
    }

    public static String getFilterGroupDir(String filesDir, String localDirectory) {
        return getSaveDir(filesDir, localDirectory);
    }

    public static String[] getFilterNames(String filesDir, String localDirectory) {
        String[] names = new File(getSaveDir(filesDir, localDirectory)).list();
        // File.list returns null when the folder is missing or cannot be read, such as before the
        // pack is unpacked. An empty array keeps the callers' loops working.
        if (names == null) return new String[0];
        // Sorting fixes the order, because File.list returns entries in no set order.
        Arrays.sort(names);
        return names;
    }

    public static String[] getFilterPaths(String filesDir, String localDirectory) {
        String[] names = getFilterNames(filesDir, localDirectory);
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each path joins the group folder and the entry name with the separator.
            paths[i] = getSaveDir(filesDir, localDirectory) + File.separator + names[i];
        }
        return paths;
    }
}
