/*
 * Equality and hashing use only path, so two entries for the same file match in lists and sets
 * whatever their other fields hold.
 */
package com.midalia.singleselector.entry;

/**
 * One gallery entry: a photo or video (itemType 1) or a date header (itemType 0).
 */
public class Image {
    public String path;
    public String name;
    public String dateHeader;
    /** DATE_ADDED, in seconds */
    public long time;
    /** video length in ms, 0 for photos */
    public long duration;
    public int itemType;

    public Image() {
    }

    @Override
    public boolean equals(Object o) {
        // An entry with a null path never equals anything, not even the same object.
        return o instanceof Image && path != null && path.equals(((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
