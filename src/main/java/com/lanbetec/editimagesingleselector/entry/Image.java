/*
 * Holds one image's file path and add time as public fields.
 */
package com.lanbetec.editimagesingleselector.entry;

/**
 * One image row read from MediaStore.
 */
public class Image {
    public String path;
    /**
     * MediaStore DATE_ADDED, in seconds.
     */
    public long time;
}
