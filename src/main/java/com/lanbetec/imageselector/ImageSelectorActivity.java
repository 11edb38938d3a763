/*
 * Lists every media store image path whose file still exists, newest first, in a three-column
 * grid, and keeps an ordered list of the picked paths. Tapping a cell toggles its path in that
 * list up to MAX_COUNT, and each tap redraws that cell and refreshes the Next label. Next hands a
 * copy of the picked list to PuzzleActivity. The query runs on the main thread in onCreate before
 * the adapter is set, so the grid has the full list from its first layout.
 */
package com.lanbetec.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.bumptech.glide.Glide;
import com.telvivo.photolib.collage.PuzzleActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to 9 photos of the device's media store for a collage; Next opens PuzzleActivity with
 * the chosen paths in the order they were picked.
 */
public class ImageSelectorActivity extends AppCompatActivity {
    public static final int MAX_COUNT = 9;

    /**
     * Filled once by loadPhotos and not changed afterwards; adapter positions index into it.
     */
    final List<String> photos = new ArrayList<>();
    /**
     * Picked paths in tap order; contains and remove scan it, which stays cheap because it never
     * holds more than MAX_COUNT entries.
     */
    final ArrayList<String> selected = new ArrayList<>();
    private TextView nextButton;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity_image_selector);
        nextButton = (TextView) findViewById(R.id.collage_selector_next);
        RecyclerView grid = (RecyclerView) findViewById(R.id.collage_selector_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        loadPhotos();
        grid.setAdapter(new PhotoAdapter());
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens with no picks, which matches the button being disabled by
                // updateNext.
                if (!selected.isEmpty()) {
                    // A copy is passed, so later toggles here cannot change the list handed on.
                    PuzzleActivity.start(ImageSelectorActivity.this, new ArrayList<>(selected));
                }
            }
        });
        // Sets the first label to a count of 0 and disables Next.
        updateNext();
    }

    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is gone are dropped, so the grid shows only files present when
                // the screen opens.
                if (path != null && new File(path).exists()) {
                    photos.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void updateNext() {
        // With three picks the label is the collage_next text followed by " (3/9)".
        nextButton.setText(getString(R.string.collage_next) + " (" + selected.size() + "/" + MAX_COUNT + ")");
        nextButton.setEnabled(!selected.isEmpty());
    }

    private final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // Each cell is a square one third of the screen width, matching the three grid
            // columns.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(4, 4, 4, 4);
            return new Holder(image);
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            final String path = photos.get(position);
            // A picked cell gets a coloured background that shows through the 4 px padding as a
            // border; other cells are transparent.
            holder.image.setBackgroundColor(selected.contains(path) ? Color.rgb(0xFF, 0x40, 0x81) : Color.TRANSPARENT);
            // Thumbnails are decoded at 200 by 200 whatever the cell size.
            Glide.with(ImageSelectorActivity.this).load(new File(path)).override(200, 200).centerCrop()
                    .into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a picked path removes it. A new pick is ignored once MAX_COUNT
                    // paths are chosen, but the cell and label still refresh.
                    if (selected.contains(path)) {
                        selected.remove(path);
                    } else if (selected.size() < MAX_COUNT) {
                        selected.add(path);
                    }
                    // The position is read at tap time because the holder may have been rebound
                    // since this listener was set.
                    notifyItemChanged(holder.getAdapterPosition());
                    updateNext();
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        final class Holder extends RecyclerView.ViewHolder {
            final ImageView image;

            Holder(ImageView image) {
                super(image);
                this.image = image;
            }
        }
    }
}
