/*
 * A plain ImageView subclass with only the layout-inflation constructor; it adds no drawing or
 * state of its own.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the adjust tool's preview (the image through a colour matrix).
 */
public class ColorMatrixImageView extends ImageView {

    public ColorMatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
