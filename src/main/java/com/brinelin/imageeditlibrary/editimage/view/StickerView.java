/*
 * Keeps stickers in an insertion-ordered map keyed by increasing ids and draws them in that order.
 * Only the most recently added sticker moves, by the distance of each drag step. clearStickers
 * empties the map and stops touch handling until another sticker is added.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * Stickers laid over the image; the last one added is drawn on top and moves with a drag.
 */
public class StickerView extends View {
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    private int nextId;
    private StickerItem current;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a sticker centred in the view.
     */
    public void addBitImage(Bitmap bitmap) {
        StickerItem item = new StickerItem(bitmap);
        // Uses the current view size, so the view must already be laid out; e.g. a 200 px sticker
        // in a 1080 px wide view starts at x 440.
        item.matrix.postTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        // The pre-increment makes the first id 1.
        bank.put(++nextId, item);
        current = item;
        invalidate();
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void clearStickers() {
        bank.clear();
        current = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : bank.values()) {
            canvas.drawBitmap(item.bitmap, item.matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (current == null) return false;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            current.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        // Recording the position on every event, DOWN included, makes the first MOVE measure from
        // where the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
