/*
 * Shows the fixed palette in BackgroundConfig.colors as swatches, one item per entry. Tapping a
 * swatch broadcasts the chosen color and its position through LocalBroadcastManager with action
 * "set_background_color", then records it as selected. The full rebind that follows moves the
 * check icon to that item.
 */
package com.melvozo.squarephoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvozo.squarephoto.BackgroundConfig;
import com.melvozo.squarephoto.R;

public final class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    public ColorAdapter(Context context) {
        this.context = context;
    }

    /**
     * 当前选中的位置
     */
    public int selectedPosition = -1;

    /**
     * One intent is created lazily and reused for every tap; its extras are overwritten each time.
     */
    Intent broadcastIntent;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bg_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;

        // Holders are recycled, so each bind must set the icon state one way or the other. Only
        // the INVISIBLE and VISIBLE states are toggled.
        if (position == selectedPosition) {
            if (colorViewHolder.selectIcon.getVisibility() == View.INVISIBLE) {
                colorViewHolder.selectIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (colorViewHolder.selectIcon.getVisibility() == View.VISIBLE) {
                colorViewHolder.selectIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Entries are hex digits without a leading '#'. For example, "FF0000" becomes "#FF0000"
        // and parses to 0xFFFF0000. A malformed entry makes parseColor throw during binding.
        final int color = Color.parseColor("#" +  BackgroundConfig.colors[position]);
        colorViewHolder.colorView.setBackgroundColor(color);

        colorViewHolder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (broadcastIntent == null) {
                    broadcastIntent = new Intent("set_background_color");
                }
                broadcastIntent.putExtra("color", color);
                broadcastIntent.putExtra("position", position);
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

                if (selectedPosition != position) {
                    selectedPosition = position;
                }
                // Rebinds every item, so the previous selection loses its icon as well as the new
                // one gaining it.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public final int getItemCount() {
        // The item count follows the palette array, so a new color needs only a new array entry.
        return BackgroundConfig.colors.length;
    }

    public final class ColorViewHolder extends RecyclerView.ViewHolder {

        View colorView;
        View selectIcon;

        public ColorViewHolder(View view) {
            super(view);

            this.colorView = view.findViewById(R.id.color);
            this.selectIcon = view.findViewById(R.id.iv_choose);
        }
    }
}
