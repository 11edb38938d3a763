/*
 * Stand-in for the renamed quick-adapter library's base RecyclerView adapter, which no registry
 * serves: inflates the given item layout for each entry of the list, hands the holder, the entry
 * and its position to a(holder, item, position) to bind, and reports a tap on an item to the
 * listener set with a(listener).
 */
package com.b.a.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.a.a.c;

import java.util.List;

public abstract class a_2<T> extends RecyclerView.Adapter<c> {
    private final Context context;
    private final int layoutId;
    private final List<T> items;
    private com.b.a.a.b_2.a_2 listener;

    public a_2(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    public abstract void a(c holder, T item, int position);

    public void a(com.b.a.a.b_2.a_2 listener) {
        this.listener = listener;
    }

    @Override
    public c onCreateViewHolder(ViewGroup parent, int viewType) {
        return new c(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final c holder, int position) {
        a(holder, items.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
