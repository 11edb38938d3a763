/*
 * Binds each Album of a caller-owned list to a row that shows its name, its image count and its
 * first image as a centre-cropped cover loaded with Glide. A tap on a row goes to the public
 * albumClickListener, which is read at tap time. The list is kept by reference, so a caller that
 * changes it must also notify the adapter.
 */
package com.midalia.singleselector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midalia.singleselector.R;
import com.midalia.singleselector.entry.Album;

import java.util.ArrayList;

/**
 * The album list: cover, name and count of each album. With highlight set, the album at index is
 * drawn in the accent colour.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    public interface OnAlbumClickListener {
        void onAlbumClick(Album album);
    }

    /**
     * This is read on every tap, not at bind time, so it can be set after rows are bound. While it
     * is null, taps do nothing.
     */
    public OnAlbumClickListener albumClickListener;

    private final Context context;
    private final ArrayList<Album> albums;
    private final boolean highlight;
    /**
     * Row to highlight, used only when highlight is true. A value outside the list simply
     * highlights no row.
     */
    private final int index;

    public AlbumAdapter(Context context, ArrayList<Album> albums, boolean highlight, int index) {
        this.context = context;
        this.albums = albums;
        this.highlight = highlight;
        this.index = index;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(context).inflate(R.layout.gallery_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        final Album album = albums.get(position);
        holder.name.setText(album.name);
        // Both colours are set on every bind because holders are recycled. For example, with
        // highlight on and index 2, row 2 turns orange, and that holder turns black again when it
        // is reused for row 3.
        holder.name.setTextColor(highlight && position == index ? Color.parseColor("#ED920F") : Color.BLACK);
        holder.count.setText(String.valueOf(album.images.size()));
        // An empty album shows the placeholder. Setting it explicitly also replaces a cover left
        // in a recycled holder.
        if (album.images.size() > 0)
            Glide.with(context).load(album.images.get(0).path).centerCrop().into(holder.cover);
        else
            holder.cover.setImageResource(R.drawable.placeholder_image);
        // A new listener is made on each bind and captures this row's album, so a tap always
        // reports the album bound to the row last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumClickListener != null) albumClickListener.onAlbumClick(album);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name, count;

        AlbumHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.album_cover);
            name = (TextView) itemView.findViewById(R.id.album_name);
            count = (TextView) itemView.findViewById(R.id.album_count);
        }
    }
}
