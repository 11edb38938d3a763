/*
 * Lists a background folder as thumbnails after a leading white item and reports each selection to
 * a BackgroundPickListener. The folder is read once in the constructor, so pictures added later
 * appear only in a new adapter. select is the one path that changes the selection and calls the
 * listener, used by taps and by selectDefault. clearSelection only removes the highlight, and
 * release drops the listener so later selections report nothing.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundPickListener;
import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Background type one: the pictures of its downloaded pack. Position 0 is plain white; the
 * pictures follow in name order.
 */
public class TypeOneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index 0 is null for the white item and the rest are picture paths. Indexes equal list
     * positions.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private BackgroundPickListener listener;
    /**
     * -1 means no item is highlighted.
     */
    private int selectedPosition = -1;

    public TypeOneAdapter(Context context, BackgroundPickListener listener) {
        this(BackgroundResources.getTypeOneDir(context), listener);
    }

    /**
     * Package-private so the type three and type four adapters can pass their own folders.
     */
    TypeOneAdapter(String dir, BackgroundPickListener listener) {
        this.listener = listener;
        // The null entry goes in first, so white is always position 0, even when the folder is
        // missing.
        paths.add(null);
        String[] names = new File(dir).list();
        if (names != null) {
            // File.list has no set order, so the names are sorted to keep positions stable: a.jpg
            // and b.jpg become positions 1 and 2.
            Arrays.sort(names);
            for (String name : names) {
                paths.add(new File(dir, name).getPath());
            }
        }
    }

    /**
     * Selects the first picture of the pack (or white when it is empty).
     */
    public void selectDefault() {
        // With two pictures, paths has size 3 and position 1 is chosen. With an empty or missing
        // folder only white exists, so position 0 is chosen.
        select(paths.size() > 1 ? 1 : 0);
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void release() {
        listener = null;
    }

    private void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
        if (listener != null) {
            // The listener gets the position and the path, which is null for white.
            listener.onImageSelected(position, paths.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        int size = Math.round(parent.getResources().getDisplayMetrics().density * 48);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        if (paths.get(position) == null) {
            view.setImageBitmap(null);
            view.setBackgroundColor(0xffffffff);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Thumbnails decode at a quarter of each side. A file that is not a picture decodes to
            // null and shows an empty item.
            options.inSampleSize = 4;
            view.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
        }
        view.setSelected(position == selectedPosition);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
