/*
 * Centres an item in a RecyclerView with a LinearLayoutManager, including grid managers that
 * extend it; other managers are ignored.
 */
package com.base.common.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Scrolls a horizontal list so the tapped item comes to the middle.
 */
public class RecyclerScrollHelper {
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        SmoothScrollToMiddle(recyclerView, position);
    }

    public static void SmoothScrollToMiddle(RecyclerView recyclerView, int position) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View child = manager.findViewByPosition(position);
        // An item that is not laid out yet has no view, so it is only scrolled into sight, not
        // centred.
        if (child == null) {
            recyclerView.smoothScrollToPosition(position);
            return;
        }
        if (manager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // Example: a child at 600–800 px in a 1080 px list has its centre at 700, so the list
            // scrolls by 700 − 540 = 160.
            int center = (child.getLeft() + child.getRight()) / 2;
            recyclerView.smoothScrollBy(center - recyclerView.getWidth() / 2, 0);
        } else {
            int center = (child.getTop() + child.getBottom()) / 2;
            recyclerView.smoothScrollBy(0, center - recyclerView.getHeight() / 2);
        }
    }
}
