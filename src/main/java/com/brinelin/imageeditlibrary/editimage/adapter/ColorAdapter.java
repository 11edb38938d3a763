/*
 * Keeps the swatch row and selection behaviour of ColorAdapterHolder under the tag page's name and
 * adds nothing.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.content.Context;

/**
 * The tag page's text colours: the same swatch row as the paint page.
 */
public class ColorAdapter extends ColorAdapterHolder {
    public ColorAdapter(Context context, ColorSelectListener listener) {
        super(context, listener);
    }
}
