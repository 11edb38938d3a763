package com.telvivo.photolib.collage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.photolib.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of grid layouts under the collage; each item draws its layout's pieces. A tap selects
 * the layout, broadcasts receiver_puzzle_item_click and tells the listener.
 */
public class PuzzleAdapter extends RecyclerView.Adapter<PuzzleAdapter.LayoutHolder> {

    public interface OnPuzzleSelectedListener {
        void onPuzzleSelected(PuzzleLayout puzzleLayout, int index);
    }

    public boolean showTitle;
    public boolean showBorder;
    /**
     * One dp in px; items are 60 of them wide.
     */
    public float itemSize;
    public List<PuzzleLayout> layouts = new ArrayList<>();
    public List<Bitmap> previewBitmaps;
    public OnPuzzleSelectedListener onPuzzleSelectedListener;

    private Context context;
    private int selectedIndex = -1;

    public PuzzleAdapter(Context context) {
        this.context = context;
    }

    public void clearSelection() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    public void selectFirst() {
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (60 * itemSize);
        PreviewView view = new PreviewView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        int margin = (int) (6 * itemSize);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return new LayoutHolder(view);
    }

    @Override
    public void onBindViewHolder(final LayoutHolder holder, int position) {
        holder.preview.layout = layouts.get(position);
        holder.preview.setSelected(position == selectedIndex);
        holder.preview.invalidate();
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedIndex = index;
                notifyDataSetChanged();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("receiver_puzzle_item_click"));
                if (onPuzzleSelectedListener != null) {
                    onPuzzleSelectedListener.onPuzzleSelected(layouts.get(index), index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return layouts == null ? 0 : layouts.size();
    }

    static final class LayoutHolder extends RecyclerView.ViewHolder {
        final PreviewView preview;

        LayoutHolder(PreviewView view) {
            super(view);
            preview = view;
        }
    }

    /**
     * Draws the pieces of a layout as boxes; the selected item is drawn in the accent colour.
     */
    static final class PreviewView extends View {
        PuzzleLayout layout;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PreviewView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (layout == null || getWidth() <= 0) {
                return;
            }
            layout.initRoot(new RectF(0, 0, getWidth(), getHeight()));
            layout.reset();
            layout.layout();
            paint.setColor(isSelected() ? Color.rgb(0xFF, 0x40, 0x81) : Color.LTGRAY);
            for (int i = 0; i < layout.getPieceCount(); i++) {
                RectF rect = layout.getPiece(i).getRect();
                rect.inset(2, 2);
                canvas.drawRect(rect, paint);
            }
        }
    }
}
