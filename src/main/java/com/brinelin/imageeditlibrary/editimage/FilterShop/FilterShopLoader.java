/*
 * Parses the bundled shop file with Gson into JsonFilterShopData and wraps the result in a
 * FilterShopModel.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterShopData;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the shop file bundled in the assets (filter_shop.json).
 */
public class FilterShopLoader {
    public static FilterShopModel loadFilterShop(Context context) {
        // Starts with an empty data object, so a missing or unreadable asset still yields a model.
        JsonFilterShopData data = new JsonFilterShopData();
        try (Reader reader = new InputStreamReader(context.getAssets().open("filter_shop.json"), "UTF-8")) {
            // try-with-resources closes the reader. An IOException is swallowed and leaves the
            // empty default in place.
            data = new Gson().fromJson(reader, JsonFilterShopData.class);
        } catch (IOException e) {
        }
        return new FilterShopModel(data);
    }
}
