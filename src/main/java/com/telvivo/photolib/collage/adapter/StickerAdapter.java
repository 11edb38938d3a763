/*
 * Shows sticker thumbnails loaded with Glide, either from app assets or from a folder on storage.
 * It highlights the last tapped sticker and passes that sticker's path to
 * StickerFragment.addSticker. loadStickers replaces the whole path list and sets fromAssets, which
 * binding then reads to decide how a path becomes an image source. clearSelection removes the
 * highlight without touching the list.
 */
package com.telvivo.photolib.collage.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.editor.StickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds asset-relative paths or absolute file paths, depending on fromAssets; loadStickers
     * replaces the whole list.
     */
    private List<String> stickerPaths = new ArrayList();
    public boolean fromAssets;
    /**
     * -1 means no row is highlighted; a tap sets it and clearSelection resets it.
     */
    int selectedPosition = -1;
    StickerFragment listener;

    public StickerAdapter(StickerFragment listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.stickerPaths.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sticker_item, parent, false);
        return new StickerViewHolder(v);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
        final String path = this.stickerPaths.get(position);
        // Resource 0 clears any highlight background that a recycled row view still carries from
        // an earlier position.
        if (this.selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.shape_fliter_item_bg);
        } else {
            holder.itemView.setBackgroundResource(0);
        }

        if (this.fromAssets) {
            Glide.with(this.listener).load(Uri.parse(new StringBuilder("file:///android_asset/")
                    .append(String.valueOf(path)).toString())).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().placeholder(R.drawable.sticker_place_holder_icon)
                    .into(stickerViewHolder.stickerImage);
        } else {
            // File paths go to Glide as plain strings, with the same caching and placeholder
            // settings as asset paths.
            Glide.with(this.listener).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().placeholder(R.drawable.sticker_place_holder_icon).into(stickerViewHolder.stickerImage);
        }

        stickerViewHolder.stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding all rows moves the highlight to this sticker before its path is sent
                // to the fragment.
                selectedPosition = position;
                StickerAdapter.this.notifyDataSetChanged();
                if (StickerAdapter.this.listener != null) {
                    StickerAdapter.this.listener.addSticker(path);
                }
            }
        });
    }

    /**
     * 加载指定路径的sticker
     *
     * @param path 是文件路径或者assets文件夹的名称
     * @param type 路径还是assets
     */
    public void loadStickers(String path, int type) {
        // Clearing first means an empty or unreadable folder leaves the list empty rather than
        // showing the previous set.
        this.stickerPaths.clear();
        // Type 0 means assets: the twenty names A01 to A10, B01 to B05 and C01 to C05 are fixed
        // here rather than read from the folder, so each must exist under that asset folder.
        if (type == 0) {
            fromAssets = true;
            Collections.addAll(this.stickerPaths, new String[]{path + "/A01.png", path + "/A02.png", path + "/A03.png", path + "/A04.png", path + "/A05.png", path + "/A06.png", path + "/A07.png", path + "/A08.png", path + "/A09.png", path + "/A10.png", path + "/B01.png", path + "/B02.png", path + "/B03.png", path + "/B04.png", path + "/B05.png", path + "/C01.png", path + "/C02.png", path + "/C03.png", path + "/C04" +
                    "" +
                    ".png", path + "/C05.png"});
        } else {
            fromAssets = false;
            try {
                // Any other type lists the directory itself. Entries are added in whatever order
                // listFiles returns, with no filtering by file type, and any exception is dropped,
                // leaving only what was added before it.
                File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files.length > 0) {
                        for (File f : files) {
                            this.stickerPaths.add(f.getAbsolutePath());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        // selectedPosition is not reset here, so an earlier highlight stays on the same index in
        // the new list.
        this.notifyDataSetChanged();
    }

    /**
     * -1 matches no position, so after the rebind no row is highlighted and the path list is left
     * unchanged.
     */
    public void clearSelection() {
        this.selectedPosition = -1;
        this.notifyDataSetChanged();
    }

    public int getItemViewType(int position) {
        // One view type, so every row is inflated from the same layout.
        return 1;
    }

    /**
     * Looks up the thumbnail view once when the row is created, so binding reuses it.
     */
    public final class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView stickerImage;

        public StickerViewHolder(View v) {
            super(v);
            this.stickerImage = (ImageView) v.findViewById(R.id.img);
        }
    }
}
