/*
 * Supplies grid puzzle layouts to LayoutListAdapter and draws each one as the outlines of its
 * pieces, fitted to the item view. A pick goes to onPuzzleSelectedListener with the layout and its
 * index. selectFirst marks the first item without a tap, so no broadcast or listener call happens
 * then.
 */
package com.telvivo.photolib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.telvivo.photolib.puzzle.PuzzleLayout;

import java.util.List;

/**
 * The list of grid layouts under the collage; each item draws its layout's pieces as boxes. A tap
 * selects the layout, broadcasts receiver_puzzle_item_click and tells the listener.
 */
public class PuzzleAdapter extends LayoutListAdapter<PuzzleLayout> {

    public interface OnPuzzleSelectedListener {
        void onPuzzleSelected(PuzzleLayout puzzleLayout, int index);
    }

    public List<Bitmap> previewBitmaps;
    public OnPuzzleSelectedListener onPuzzleSelectedListener;

    public PuzzleAdapter(Context context) {
        super(context, "receiver_puzzle_item_click");
    }

    public void selectFirst() {
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    @Override
    void drawLayout(PuzzleLayout layout, View view, Canvas canvas, Paint paint) {
        // Root, reset and layout must run in this order on every draw so the piece rects match
        // this view's current size.
        layout.initRoot(new RectF(0, 0, view.getWidth(), view.getHeight()));
        layout.reset();
        layout.layout();
        for (int i = 0; i < layout.getPieceCount(); i++) {
            RectF rect = layout.getPiece(i).getRect();
            // Each piece is inset by 2 px per side so that outlines of neighbouring pieces stay
            // apart.
            rect.inset(2, 2);
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    void onPicked(int index) {
        if (onPuzzleSelectedListener != null) {
            onPuzzleSelectedListener.onPuzzleSelected(layouts.get(index), index);
        }
    }
}
