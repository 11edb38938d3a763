/*
 * Shows one square swatch per entry of ColorAdapterHolder.COLORS. On a tap it passes that colour
 * to the public onItemClickListener, if one is set. It keeps no selection, so taps never change
 * how the list looks.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.editimage.fragment.BorderFragment;

/**
 * The border colours; a tap reports the colour to onItemClickListener.
 */
public class BorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int color);
    }

    public OnItemClickListener onItemClickListener;
    private final BorderFragment fragment;

    public BorderAdapter(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(fragment.getContext());
        // Swatches are 40 dp square, with an eighth of that (5 dp) as the margin on each side.
        int size = Math.round(parent.getResources().getDisplayMetrics().density * 40);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        view.setLayoutParams(params);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(ColorAdapterHolder.COLORS[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time rather than at bind time, so it follows any
                    // later moves of the holder.
                    onItemClickListener.onItemClick(ColorAdapterHolder.COLORS[holder.getAdapterPosition()]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ColorAdapterHolder.COLORS.length;
    }
}
