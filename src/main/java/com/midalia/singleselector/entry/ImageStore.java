/*
 * Holds one static list of paths that one screen sets and another reads.
 */
package com.midalia.singleselector.entry;

import java.util.ArrayList;

/**
 * Hands the gallery's path list to the full-screen viewer.
 */
public class ImageStore {
    public static ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * The reference is replaced, not copied, so later changes to the passed list show through.
     */
    public static void setImagePaths(ArrayList<String> paths) {
        imagePaths = paths;
    }
}
