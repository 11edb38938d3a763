/*
 * Pairs a sticker bitmap with the matrix that StickerView draws it through and adds drag offsets
 * to.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One sticker on the StickerView: its bitmap and the matrix that places it in view coordinates.
 */
public class StickerItem {
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();

    public StickerItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
