/*
 * Lays out a RecyclerView as a grid whose span count is fixed at four, so only a context is needed
 * to build it.
 */
package com.ss.phont;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The "more" menu's grid: four items a row.
 */
public final class MyRecyclerViewLayoutManager extends GridLayoutManager {
    public MyRecyclerViewLayoutManager(Context context) {
        super(context, 4);
    }
}
