/*
 * Plain holder for one filter group of the shop. Whoever builds it writes the fields directly.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

/**
 * One filter group of the shop: where its pack is, how it is named and shown, and whether it is
 * on the device or coming. filterKey is the group's folder name, the flag its download reports.
 */
public class FilterItem {
    public String url;
    public String groupClass;
    public String groupName;
    public String localDirectory;
    public String size;
    public int totalAmount;
    public String filterKey;
    public boolean isDownloaded;
    public boolean isDownloading;

    @Override
    public String toString() {
        // Debug text shaped like "class - name (dir, size)". Null fields print as "null".
        return groupClass + " - " + groupName + " (" + localDirectory + ", " + size + ")";
    }
}
