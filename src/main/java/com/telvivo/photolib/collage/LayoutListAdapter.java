/*
 * Base RecyclerView adapter for layout pickers; subclasses supply how one layout is drawn and what
 * a pick does. Each item is a square PreviewView 60 itemSize wide with a 6 itemSize margin, and
 * its onDraw colours the paint by selection before calling drawLayout. A tap records
 * selectedIndex, rebinds every item so only the new one is highlighted, sends a local broadcast
 * with clickAction and then calls onPicked. itemSize must be set before the first view is created,
 * or items get size 0.
 */
package com.telvivo.photolib.collage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of layouts under the collage (FreePathAdapter, PuzzleAdapter); each item draws its
 * layout. A tap selects the layout, broadcasts clickAction and calls onPicked.
 */
public abstract class LayoutListAdapter<T> extends RecyclerView.Adapter<LayoutListAdapter.LayoutHolder> {

    public boolean showTitle;
    public boolean showBorder;
    /**
     * One dp in px; items are 60 of them wide.
     */
    public float itemSize;
    public List<T> layouts = new ArrayList<>();

    private final Context context;
    private final String clickAction;
    /**
     * -1 means nothing is selected; clearSelection restores it.
     */
    int selectedIndex = -1;

    LayoutListAdapter(Context context, String clickAction) {
        this.context = context;
        this.clickAction = clickAction;
    }

    /**
     * Draws one layout in the view's bounds with the given paint, already coloured.
     */
    abstract void drawLayout(T layout, View view, Canvas canvas, Paint paint);

    abstract void onPicked(int index);

    public void clearSelection() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With itemSize 3, an item is 180 px square with 18 px margins.
        int size = (int) (60 * itemSize);
        PreviewView view = new PreviewView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        int margin = (int) (6 * itemSize);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return new LayoutHolder(view);
    }

    @Override
    public void onBindViewHolder(final LayoutHolder holder, int position) {
        holder.preview.layout = layouts.get(position);
        // Views are recycled, so content and selection must be set on every bind. invalidate then
        // forces a redraw with the new layout.
        holder.preview.setSelected(position == selectedIndex);
        holder.preview.invalidate();
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of being captured at bind, because
                // items may have moved since. NO_POSITION means the holder has no current
                // position, so the tap is dropped.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedIndex = index;
                // A full refresh is needed because the previously selected item must lose its
                // highlight too.
                notifyDataSetChanged();
                // The broadcast goes out before onPicked, so receivers hear of the tap before the
                // subclass listener runs.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(clickAction));
                onPicked(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // layouts is public and may be set to null, which counts as empty.
        return layouts == null ? 0 : layouts.size();
    }

    static final class LayoutHolder extends RecyclerView.ViewHolder {
        final LayoutListAdapter.PreviewView preview;

        LayoutHolder(LayoutListAdapter.PreviewView view) {
            super(view);
            preview = view;
        }
    }

    /**
     * One item; the selected one is drawn in the accent colour.
     */
    final class PreviewView extends View {
        T layout;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PreviewView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Drawing waits until the item has a layout and a width, because drawLayout sizes its
            // shapes from the view.
            if (layout == null || getWidth() <= 0) {
                return;
            }
            // The selected item uses the pink accent; every other item uses light grey.
            paint.setColor(isSelected() ? Color.rgb(0xFF, 0x40, 0x81) : Color.LTGRAY);
            drawLayout(layout, this, canvas, paint);
        }
    }
}
