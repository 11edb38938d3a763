package com.ss.phont;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * The recent save folders of one storage mode (file paths or SAF URIs), oldest first, kept in the preferences under
 * prefKey + "_size" and prefKey + "_" + index. The folder dialog lists them newest first.
 */
public final class SaveLocationList {
    private static final int MAX_SIZE = 6;
    private final SharedPreferences prefs;
    private final String prefKey;
    public final ArrayList<String> locations = new ArrayList<>();

    public SaveLocationList(Context context, String prefKey, String current) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.prefKey = prefKey;
        int size = prefs.getInt(prefKey + "_size", 0);
        for (int i = 0; i < size; i++) {
            String location = prefs.getString(prefKey + "_" + i, null);
            if (location != null) {
                locations.add(location);
            }
        }
        select(current, true);
    }

    public String getLocation(int index) {
        return locations.get(index);
    }

    /**
     * Makes the location the newest entry (dropping the oldest past six), and stores the list when asked to.
     */
    public void select(String location, boolean store) {
        locations.remove(location);
        locations.add(location);
        while (locations.size() > MAX_SIZE) {
            locations.remove(0);
        }
        if (store) {
            store();
        }
    }

    /**
     * Clears the history, keeping only the current location.
     */
    public void clearHistory(String current) {
        locations.clear();
        select(current, true);
    }

    private void store() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefKey + "_size", locations.size());
        for (int i = 0; i < locations.size(); i++) {
            editor.putString(prefKey + "_" + i, locations.get(i));
        }
        editor.apply();
    }
}
