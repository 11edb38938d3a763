/*
 * refresh composes outputBitmap: a fill over the whole view, then scaledBitmap drawn unscaled at
 * (rectLeft, rectTop). onDraw only copies outputBitmap to the screen, and getCompoundBitmap
 * returns a copy of it. The colour and fill-mode setters redraw at once; setFillBitmap and
 * setFillBitmapType only store, so a caller must refresh after them. A refresh before layout or
 * without scaledBitmap draws nothing, and onSizeChanged repeats it once the view has a size.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The background tool's canvas: the whole view filled with a colour or a picture, and the scaled
 * image drawn where it is shown (bitmapRect). outputBitmap holds the last drawn result.
 */
public class BackgroundView extends View {
    public RectF bitmapRect;
    public float rectLeft;
    public float rectTop;
    public float rectRight;
    public float rectBottom;
    public Bitmap scaledBitmap;
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * Reused across refreshes and replaced only when the view's size changes.
     */
    public Bitmap outputBitmap;
    private String fillBitmapType;
    private boolean isFillColor = true;
    /**
     * Opaque white.
     */
    private int fillColor = 0xffffffff;
    private Bitmap fillBitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillBitmapType(String type) {
        fillBitmapType = type;
    }

    public void setIsFillColor(boolean isFillColor) {
        this.isFillColor = isFillColor;
        refresh();
    }

    public void setFillColor(int color) {
        fillColor = color;
        refresh();
    }

    public void setFillBitmap(Bitmap bitmap) {
        fillBitmap = bitmap;
    }

    /**
     * Redraws outputBitmap at the view's size. Type two and colour fills paint one colour; the
     * picture types stretch the picture over the whole view.
     */
    public void refresh() {
        if (getWidth() <= 0 || getHeight() <= 0 || scaledBitmap == null || scaledBitmap.isRecycled()) return;
        // Example: a change from 1080x1440 to 1440x1080 makes a new bitmap; at the same size the
        // old one is redrawn in place.
        if (outputBitmap == null || outputBitmap.isRecycled()
                || outputBitmap.getWidth() != getWidth() || outputBitmap.getHeight() != getHeight()) {
            outputBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(outputBitmap);
        // A missing or recycled picture falls back to the colour, so a picture fill still yields a
        // full background.
        if (isFillColor || "type_two".equals(fillBitmapType) || fillBitmap == null || fillBitmap.isRecycled()) {
            canvas.drawColor(fillColor);
        } else {
            // A null source rect takes the whole picture and stretches it to the view, ignoring
            // its aspect ratio.
            canvas.drawBitmap(fillBitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
        canvas.drawBitmap(scaledBitmap, rectLeft, rectTop, paint);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outputBitmap != null && !outputBitmap.isRecycled()) {
            canvas.drawBitmap(outputBitmap, 0, 0, null);
        }
    }

    /**
     * A copy of the drawn result, or null before anything was drawn.
     */
    public Bitmap getCompoundBitmap() {
        if (outputBitmap == null || outputBitmap.isRecycled()) return null;
        // A copy, so the caller may keep or recycle it while the view goes on redrawing into
        // outputBitmap.
        return outputBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
