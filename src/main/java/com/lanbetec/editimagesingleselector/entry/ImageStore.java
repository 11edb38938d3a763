/*
 * Static holder that passes one list of image paths between screens.
 */
package com.lanbetec.editimagesingleselector.entry;

import java.util.ArrayList;

/**
 * Hands the paths of the picked folder to the screen that shows them.
 */
public class ImageStore {
    public static ArrayList<String> imagePaths;

    /**
     * Stores the reference passed in, so later changes to that list show through imagePaths.
     */
    public static void setImagePaths(ArrayList<String> paths) {
        imagePaths = paths;
    }
}
