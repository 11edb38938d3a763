package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shape tool's canvas: the image drawn centred at its given size. mode 1 means a shape is
 * being placed, 0 none.
 */
public class FrameView extends View {
    public int mode;
    private Bitmap bitmap;

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * The image as drawn here, at the bitmap's own size; null without a bitmap.
     */
    public Bitmap getFrameCanvasBitmap() {
        if (bitmap == null || bitmap.isRecycled()) return null;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f, null);
        }
    }
}
