/*
 * A mutable pairing of a display name with an image list. The list starts empty and is filled by
 * whoever builds the album.
 */
package com.midalia.singleselector.entry;

import java.util.ArrayList;

/**
 * A named group of images: a folder, all photos, or the favourites.
 */
public class Album {
    public String name;
    public ArrayList<Image> images = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }
}
