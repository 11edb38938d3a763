package com.brinelin.imageeditlibrary.editimage.resource.background;

import android.content.Context;

import java.io.File;

/**
 * The three downloadable background packs (types one, three and four), each unpacked into its own
 * folder under the app's files. Their server is the setting "editor.resource.host". The square photo's gradient
 * and texture packs have folders of their own; a pack is ready once its folder holds files.
 */
public class BackgroundResources {
    public static final String[] RESOURCE_NAMES = {"ByTypeOne", "ByTypeThree", "ByTypeFour"};
    public static String[] RESOURCE_URLS = new String[3];

    static {
        init(null);
    }

    public static void init(Context context) {
        String host = System.getProperty("editor.resource.host", "http://127.0.0.1:8080");
        for (int i = 0; i < RESOURCE_NAMES.length; i++) {
            RESOURCE_URLS[i] = host + "/background/" + RESOURCE_NAMES[i] + ".zip";
        }
    }

    public static String getTypeOneDir(Context context) {
        return new File(context.getFilesDir(), "background/" + RESOURCE_NAMES[0]).getPath();
    }

    public static String getTypeThreeDir(Context context) {
        return new File(context.getFilesDir(), "background/" + RESOURCE_NAMES[1]).getPath();
    }

    public static String getTypeFourDir(Context context) {
        return new File(context.getFilesDir(), "background/" + RESOURCE_NAMES[2]).getPath();
    }

    public static boolean isTypeOneReady(Context context) {
        return hasFiles(getTypeOneDir(context));
    }

    public static boolean isTypeThreeReady(Context context) {
        return hasFiles(getTypeThreeDir(context));
    }

    public static boolean isTypeFourReady(Context context) {
        return hasFiles(getTypeFourDir(context));
    }

    public static String getGradientFolder(Context context) {
        return new File(context.getFilesDir(), "background/gradient").getPath();
    }

    public static boolean isGradientReady(Context context) {
        return hasFiles(getGradientFolder(context));
    }

    public static String getTextureFolder(Context context) {
        return new File(context.getFilesDir(), "background/texture").getPath();
    }

    public static boolean isTextureReady(Context context) {
        return hasFiles(getTextureFolder(context));
    }

    private static boolean hasFiles(String dir) {
        String[] names = new File(dir).list();
        return names != null && names.length > 0;
    }
}
