/*
 * Toggles the photo in view in the shared favourites list: if remove finds an equal Image it is
 * dropped, otherwise it is added. The favourite icon is then redrawn to match.
 */
package com.ss.phont.fragment;

import android.view.View;

import com.midalia.singleselector.entry.Image;
import com.midalia.singleselector.util.RecentPhotoStore;

/**
 * Marks or unmarks the photo in view as a favourite.
 */
public final class FavoriteClickListener implements View.OnClickListener {
    final GalleryFragment gallery;

    public FavoriteClickListener(GalleryFragment gallery) {
        this.gallery = gallery;
    }

    @Override
    public void onClick(View v) {
        if (gallery.currentPath() == null) {
            return;
        }
        com.umeng.analytics.MobclickAgent.onEvent(gallery.getActivity(), "gallery_clikc_collect");
        Image image = gallery.currentImage();
        // Matching depends on how Image defines equality, because currentImage returns a new
        // object on every call.
        if (!RecentPhotoStore.favoriteImages.remove(image)) {
            RecentPhotoStore.favoriteImages.add(image);
        }
        gallery.updateFavoriteIcon();
    }
}
