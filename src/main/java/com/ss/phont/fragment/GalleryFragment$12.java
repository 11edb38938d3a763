package com.ss.phont.fragment;


/**
 * Loads the photos of the gallery page; joins with the gallery page.
 */
public final class GalleryFragment$12 implements Runnable {
    final GalleryFragment gallery;

    public GalleryFragment$12(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void run() {

    }
}
