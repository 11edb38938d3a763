/*
 * Lists the sticker files of one folder, taken from the app's assets or from the file system, as
 * 56 dp thumbnails. loadStickers fills the path list and sets fromAssets, and refresh must be
 * called afterwards for the list to show them. A tap decodes the full sticker through the
 * fragment, adds it to the fragment's sticker view and shows the activity's confirm icon.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.editimage.fragment.StickerFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The stickers of one kind, from an assets folder (kind 0) or a folder on disk. A tap places the
 * sticker on the sticker view and offers apply.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean fromAssets;
    private final StickerFragment fragment;
    private final ArrayList<String> paths = new ArrayList<>();

    public StickerAdapter(StickerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * num 0 selects assets and any other value a folder on disk, so ("stickers/watermark", 0)
     * lists that asset folder. The old paths are cleared first, so a failed listing leaves the
     * list empty.
     */
    public void loadStickers(String path, int num) {
        paths.clear();
        fromAssets = num == 0;
        String[] names = null;
        // An IOException from listing assets leaves names null, as File.list does for a missing or
        // unreadable folder. Both cases stop at the null check below.
        if (fromAssets) {
            try {
                names = fragment.getResources().getAssets().list(path);
            } catch (IOException e) {
            }
        } else {
            names = new File(path).list();
        }
        if (names == null) return;
        for (String name : names) {
            // Each path is the folder, a separator and the name, a form used for both asset and
            // disk reads.
            paths.add(path + File.separator + name);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        int size = Math.round(parent.getResources().getDisplayMetrics().density * 56);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Thumbnails decode at half width and half height, a quarter of the pixels.
        options.inSampleSize = 2;
        Bitmap thumb = null;
        try {
            if (fromAssets) {
                InputStream in = fragment.getResources().getAssets().open(paths.get(position));
                thumb = BitmapFactory.decodeStream(in, null, options);
                in.close();
            } else {
                thumb = BitmapFactory.decodeFile(paths.get(position), options);
            }
        } catch (IOException e) {
        }
        // When decoding fails or throws, thumb stays null and the item shows no image.
        view.setImageBitmap(thumb);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full sticker comes from fragment.decodeBitmap. A null result adds nothing
                // and leaves the confirm icon as it was.
                Bitmap bitmap = fragment.decodeBitmap(paths.get(holder.getAdapterPosition()));
                if (bitmap == null) return;
                fragment.stickerView.addBitImage(bitmap);
                fragment.activity.confirmIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
