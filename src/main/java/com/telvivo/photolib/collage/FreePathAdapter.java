package com.telvivo.photolib.collage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telvivo.photolib.FreePath.geometry.LayoutUtils;
import com.telvivo.photolib.FreePath.model.CollageLayoutModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of free-shape layouts under the collage; each item draws its layout's polygons. A tap
 * selects the layout, broadcasts receiver_free_path_item_click and tells the listener.
 */
public class FreePathAdapter extends RecyclerView.Adapter<FreePathAdapter.LayoutHolder> {

    public interface OnItemClickListener {
        void onItemClick(CollageLayoutModel model, String collageId);
    }

    public boolean showTitle;
    public boolean showBorder;
    /**
     * One dp in px; items are 60 of them wide.
     */
    public float itemSize;
    public OnItemClickListener onItemClickListener;

    private List<CollageLayoutModel> layouts = new ArrayList<>();
    private Context context;
    private int selectedIndex = -1;

    public FreePathAdapter(Context context) {
        this.context = context;
    }

    public void setLayouts(List<CollageLayoutModel> layouts) {
        this.layouts = layouts;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedIndex = -1;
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
        holder.preview.model = layouts.get(position);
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
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("receiver_free_path_item_click"));
                if (onItemClickListener != null) {
                    CollageLayoutModel model = layouts.get(index);
                    onItemClickListener.onItemClick(model, model.key);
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
     * Outlines the polygons of a layout; the selected item is drawn in the accent colour.
     */
    static final class PreviewView extends View {
        CollageLayoutModel model;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Path> paths = new ArrayList<>();

        PreviewView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (model == null || getWidth() <= 0) {
                return;
            }
            paths.clear();
            LayoutUtils.collectPaths(paths, model, new Rect(2, 2, getWidth() - 2, getHeight() - 2));
            paint.setColor(isSelected() ? Color.rgb(0xFF, 0x40, 0x81) : Color.LTGRAY);
            for (Path path : paths) {
                canvas.drawPath(path, paint);
            }
        }
    }
}
