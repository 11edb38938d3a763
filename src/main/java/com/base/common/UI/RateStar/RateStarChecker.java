/*
 * Reads two default preferences: the rated flag written by RateStarDialog and a save count.
 */
package com.base.common.UI.RateStar;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether to ask for a rating after a save: on every fifth save until the user has rated.
 */
public class RateStarChecker {
    public static boolean shouldShow(Context context) {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean(RateStarDialog.KEY_RATED, false)) return false;
        int count = prefs.getInt("key_count_save", 0);
        // A count of 5, 10 or 15 gives true; 0, 7 or a user who has rated gives false.
        return count > 0 && count % 5 == 0;
    }
}
