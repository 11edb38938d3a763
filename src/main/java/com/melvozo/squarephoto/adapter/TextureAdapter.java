/*
 * Lists the texture image files in the folder that BackgroundResources reports and shows each as a
 * Glide thumbnail. On a tap, it broadcasts the file's full path and position with action
 * "set_background_texture". The folder is listed again in getItemCount and in every path lookup,
 * so the items follow its current contents, and a folder that is not ready yields no items.
 * Selection is a single index that clearSelection resets.
 */
package com.melvozo.squarephoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;
import com.melvozo.squarephoto.BackgroundConfig;
import com.melvozo.squarephoto.R;

import java.io.File;

public final class TextureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Intent broadcastIntent;
    /**
     * -1 means no texture is selected.
     */
    int selectedPosition = -1;

    public Context context;

    public String[] fileNames;

    public TextureAdapter(Context context) {
        this.context = context;
        fileNames = listTextureFiles(context);
    }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bg_texture, parent, false);
        return new TextureViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        TextureViewHolder textureViewHolder = (TextureViewHolder) holder;
        if (position == selectedPosition) {
            if (textureViewHolder.selectIcon.getVisibility() == View.INVISIBLE) {
                textureViewHolder.selectIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (textureViewHolder.selectIcon.getVisibility() == View.VISIBLE) {
                textureViewHolder.selectIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Resolved through getTexturePath, so a position that has no file in a fresh listing loads
        // the first texture instead.
        String texture = getTexturePath(context, position);
        // thumbnail(0.1f) shows a tenth-size version first. DiskCacheStrategy.ALL caches both the
        // source and the resized images.
        Glide.with(context).load(texture)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.1f)
                .into(textureViewHolder.textureView);

        textureViewHolder.textureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Taps at or beyond BackgroundConfig.textureCount are ignored, so extra files in
                // the folder are shown but cannot be chosen.
                if (position >= BackgroundConfig.textureCount)
                    return;
                // Created lazily and reused; the texture and position extras are overwritten on
                // each tap.
                if (broadcastIntent == null) {
                    broadcastIntent = new Intent("set_background_texture");
                }
                broadcastIntent.putExtra("texture", getTexturePath(context, position));
                broadcastIntent.putExtra("position", position);
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

                if (selectedPosition != position) {
                    selectedPosition = position;
                }
                // Rebinds all items so the check icon moves from the old selection to the new one.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public final int getItemCount() {
        // Lists the folder on every call, so the count tracks files added or removed. It stays 0
        // until BackgroundResources reports the textures as ready.
        return listTextureFiles(context).length;
    }


    public final class TextureViewHolder extends RecyclerView.ViewHolder {
        ImageView textureView;
        View selectIcon;

        public TextureViewHolder(View view) {
            super(view);
            this.textureView = view.findViewById(R.id.texture);
            this.selectIcon = view.findViewById(R.id.iv_choose);
        }
    }

    /**
     * Resets to no selection, and triggers a full rebind only if something was actually selected.
     */
    public final void clearSelection() {

        if (-1 > BackgroundConfig.textureCount - 1)
            return;
        if(selectedPosition!=-1){
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the folder's file names once the textures are ready, otherwise an empty array.
     */
    private static String[] listTextureFiles(Context context) {
        String textureFileFolder =
                BackgroundResources.getTextureFolder(context);
        if (BackgroundResources.isTextureReady(context)) {
            return new File(textureFileFolder).list();
        }
        return new String[0];
    }

    /**
     * Falls back to the first texture file when the position cannot be resolved.
     */
    public static String getTexturePath(Context context, int position) {
        // The folder is listed fresh here, and the name at this index is appended after the
        // separator. For names [a.jpg, b.jpg], position 1 gives folder/b.jpg.
        try {
            return BackgroundResources.getTextureFolder(context)
                    + File.separator
                    + listTextureFiles(context)[position];
        } catch (Exception e) {
            // The fallback lists the folder again. If that listing is empty, index 0 throws too,
            // and the exception leaves the method.
            return BackgroundResources.getTextureFolder(context)
                    + File.separator
                    + listTextureFiles(context)[0];
        }

    }
}
