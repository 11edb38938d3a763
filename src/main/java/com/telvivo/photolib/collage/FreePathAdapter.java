/*
 * Supplies free-shape layouts to LayoutListAdapter and draws each one as stroked polygon outlines
 * built by LayoutUtils.collectPaths. Selection and the broadcast are handled by the base class.
 * onPicked then passes the picked model and its key to the listener, if one is set.
 */
package com.telvivo.photolib.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.telvivo.photolib.FreePath.geometry.LayoutUtils;
import com.telvivo.photolib.FreePath.model.CollageLayoutModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of free-shape layouts under the collage; each item outlines its layout's polygons. A
 * tap selects the layout, broadcasts receiver_free_path_item_click and tells the listener.
 */
public class FreePathAdapter extends LayoutListAdapter<CollageLayoutModel> {

    public interface OnItemClickListener {
        void onItemClick(CollageLayoutModel model, String collageId);
    }

    public OnItemClickListener onItemClickListener;

    private final List<Path> paths = new ArrayList<>();

    public FreePathAdapter(Context context) {
        super(context, "receiver_free_path_item_click");
    }

    /**
     * Replaces the list wholesale and redraws every item. selectedIndex is kept, so it may now
     * point at a different layout or past the end.
     */
    public void setLayouts(List<CollageLayoutModel> layouts) {
        this.layouts = layouts;
        notifyDataSetChanged();
    }

    @Override
    void drawLayout(CollageLayoutModel model, View view, Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        // The path list is reused across items, so it must be cleared before each draw or earlier
        // outlines would be drawn again.
        paths.clear();
        // The 2 px inset on every side keeps the 3 px stroke inside the view's bounds.
        LayoutUtils.collectPaths(paths, model, new Rect(2, 2, view.getWidth() - 2, view.getHeight() - 2));
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    void onPicked(int index) {
        if (onItemClickListener != null) {
            CollageLayoutModel model = layouts.get(index);
            // The listener gets the model and its key together, so it need not look the model up
            // again.
            onItemClickListener.onItemClick(model, model.key);
        }
    }
}
