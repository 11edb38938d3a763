/*
 * Returns the shop model by delegating to loadFilterShop, adding no behaviour of its own.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.Context;

/**
 * The filter shop's name for the shop file reader.
 */
public class FilterShopDataLoader extends FilterShopLoader {
    public static FilterShopModel load(Context context) {
        return loadFilterShop(context);
    }
}
