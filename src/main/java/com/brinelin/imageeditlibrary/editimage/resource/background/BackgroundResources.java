package com.brinelin.imageeditlibrary.editimage.resource.background;

import android.content.Context;

import java.io.File;

/**
 * Folders of the background image packs; a pack is ready once its folder holds files.
 */
public final class BackgroundResources {

    public static String getGradientFolder(Context context) {
        return new File(context.getFilesDir(), "background/gradient").getPath();
    }

    public static boolean isGradientReady(Context context) {
        return isReady(getGradientFolder(context));
    }

    public static String getTextureFolder(Context context) {
        return new File(context.getFilesDir(), "background/texture").getPath();
    }

    public static boolean isTextureReady(Context context) {
        return isReady(getTextureFolder(context));
    }

    private static boolean isReady(String folder) {
        String[] names = new File(folder).list();
        return names != null && names.length > 0;
    }
}
