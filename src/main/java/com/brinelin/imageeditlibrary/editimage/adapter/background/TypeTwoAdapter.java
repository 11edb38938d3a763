/*
 * Shows fixed colour swatches from the colors array and reports the tapped swatch's position and
 * hex text to a BackgroundPickListener. Its highlight position starts empty. clearSelection
 * removes the highlight without telling the listener, and release drops the listener and context,
 * so later taps only move the highlight.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundPickListener;

/**
 * Background type two: plain colours (hex without '#'); position 0 is white.
 */
public class TypeTwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Six hex digits without '#'. Binding adds the '#' for Color.parseColor, which throws on
     * malformed text, and the listener gets the text without it, such as "000000" for position 1.
     */
    public String[] colors = {"ffffff", "000000", "f44336", "ff9800", "ffeb3b", "4caf50", "2196f3", "9c27b0", "e91e63"};
    public int selectedPosition = -1;
    public BackgroundPickListener listener;
    private Context context;

    public TypeTwoAdapter(Context context, BackgroundPickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void release() {
        listener = null;
        context = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        // Swatches are 40 dp square with no margin.
        int size = Math.round(parent.getResources().getDisplayMetrics().density * 40);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(Color.parseColor("#" + colors[position]));
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // A holder without a position is ignored, so a tap during a change cannot index
                // outside colors.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = pos;
                notifyDataSetChanged();
                // After release the listener is null, so the tap moves the highlight but reports
                // nothing.
                if (listener != null) {
                    listener.onColorSelected(selectedPosition, colors[selectedPosition]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}
