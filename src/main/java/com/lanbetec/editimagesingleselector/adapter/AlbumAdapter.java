/*
 * RecyclerView adapter over a list of image folders. Each row shows the folder's first image as a
 * cover, its name and its image count. selectedIndex marks one row: a tap moves the mark to the
 * tapped row, redraws all rows and then calls onFolderClick, which subclasses override to report
 * through their own listener.
 */
package com.lanbetec.editimagesingleselector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetec.editimagesingleselector.R;
import com.lanbetec.editimagesingleselector.entry.ImageFolder;

import java.util.ArrayList;

/**
 * Folder list: cover, name and count of each folder, with a mark on the chosen one.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ImageFolder> folders;
    /**
     * Package-visible so a subclass can preset it. It starts at 0, the first row.
     */
    int selectedIndex;
    public OnAlbumClickListener onAlbumClickListener;

    public AlbumAdapter(Context context, ArrayList<ImageFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.picker_item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ImageFolder folder = folders.get(position);
        holder.name.setText(folder.name);
        holder.count.setText(String.valueOf(folder.images.size()));
        // An empty folder loads no cover.
        if (!folder.images.isEmpty()) {
            Glide.with(context).load(folder.images.get(0).path).centerCrop().into(holder.cover);
        }
        holder.selectIcon.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at click time, because the position given
                // at bind time may be stale after changes.
                selectedIndex = holder.getAdapterPosition();
                // A full refresh is needed so the old marked row hides its icon and the new one
                // shows it.
                notifyDataSetChanged();
                onFolderClick(folder);
            }
        });
    }

    /**
     * FolderListAdapter overrides this hook. Here it reports to onAlbumClickListener if one is
     * set.
     */
    void onFolderClick(ImageFolder folder) {
        if (onAlbumClickListener != null) {
            onAlbumClickListener.onAlbumClick(folder);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return folders == null ? 0 : folders.size();
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(ImageFolder folder);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
        ImageView selectIcon;

        ViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_folder_cover);
            name = (TextView) itemView.findViewById(R.id.tv_folder_item_name);
            count = (TextView) itemView.findViewById(R.id.tv_folder_count);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
        }
    }
}
