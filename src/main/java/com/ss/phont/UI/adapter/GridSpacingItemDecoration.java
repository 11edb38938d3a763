/*
 * Adds gaps between the items of a four-column RecyclerView grid, deriving each item's left, right
 * and top insets from its column and row so that the columns keep the same width.
 */
package com.ss.phont.UI.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private boolean includeEdge;

    private int spacing;

    private int spanCount = 4;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
        this.includeEdge = false;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % this.spanCount;
        if (this.includeEdge) {
            outRect.left = this.spacing - ((this.spacing * column) / this.spanCount);
            outRect.right = ((column + 1) * this.spacing) / this.spanCount;
            if (position < this.spanCount) {
                outRect.top = this.spacing;
            }
            outRect.bottom = this.spacing;
            return;
        }
        // Column c gets left = spacing*c/4 and right = spacing - spacing*(c+1)/4; with spacing 8,
        // column 0 gets 0/6, column 1 gets 2/4 and column 3 gets 6/0, so each inner gap sums to 8
        // and the outer edges stay flush.
        outRect.left = (this.spacing * column) / this.spanCount;
        outRect.right = this.spacing - (((column + 1) * this.spacing) / this.spanCount);
        // Only rows after the first get a top gap, so the first row sits against the top.
        if (position >= this.spanCount) {
            outRect.top = this.spacing;
        }
    }
}
