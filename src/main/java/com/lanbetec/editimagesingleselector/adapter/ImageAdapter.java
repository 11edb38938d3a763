/*
 * Binds image paths to grid cells and keeps the selection in selectedImages, in tap order. Each
 * tap updates the selection and redraws all cells. It then confirms if a multi-select has reached
 * maxCount, and otherwise reports the tapped image.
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
 * Image grid of the single picker. A tap selects the image (in single mode it replaces the
 * selection) and reports it for the preview; in multi mode reaching the maximum confirms.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private Context context;
    /**
     * In multi mode, a value of zero or less means no limit.
     */
    private int maxCount;
    private boolean isSingle;
    public ArrayList<Image> images = new ArrayList<>();
    public ArrayList<Image> selectedImages = new ArrayList<>();
    public OnConfirmListener onConfirmListener;
    public OnImageClickListener onImageClickListener;

    public ImageAdapter(Context context, int maxCount, boolean isSingle) {
        this.context = context;
        this.maxCount = maxCount;
        this.isSingle = isSingle;
    }

    public void setImages(ArrayList<Image> images) {
        // The list is used as given, not copied.
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.picker_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Image image = images.get(position);
        Glide.with(context).load(image.path).centerCrop().into(holder.image);
        // Image does not override equals, so contains and remove match the same object only.
        holder.selectIcon.setVisibility(selectedImages.contains(image) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single mode always ends with exactly one image, even when the tap is on the
                // image already chosen.
                if (isSingle) {
                    selectedImages.clear();
                    selectedImages.add(image);
                } else if (selectedImages.contains(image)) {
                    selectedImages.remove(image);
                } else if (maxCount <= 0 || selectedImages.size() < maxCount) {
                    selectedImages.add(image);
                }
                notifyDataSetChanged();
                // With maxCount 3, the third add brings the size to 3 and confirms instead of
                // reporting the image. A tap on an unchosen image while at 3 confirms again.
                // Removing one of 3 leaves 2, so the click is reported.
                if (!isSingle && maxCount > 0 && selectedImages.size() == maxCount && onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                } else if (onImageClickListener != null) {
                    onImageClickListener.onImageClick(image);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnImageClickListener {
        void onImageClick(Image image);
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
