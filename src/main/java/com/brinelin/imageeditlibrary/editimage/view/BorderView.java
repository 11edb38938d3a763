/*
 * setBorder stores the image and colour and shows a freshly composed bitmap. getCompoundBitmap
 * paints the colour over a larger bitmap and draws the image inset by the border, so the border
 * frames the image.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The border tool's preview: the image with a coloured border of borderWidth (a share of the
 * shorter side) drawn around it.
 */
public class BorderView extends ImageView {
    public Bitmap bitmap;
    public int borderColor = 0xffffffff;
    public float borderWidth = 0.05f;

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorder(Bitmap bitmap, int color) {
        this.bitmap = bitmap;
        this.borderColor = color;
        // Changing borderWidth takes effect only at the next setBorder.
        setImageBitmap(getCompoundBitmap());
    }

    /**
     * The image inside its border, at the image's size plus the border on each side.
     */
    public Bitmap getCompoundBitmap() {
        if (bitmap == null || bitmap.isRecycled()) return null;
        // Example: a 1000x800 image at 0.05 gets a 40px border and a 1080x880 result.
        int border = Math.round(Math.min(bitmap.getWidth(), bitmap.getHeight()) * borderWidth);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + border * 2, bitmap.getHeight() + border * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(borderColor);
        canvas.drawBitmap(bitmap, border, border, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
