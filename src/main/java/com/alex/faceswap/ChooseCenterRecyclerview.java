/*
 * A RecyclerView that centres an item: a laid-out item is smooth-scrolled by the gap between its
 * centre and the strip's centre, and any other item is jumped to first.
 */
package com.alex.faceswap;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal strip that can bring an item to its centre.
 */
public class ChooseCenterRecyclerview extends RecyclerView {

    public ChooseCenterRecyclerview(Context context) {
        super(context);
    }

    public ChooseCenterRecyclerview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolls so the item's centre meets the strip's centre; an item that is not laid out is
     * first scrolled into view with its start at the strip's centre.
     */
    public void scrollToCenter(int position) {
        // Needs a LinearLayoutManager; any other layout manager fails this cast.
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        View item = manager.findViewByPosition(position);
        if (item == null) {
            // After this jump the item is not yet centred; a later call finds it laid out and
            // centres it.
            manager.scrollToPositionWithOffset(position, getWidth() / 2);
            return;
        }
        int itemCenter = (item.getLeft() + item.getRight()) / 2;
        // Example: width 1000 and an item from 700 to 900 give centre 800 and a scroll of +300; a
        // negative gap scrolls the other way.
        smoothScrollBy(itemCenter - getWidth() / 2, 0);
    }
}
