/*
 * Builds its name and URL tables once, when the class loads, with entries numbered from 1. Every
 * local path is the type's folder plus one destination name, picked by a zero-based position. An
 * item counts as present only when two things hold for the same position: its preference flag
 * under flagOf(type, position) is true, and its file exists. Both must be in place before the
 * xxxAvailable methods return true.
 */
package com.brinelin.imageeditlibrary.editimage.decor.download;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Names, download addresses and local places of the makeup decor items. Thumbnails and the first
 * items are in the assets; the others are downloaded from baseUrl into the app's files folder,
 * one folder per type, and marked with flagOf(type, position).
 */
public final class DecorResources {
    /**
     * Where decor items are served from: the setting "editor.resource.host", read once before the
     * URL tables below are built from it, so runs and tests point it at this machine.
     */
    public static final String baseUrl = System.getProperty("editor.resource.host", "http://127.0.0.1:8080") + "/BeautyDecors/";

    /**
     * names(count) yields "1.png" up to count + ".png"; for example, names(8) ends with "8.png".
     */
    public static final String[] FILE_NAMES = names(22);
    public static final String[] LOCAL_FILE_NAMES = names(8);
    public static final String[] DST_FILE_NAMES = names(18);
    public static final String[] CONTACT_DST_NAMES = names(22);
    /**
     * Static fields initialise in textual order, so these tables must stay below baseUrl; placed
     * above it they would read null and every URL would begin with "null". Entry i is baseUrl +
     * type + "/" + (i + 1) + ".png".
     */
    public static final String[] LASH_URLS = urls("EyeLash", 12);
    public static final String[] SHADOW_URLS = urls("EyeShadow", 12);
    public static final String[] CONTACT_URLS = urls("Contacts", 22);
    public static final String[] BROW_URLS = urls("EyeBrow", 18);
    public static final String[] BLUSH_URLS = urls("Blush", 14);

    private static String[] names(int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = (i + 1) + ".png";
        }
        return names;
    }

    private static String[] urls(String type, int count) {
        String[] urls = new String[count];
        for (int i = 0; i < count; i++) {
            urls[i] = baseUrl + type + "/" + (i + 1) + ".png";
        }
        return urls;
    }

    /**
     * The key uses the position as given, while file names are one-based: position 0 of EyeLash
     * pairs the key "beauty_decor_EyeLash_0" with the file "1.png".
     */
    public static String flagOf(String type, int position) {
        return "beauty_decor_" + type + "_" + position;
    }

    /**
     * Each type gets its own subfolder under BeautyDecors in the app's external files directory;
     * nothing here creates it.
     */
    private static String dir(Context context, String type) {
        return new File(context.getExternalFilesDir(null), "BeautyDecors" + File.separator + type).getAbsolutePath();
    }

    /**
     * The && short-circuits, so the disk is checked only when the flag is set; a file with no
     * flag, or a flag whose file has gone, both give false.
     */
    private static boolean available(Context context, String type, String path, int position) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(flagOf(type, position), false)
                && new File(path).exists();
    }

    public static String lashDir(Context context) {
        return dir(context, "EyeLash");
    }

    public static String shadowDir(Context context) {
        return dir(context, "EyeShadow");
    }

    public static String contactDir(Context context) {
        return dir(context, "Contacts");
    }

    public static String browDir(Context context) {
        return dir(context, "EyeBrow");
    }

    public static String blushDir(Context context) {
        return dir(context, "Blush");
    }

    /**
     * Positions run 0 to 17 for lashes, shadows, brows and blush, the length of DST_FILE_NAMES; a
     * larger one throws ArrayIndexOutOfBoundsException.
     */
    public static String lashPath(Context context, int position) {
        return lashDir(context) + File.separator + DST_FILE_NAMES[position];
    }

    public static String shadowPath(Context context, int position) {
        return shadowDir(context) + File.separator + DST_FILE_NAMES[position];
    }

    /**
     * Contacts use their own 22-name table, so positions 0 to 21 are valid here.
     */
    public static String contactPath(Context context, int position) {
        return contactDir(context) + File.separator + CONTACT_DST_NAMES[position];
    }

    public static String browPath(Context context, int position) {
        return browDir(context) + File.separator + DST_FILE_NAMES[position];
    }

    public static String blushPath(Context context, int position) {
        return blushDir(context) + File.separator + DST_FILE_NAMES[position];
    }

    public static boolean lashAvailable(Context context, int position) {
        return available(context, "EyeLash", lashPath(context, position), position);
    }

    public static boolean shadowAvailable(Context context, int position) {
        return available(context, "EyeShadow", shadowPath(context, position), position);
    }

    public static boolean contactAvailable(Context context, int position) {
        return available(context, "Contacts", contactPath(context, position), position);
    }

    public static boolean browAvailable(Context context, int position) {
        return available(context, "EyeBrow", browPath(context, position), position);
    }

    public static boolean blushAvailable(Context context, int position) {
        return available(context, "Blush", blushPath(context, position), position);
    }
}
