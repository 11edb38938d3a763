/*
 * Holds one directory's display name and the list of images the folder loader groups under it.
 */
package com.lanbetec.editimagesingleselector.entry;

import java.util.ArrayList;

/**
 * The images of one directory, newest first.
 */
public class ImageFolder {
    public String name;
    public ArrayList<Image> images = new ArrayList<>();
}
