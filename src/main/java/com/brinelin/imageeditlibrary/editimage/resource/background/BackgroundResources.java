/*
 * Builds download URLs and local folders for background packs and reports whether a folder is
 * ready, meaning it lists at least one entry. The URLs are filled once when the class loads, from
 * a system property with a local default. When their folders are empty, the gradient and texture
 * checks also fill them from the app's assets, so their first call may copy files.
 */
package com.brinelin.imageeditlibrary.editimage.resource.background;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The three downloadable background packs (types one, three and four), each unpacked into its own
 * folder under the app's files. Their server is the setting "editor.resource.host". The square photo's gradient
 * and texture packs have folders of their own; a pack is ready once its folder holds files. The gradients and
 * textures ship with the app (assets background/gradient and background/texture) and are copied into their folders
 * when first asked for.
 */
public class BackgroundResources {
    public static final String[] RESOURCE_NAMES = {"ByTypeOne", "ByTypeThree", "ByTypeFour"};
    /**
     * Same order as RESOURCE_NAMES: index 0 is type one, 1 is type three and 2 is type four.
     */
    public static String[] RESOURCE_URLS = new String[3];

    static {
        // Runs when the class loads, so the URLs are set before any method is used; the context
        // argument is not read.
        init(null);
    }

    public static void init(Context context) {
        String host = System.getProperty("editor.resource.host", "http://127.0.0.1:8080");
        for (int i = 0; i < RESOURCE_NAMES.length; i++) {
            // E.g. a host H gives H/background/ByTypeOne.zip for index 0.
            RESOURCE_URLS[i] = host + "/background/" + RESOURCE_NAMES[i] + ".zip";
        }
    }

    public static String getTypeOneDir(Context context) {
        // Each pack unpacks into files/background/ followed by its name, e.g.
        // files/background/ByTypeThree for type three.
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
        // The copy runs before the check, so this returns true once the asset folder had files to
        // copy.
        return hasFiles(copyAssets(context, "background/gradient", getGradientFolder(context)));
    }

    public static String getTextureFolder(Context context) {
        return new File(context.getFilesDir(), "background/texture").getPath();
    }

    public static boolean isTextureReady(Context context) {
        return hasFiles(copyAssets(context, "background/texture", getTextureFolder(context)));
    }

    /**
     * Copies the files of the asset folder into dir when dir holds none; returns dir.
     */
    private static String copyAssets(Context context, String assetDir, String dir) {
        if (!hasFiles(dir)) {
            try {
                new File(dir).mkdirs();
                // Every entry of the asset folder is copied flat into dir under the same name.
                for (String name : context.getAssets().list(assetDir)) {
                    InputStream in = context.getAssets().open(assetDir + "/" + name);
                    FileOutputStream out = new FileOutputStream(new File(dir, name));
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return dir;
    }

    private static boolean hasFiles(String dir) {
        String[] names = new File(dir).list();
        // File.list returns null when dir is missing or not a directory, which counts as not
        // ready.
        return names != null && names.length > 0;
    }
}
