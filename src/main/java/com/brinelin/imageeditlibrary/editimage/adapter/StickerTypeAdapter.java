/*
 * Shows the sticker kinds as a row of text labels and tracks which one is selected, starting with
 * the first. NAMES and PATHS are parallel arrays. A tap stores the index and the matching folder,
 * redraws the labels and asks the fragment to show that folder's stickers, passing the index
 * along.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.fragment.StickerFragment;

/**
 * The sticker kinds: the built-in watermarks (assets) and the downloaded folders. A tap shows
 * that kind's stickers.
 */
public class StickerTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must stay the same length as PATHS. getItemCount counts NAMES, and a tap indexes PATHS with
     * the same position.
     */
    private static final String[] NAMES = {"Mark", "Emoji", "Face", "Glass", "Love", "Shine", "Star"};
    /**
     * Only the first entry is an asset folder. The rest are absolute folders on disk.
     */
    private static final String[] PATHS = {"stickers/watermark",
            "/data/data/com.phont.zxl/files/Scamera/Sticker/emojis",
            "/data/data/com.phont.zxl/files/Scamera/Sticker/face",
            "/data/data/com.phont.zxl/files/Scamera/Sticker/glass",
            "/data/data/com.phont.zxl/files/Scamera/Sticker/heart",
            "/data/data/com.phont.zxl/files/Scamera/Sticker/shines",
            "/data/data/com.phont.zxl/files/Scamera/Sticker/stars"};

    public int selectedIndex;
    /**
     * Starts on the first kind, so selectedPath agrees with selectedIndex 0 before any tap.
     */
    public String selectedPath = PATHS[0];
    private final StickerFragment fragment;

    public StickerTypeAdapter(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // The padding is in pixels, not dp.
        view.setPadding(24, 0, 24, 0);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(NAMES[position]);
        // Only the text colour marks the selection. The rebind after a tap turns the previous
        // label back to white.
        view.setTextColor(position == selectedIndex ? Color.YELLOW : Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index and path are set together so the two public fields stay in step.
                selectedIndex = holder.getAdapterPosition();
                selectedPath = PATHS[selectedIndex];
                notifyDataSetChanged();
                fragment.showStickers(selectedPath, selectedIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        return NAMES.length;
    }
}
