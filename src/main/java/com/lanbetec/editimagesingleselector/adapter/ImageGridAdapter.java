/*
 * Grid adapter with two modes. Normally a tap passes the cell's position to onImageClickListener.
 * After a long press selectMode is on, and each tap toggles an image in selectedImages, redraws
 * the grid and reports the new count. Leaving select mode is up to the caller, which sets
 * selectMode and can call clearSelection.
 */
package com.lanbetec.editimagesingleselector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanbetec.editimagesingleselector.R;
import com.lanbetec.editimagesingleselector.entry.Image;

import java.util.ArrayList;

/**
 * Image grid of the folder screen. A tap reports the position; a long press starts select mode,
 * in which taps add or remove images and every change reports the count.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {
    private Context context;
    public ArrayList<Image> images = new ArrayList<>();
    public ArrayList<Image> selectedImages = new ArrayList<>();
    /**
     * Public so the owner can end select mode. The check marks show only while it is true.
     */
    public boolean selectMode;
    public OnImageClickListener onImageClickListener;
    public OnSelectionChangeListener onSelectionChangeListener;

    public ImageGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * This neither refreshes the grid nor reports the count, so the caller must call
     * notifyDataSetChanged for the marks to go.
     */
    public void clearSelection() {
        selectedImages.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.picker_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Image image = images.get(position);
        Glide.with(context).load(image.path).centerCrop().into(holder.image);
        // Marks stay hidden outside select mode even if images are still selected.
        holder.selectIcon.setVisibility(selectMode && selectedImages.contains(image) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggle(image);
                } else if (onImageClickListener != null) {
                    onImageClickListener.onImageClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press in select mode does nothing, but returning true still consumes it,
                // so no click follows.
                if (!selectMode) {
                    selectMode = true;
                    // The long-pressed image becomes the first selected one, so the reported count
                    // starts at 1.
                    toggle(image);
                }
                return true;
            }
        });
    }

    private void toggle(Image image) {
        // remove returns false when the image is absent, so one call both removes a selected image
        // and detects an unselected one. Matching is by identity, because Image has no equals.
        if (!selectedImages.remove(image)) {
            selectedImages.add(image);
        }
        notifyDataSetChanged();
        if (onSelectionChangeListener != null) {
            onSelectionChangeListener.onSelectionChange(selectedImages.size());
        }
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    public interface OnSelectionChangeListener {
        void onSelectionChange(int count);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView selectIcon;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
        }
    }
}
