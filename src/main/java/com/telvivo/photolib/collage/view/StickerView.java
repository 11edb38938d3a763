/*
 * Keeps the stickers in insertion order and turns one touch gesture into a mode chosen on
 * ACTION_DOWN: delete or rotate on the selected sticker's handles, or select the sticker under the
 * finger and move it. Each later ACTION_MOVE applies the change from the previous point and sets
 * changed, which this view only ever sets to true.
 */
package com.telvivo.photolib.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The stickers laid over the collage, drawn in the order they were added. A touch on the
 * selected sticker's delete handle removes it, one on its rotate handle scales and turns it, and
 * one on a sticker selects it and drags it.
 */
public class StickerView extends View {
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_ROTATE = 2;

    public StickerItem currentItem;
    /**
     * Insertion order is the drawing order, so the last entry is drawn on top.
     */
    public LinkedHashMap<Integer, StickerItem> itemMap = new LinkedHashMap<>();
    public int itemCount;
    /**
     * Set by any move, rotate or delete.
     */
    public boolean changed;

    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearSelection() {
        if (currentItem != null) {
            currentItem.selected = false;
            currentItem = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : itemMap.values()) {
            item.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_NONE;
                // Handles belong only to the selected sticker, and delete is tested before rotate,
                // so where the two overlap a tap deletes.
                if (currentItem != null && currentItem.detectDeleteRect.contains(x, y)) {
                    removeItem(currentItem);
                    // Mode stays MODE_NONE, so the rest of this gesture returns false.
                    return true;
                }
                if (currentItem != null && currentItem.detectRotateRect.contains(x, y)) {
                    mode = MODE_ROTATE;
                } else {
                    // The topmost sticker under the finger is picked.
                    List<Integer> keys = new ArrayList<>(itemMap.keySet());
                    StickerItem touched = null;
                    // Walks back from the last added, which is drawn topmost, so among overlapping
                    // stickers the touch goes to the one on top.
                    for (int i = keys.size() - 1; i >= 0 && touched == null; i--) {
                        StickerItem item = itemMap.get(keys.get(i));
                        if (item.contains(x, y)) {
                            touched = item;
                        }
                    }
                    if (touched == null) {
                        // A touch on no sticker keeps the current selection and is not consumed,
                        // so the rest of the gesture goes elsewhere.
                        return false;
                    }
                    if (currentItem != null) {
                        currentItem.selected = false;
                    }
                    currentItem = touched;
                    currentItem.selected = true;
                    mode = MODE_MOVE;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    currentItem.translate(x - lastX, y - lastY);
                } else if (mode == MODE_ROTATE) {
                    // Passes the previous and current finger points, so each event scales and
                    // turns the sticker by its own small step.
                    currentItem.rotateAndScale(lastX, lastY, x, y);
                }
                if (mode != MODE_NONE) {
                    changed = true;
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether this gesture moved or rotated a sticker.
                boolean handled = mode != MODE_NONE;
                mode = MODE_NONE;
                return handled;
            default:
                return mode != MODE_NONE;
        }
    }

    private void removeItem(StickerItem item) {
        // Iterates a copy of the keys so entries can be removed from the map inside the loop, and
        // removes every key that maps to the item.
        for (Integer key : new ArrayList<>(itemMap.keySet())) {
            if (itemMap.get(key) == item) {
                itemMap.remove(key);
            }
        }
        currentItem = null;
        changed = true;
        invalidate();
    }
}
