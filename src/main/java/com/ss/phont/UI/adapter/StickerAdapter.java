/*
 * Lists sticker images in a RecyclerView and loads thumbnails with Glide, either from the app's
 * assets or from plain paths depending on fromAssets. A tap decodes the full image into a Bitmap
 * and hands it, with its position, to the listener. It then records that position and rebinds
 * every row so that only the tapped row shows the selection background. stickerPaths and
 * fromAssets are public and must be set before the list is shown, because the item count and every
 * bind read them.
 */
package com.ss.phont.UI.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.abeauty.camerwzl.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class StickerAdapter extends RecyclerView.Adapter {
    /**
     * A value of -1 means no sticker is highlighted; only a tap changes it.
     */
    int selectedPosition = -1;
    public OnStickerSelectedListener stickerListener;
    /**
     * When true, paths are names relative to the assets folder; otherwise they go straight to
     * Glide and BitmapFactory.decodeFile.
     */
    public boolean fromAssets;
    public List<String> stickerPaths;
    AssetManager assetManager;
    private Context context;

    final class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        StickerViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(com.abeauty.camerwzl.R.id.iv_sticker);
        }
    }

    public interface OnStickerSelectedListener {
        /**
         * Receives the decoded bitmap, which may be null, and the adapter position.
         */
        void onStickerSelected(Bitmap bitmap, int i);
    }

    public StickerAdapter(Context context) {
        this.context = context;
        this.assetManager = context.getAssets();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StickerViewHolder) {
            String imagePath;
            if (this.fromAssets) {
                imagePath = this.stickerPaths.get(position);
                Glide.with(this.context).load(Uri.parse("file:///android_asset/" + imagePath)).diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().placeholder(com.abeauty.camerwzl.R.drawable.sticker_place_holder_icon).into(((StickerViewHolder) holder).imageView);
            } else {
                Glide.with(this.context).load(this.stickerPaths.get(position)).diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().placeholder(com.abeauty.camerwzl.R.drawable.sticker_place_holder_icon).into(((StickerViewHolder) holder).imageView);
            }
            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                // Every other row has its background cleared, so a recycled view never keeps the
                // highlight from an earlier position.
                if (position == this.selectedPosition) {
                    ((StickerViewHolder) holder).imageView.setBackgroundResource(com.abeauty.camerwzl.R.drawable.camera2_item_sticker_sel);
                } else {
                    ((StickerViewHolder) holder).imageView.setBackgroundResource(0);
                }
            }
            if (this.stickerListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Bitmap bitmap;
                        if (StickerAdapter.this.fromAssets) {
                            bitmap = null;
                            try {
                                // Decoded at full size on the UI thread. If opening fails, the
                                // IOException is dropped and the listener receives a null bitmap.
                                InputStream ims = StickerAdapter.this.assetManager.open(StickerAdapter.this.stickerPaths.get(position));
                                bitmap = BitmapFactory.decodeStream(ims);
                                ims.close();
                            } catch (IOException e) {
                            }
                        } else {
                            // decodeFile returns null when the file cannot be decoded, and that
                            // null is passed on to the listener unchanged.
                            bitmap = BitmapFactory.decodeFile(StickerAdapter.this.stickerPaths.get(position));
                        }
                        StickerAdapter.this.stickerListener.onStickerSelected(bitmap, position);
                        // Stored after the listener runs; notifyDataSetChanged then rebinds every
                        // row to move the highlight.
                        StickerAdapter.this.selectedPosition = position;
                        StickerAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.stickerPaths.size();
    }
}
