/*
 * Lets the page free an adapter's bitmaps with one recycle call.
 */
package com.brinelin.imageeditlibrary.editimage.filter.adapter;

/**
 * A filter list that frees its bitmaps when the page lets it go.
 */
public interface RecyclableAdapter {
    void recycle();
}
