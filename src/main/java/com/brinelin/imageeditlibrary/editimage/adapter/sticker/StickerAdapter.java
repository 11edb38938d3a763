/*
 * Binds the tag grid. Positions below BUILT_IN's length show a packaged drawable. Later positions
 * show the file at StickerRepository.getTagPath if it exists, with a download mark otherwise. Each
 * cell is a 56 dp FrameLayout that stacks the picture, the mark at its bottom end and a spinner. A
 * tap selects the tag and reports it through onTagSelected when the picture is present; otherwise
 * it hands the holder and position to downloadTag. The selection lives in selectedPosition, and
 * every change rebinds the whole list.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.sticker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.TagPanelListener;
import com.brinelin.imageeditlibrary.editimage.utils.resource.StickerRepository;
import com.progress.loading.rotate.RotateLoading;

import java.io.File;

/**
 * The tag list: four built-in tags, then the downloadable ones. A tap on a tag that is not on
 * the device yet asks the page to download it.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerDownloadListener> {
    /**
     * Positions 0 to 3 map to these drawables in order and never touch the disk, so the tag at
     * position 4 is the first one looked up by path.
     */
    private static final int[] BUILT_IN = {R.drawable.tag1, R.drawable.tag2, R.drawable.tag4, R.drawable.tag6};

    private final Context context;
    private final TagPanelListener listener;
    /**
     * -1 means no cell is selected, since no adapter position equals it.
     */
    private int selectedPosition = -1;

    public StickerAdapter(Context context, TagPanelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full rebind is needed because both the old and the new cell change their selected
        // state.
        notifyDataSetChanged();
    }

    /**
     * One tag cell: its picture, a download mark while it is not on the device, and a spinner.
     */
    public static final class StickerDownloadListener extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final ImageView downloadIcon;
        public final RotateLoading progressView;

        StickerDownloadListener(FrameLayout itemView) {
            super(itemView);
            icon = new ImageView(itemView.getContext());
            downloadIcon = new ImageView(itemView.getContext());
            downloadIcon.setImageResource(R.drawable.editor_download);
            progressView = new RotateLoading(itemView.getContext());
            itemView.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            itemView.addView(downloadIcon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
            itemView.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public StickerDownloadListener onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout view = new FrameLayout(context);
        // Converts dp to pixels: on a screen with density 3, 56 becomes 168 pixels, used for both
        // width and height.
        int size = Math.round(context.getResources().getDisplayMetrics().density * 56);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new StickerDownloadListener(view);
    }

    @Override
    public void onBindViewHolder(final StickerDownloadListener holder, int position) {
        final boolean downloaded = position < BUILT_IN.length
                || new File(StickerRepository.getTagPath(context, position)).exists();
        if (position < BUILT_IN.length) {
            holder.icon.setImageResource(BUILT_IN[position]);
        } else {
            // The null clears a picture left over from the cell's previous binding when this tag
            // is not yet on disk.
            holder.icon.setImageBitmap(downloaded ? BitmapFactory.decodeFile(StickerRepository.getTagPath(context, position)) : null);
        }
        holder.downloadIcon.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read again at tap time, and the file checked again, because the
                // cell may have been rebound or the download finished since onBindViewHolder ran.
                int p = holder.getAdapterPosition();
                if (p < BUILT_IN.length || new File(StickerRepository.getTagPath(context, p)).exists()) {
                    setSelectedPosition(p);
                    listener.onTagSelected(p);
                } else {
                    // Passing the holder lets the listener reach this cell's spinner and download
                    // mark.
                    listener.downloadTag(holder, p);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return StickerRepository.tagNames.length;
    }
}
