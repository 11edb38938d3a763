/*
 * Shows a fixed list of sticker pack names as plain text rows, and marks with a check each pack
 * whose folder under a fixed app data path holds at least one file.
 */
package com.brinelin.imageeditlibrary.editimage.store.filtershop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

/**
 * The shop's sticker page: the sticker packs the sticker tool reads, each marked with whether it
 * is on the device.
 */
public class StickerStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String DIR = "/data/data/com.phont.zxl/files/Scamera/Sticker/";
    /**
     * List order and item count come straight from this array, and each name is also the folder
     * name under DIR.
     */
    private static final String[] PACKS = {"emojis", "face", "glass", "heart", "shines", "stars"};
    private final Context context;

    public StickerStoreAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(32, 0, 32, 0);
        view.setTextColor(Color.BLACK);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(context.getResources().getDisplayMetrics().density * 56)));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The folder is listed on every bind, so a pack that arrives shows its mark the next time
        // its row is bound; a missing folder lists as null and gets no mark.
        String[] files = new File(DIR + PACKS[position]).list();
        boolean onDevice = files != null && files.length > 0;
        ((TextView) holder.itemView).setText(PACKS[position] + (onDevice ? " \u2713" : ""));
    }

    @Override
    public int getItemCount() {
        return PACKS.length;
    }
}
