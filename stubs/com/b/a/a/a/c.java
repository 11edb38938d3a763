/*
 * Stand-in for the renamed quick-adapter library's view holder, which no registry serves:
 * a(id) finds a view of the item once and keeps it.
 */
package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class c extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public c(View itemView) {
        super(itemView);
    }

    public View a(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
