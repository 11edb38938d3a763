/*
 * Lists the gradient image files in the folder that BackgroundResources reports and shows each as
 * a Glide thumbnail. On a tap, it broadcasts the file's full path and position with action
 * "set_background_gradient". The folder is listed again in getItemCount and in every path lookup,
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

public final class GradientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Intent broadcastIntent;
    /**
     * -1 means no gradient is selected.
     */
    int selectedPosition = -1;

    public Context context;

    public String[] fileNames;


    public GradientAdapter(Context context) {
        this.context = context;
        fileNames = listGradientFiles(context);
    }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bg_gradient, parent, false);
        return new GradientViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        GradientViewHolder gradientViewHolder = (GradientViewHolder) holder;
        if (position == selectedPosition) {
            if (gradientViewHolder.selectIcon.getVisibility() == View.INVISIBLE) {
                gradientViewHolder.selectIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (gradientViewHolder.selectIcon.getVisibility() == View.VISIBLE) {
                gradientViewHolder.selectIcon.setVisibility(View.INVISIBLE);
            }
        }

        // The path is the folder plus the file name at this index of a fresh listing.
        String gradient = getGradientPath(context, position);
        // thumbnail(0.1f) shows a tenth-size version first. DiskCacheStrategy.ALL caches both the
        // source and the resized images.
        Glide.with(context).load(gradient)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.1f)
                .into(gradientViewHolder.gradientView);

        gradientViewHolder.gradientView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {

                // Taps at or beyond BackgroundConfig.gradientCount are ignored, so extra files in
                // the folder are shown but cannot be chosen.
                if (position >= BackgroundConfig.gradientCount)
                    return;

                // Created lazily and reused; the path and position extras are overwritten on each
                // tap.
                if (broadcastIntent == null) {
                    broadcastIntent = new Intent("set_background_gradient");
                }
                broadcastIntent.putExtra("gradient", getGradientPath(context, position));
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
        // until BackgroundResources reports the gradients as ready.
        return listGradientFiles(context).length;
    }


    public final class GradientViewHolder extends RecyclerView.ViewHolder {
        ImageView gradientView;
        View selectIcon;

        public GradientViewHolder(View view) {
            super(view);
            this.gradientView = view.findViewById(R.id.gradient);
            this.selectIcon = view.findViewById(R.id.iv_choose);
        }
    }

    /**
     * Resets to no selection, and triggers a full rebind only if something was actually selected.
     */
    public final void clearSelection() {
        if (-1 > BackgroundConfig.gradientCount - 1)
            return;
        if(selectedPosition!=-1){
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the folder's file names once the gradients are ready, otherwise an empty array.
     */
    private static String[] listGradientFiles(Context context) {
        String gradientFileFolder =
                BackgroundResources.getGradientFolder(context);
        if (BackgroundResources.isGradientReady(context)) {
            return new File(gradientFileFolder).list();
        }
        return new String[0];
    }

    /**
     * Joins the folder, the separator and the name at this index of a fresh listing. For names
     * [a.jpg, b.jpg, c.jpg], position 2 gives folder/c.jpg. A position past the listing throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getGradientPath(Context context, int position) {
        return BackgroundResources.getGradientFolder(context)
                + File.separator
                + listGradientFiles(context)[position];
    }
}
