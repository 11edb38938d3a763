/*
 * Lays out a fixed menu of eight entries, each an icon and a label taken by position from two
 * parallel arrays, and reports taps to OnMenuClickListener. The row layout is chosen by screen
 * density, and labels use a font loaded from the app assets.
 */
package com.ss.phont.UI.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.abeauty.camerwzl.R;

final public class MainMenuAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Parallel with iconIds: index i of each describes menu item i, and both must hold at least as
     * many entries as getItemCount returns.
     */
    private int[] labelIds = new int[] {
            R.string.main_edit,
            R.string.main_makeup,
            R.string.main_collage,
            R.string.main_square,
            R.string.main_blur,
            R.string.main_splash,
            R.string.main_pip,
            R.string.main_gallery
    };
    private int[] iconIds = new int[] {
            R.drawable.camera2_ic_edit,
            R.drawable.camera2_ic_makeup,
            R.drawable.camera2_ic_collage,
            R.drawable.camera2_ic_instagram,
            R.drawable.camera2_ic_blur,
            R.drawable.camera2_ic_splash,
            R.drawable.camera2_ic_pip,
            R.drawable.camera2_ic_gallery
    };

    public OnMenuClickListener listener;
    /**
     * Compared with 1.8 in onCreateViewHolder: above it the full item_main_menu layout is used,
     * otherwise the small one; e.g. 2.0 picks the full layout and 1.5 the small one.
     */
    public float density;

    public MainMenuAdapter(Context context, float density) {
        this.context = context;
        this.density = density;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (this.density > 1.8) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_main_menu, parent, false);
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_main_menu_small, parent, false);
        }

        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MenuViewHolder menuHolder = (MenuViewHolder) holder;

        // The guard keeps the index inside both arrays; the typeface is created from assets again
        // on every bind.
        if (position < 8) {
            menuHolder.icon.setImageResource(this.iconIds[position]);
            menuHolder.label.setText(this.labelIds[position]);
            menuHolder.label.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/colortube.otf"));
        }

        menuHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked at tap time, so one assigned after binding still
                // receives taps.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at the length of the label and icon arrays.
        return 8;
    }

    public interface OnMenuClickListener {
        void onItemClick(int position);
    }

    final class MenuViewHolder extends RecyclerView.ViewHolder {
        View layout;
        ImageView icon;
        TextView label;

        public MenuViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            label = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
