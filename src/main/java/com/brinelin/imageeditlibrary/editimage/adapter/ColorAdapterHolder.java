/*
 * Shows COLORS as a row of square swatches and keeps one selected position, which starts at 0.
 * setSelectedColor moves the selection from outside without telling the listener, while a tap
 * moves it and then reports the colour. Every change redraws the whole list so the old swatch
 * loses its highlight.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of colour swatches; a tap selects one and reports it.
 */
public class ColorAdapterHolder extends RecyclerView.Adapter<ColorAdapterHolder.SwatchHolder> {

    public interface ColorSelectListener {
        void onColorSelected(int color);
    }

    /**
     * BorderAdapter uses this same array, so changing or reordering it changes both lists.
     */
    static final int[] COLORS = {0xffffffff, 0xff000000, 0xffff0000, 0xffff9800, 0xffffeb3b,
            0xff4caf50, 0xff2196f3, 0xff9c27b0, 0xffe91e63, 0xff795548};

    private final Context context;
    private final ColorSelectListener listener;
    /**
     * Index into COLORS. It defaults to 0, the first swatch.
     */
    private int selectedPosition;

    public ColorAdapterHolder(Context context, ColorSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only an exact ARGB match counts. A colour not in COLORS leaves the selection and the list
     * unchanged.
     */
    public void setSelectedColor(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                selectedPosition = i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(context);
        int size = Math.round(context.getResources().getDisplayMetrics().density * 36);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // Swatches are 36 dp square, with a sixth of that as the margin on every side.
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        view.setLayoutParams(params);
        return new SwatchHolder(view);
    }

    @Override
    public void onBindViewHolder(final SwatchHolder holder, int position) {
        holder.itemView.setBackgroundColor(COLORS[position]);
        holder.itemView.setSelected(position == selectedPosition);
        // The selected swatch is drawn 20% larger than the others.
        holder.itemView.setScaleX(position == selectedPosition ? 1.2f : 1f);
        holder.itemView.setScaleY(position == selectedPosition ? 1.2f : 1f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // A holder that is being removed or not yet laid out has no position, and indexing
                // COLORS with it would throw.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = pos;
                notifyDataSetChanged();
                // Reports the colour, not the index. The listener is called without a null check,
                // so the constructor needs a non-null one.
                listener.onColorSelected(COLORS[selectedPosition]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    static final class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View itemView) {
            super(itemView);
        }
    }
}
