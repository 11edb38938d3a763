/*
 * Lists one "Abc" sample per FONT_PATHS entry, each drawn with TypefaceLoader's typeface for its
 * position, and highlights the selected one. A tap on position 0 or 1 reports that font's path. A
 * tap further on reports only the position, since those entries have no path. setSelectedFont and
 * resetSelection change the highlight without calling the listener.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.utils.resource.TypefaceLoader;

/**
 * The tag fonts: positions 0 and 1 are font files (the default and a bundled asset), the rest
 * come from TypefaceLoader.
 */
public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface FontSelectListener {
        void onFontSelected(int position, String path);

        void onFontPositionSelected(int position);
    }

    /**
     * Has one entry per list item, because getItemCount returns its length.
     */
    static final String[] FONT_PATHS = {"", "google_font/Roboto-Regular.ttf", null, null, null};

    /**
     * -1 means no font is highlighted.
     */
    public int selectedPosition = -1;
    private final Context context;
    private final FontSelectListener listener;

    public FontAdapter(Context context, FontSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Finds the position whose path equals path, skipping null entries. A path not in the table
     * leaves nothing highlighted. The loop never breaks, so a repeated path would select its last
     * position.
     */
    public void setSelectedFont(String path) {
        selectedPosition = -1;
        for (int i = 0; i < FONT_PATHS.length; i++) {
            if (FONT_PATHS[i] != null && FONT_PATHS[i].equals(path)) {
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public void resetSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // The padding is in pixels, not dp.
        view.setPadding(24, 0, 24, 0);
        view.setText("Abc");
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setTypeface(TypefaceLoader.getTypeface(context, position));
        // Only the text colour marks the selection.
        view.setTextColor(position == selectedPosition ? Color.YELLOW : Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                // Only positions 0 and 1 have a path. A tap on 1 reports (1, the Roboto asset
                // path), while a tap on 3 reports just 3.
                if (selectedPosition < 2) {
                    listener.onFontSelected(selectedPosition, FONT_PATHS[selectedPosition]);
                } else {
                    listener.onFontPositionSelected(selectedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return FONT_PATHS.length;
    }
}
