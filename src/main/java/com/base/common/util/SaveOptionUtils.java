/*
 * Builds the list of save sizes for a picture and turns a chosen size into a stored key and back.
 * loadQualities reads only the file's bounds, swaps width and height for a quarter-turn EXIF
 * rotation, then hands them to buildQualities. getQualityKey stores a quality by its name, and
 * findQuality matches that name against a freshly built list.
 */
package com.base.common.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.base.common.R;
import com.base.common.dialog.SaveOptions;
import com.base.common.dialog.SaveQuality;

import java.util.ArrayList;
import java.util.List;

/**
 * The save sizes offered for a picture (original, three quarters, half) and the key that stores a
 * choice.
 */
public class SaveOptionUtils {
    /**
     * The order is always original, three quarters, half. Integer division rounds down, so a 1001
     * x 750 picture gives 750 x 562 and 500 x 375.
     */
    public static ArrayList<SaveQuality> buildQualities(Resources res, int width, int height) {
        ArrayList<SaveQuality> qualities = new ArrayList<>();
        qualities.add(new SaveQuality(res.getString(R.string.save_quality_original), width, height));
        qualities.add(new SaveQuality(res.getString(R.string.save_quality_middle), width * 3 / 4, height * 3 / 4));
        qualities.add(new SaveQuality(res.getString(R.string.save_quality_low), width / 2, height / 2));
        return qualities;
    }

    /** The sizes for the picture in the file, turned as its EXIF orientation says. */
    public static ArrayList<SaveQuality> loadQualities(Resources res, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight, so no pixels
        // are loaded just to learn the size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int rotation = ImageUtils.getExifRotation(path);
        // A quarter turn swaps the sides, so a 4000 x 3000 file with rotation 90 offers 3000 x
        // 4000 as its original size.
        if (rotation == 90 || rotation == 270) return buildQualities(res, options.outHeight, options.outWidth);
        return buildQualities(res, options.outWidth, options.outHeight);
    }

    /** The stored form of a choice: the quality's name, which findQuality looks up again. */
    public static String getQualityKey(SaveOptions options) {
        return options.quality == null ? null : options.quality.name;
    }

    /**
     * Matches by name and the first hit wins. A null list, a null key or a name not in the list
     * gives null.
     */
    public static SaveQuality findQuality(List<SaveQuality> qualities, String key) {
        if (qualities == null || key == null) return null;
        for (SaveQuality quality : qualities) {
            if (key.equals(quality.name)) return quality;
        }
        return null;
    }
}
