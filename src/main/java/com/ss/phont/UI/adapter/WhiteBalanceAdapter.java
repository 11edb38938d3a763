/*
 * Shows one icon per white-balance value in a RecyclerView and rotates each icon toward the
 * current orientation. The icon for the value stored under preference_white_balance is
 * highlighted. The constructor fills two lookup tables keyed by value name, one with normal
 * drawables and one with highlighted drawables. Binding reads the stored preference on every call,
 * so rebinding after changing the preference or the orientation field refreshes both the highlight
 * and the rotation. Clicks are passed to the public listener as adapter positions, and only rows
 * bound while the listener is set are clickable.
 */
package com.ss.phont.UI.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.abeauty.camerwzl.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WhiteBalanceAdapter extends RecyclerView.Adapter {
    private Context context;
    private SharedPreferences preferences;
    private List<String> whiteBalances;
    /**
     * Maps each known value name to its normal drawable, and onBindViewHolder uses it to skip
     * names that have no icon. Both maps hold the same eight keys, so a name found here is also
     * found in selectedIcons.
     */
    public Map<String, Integer> icons = new HashMap<>();
    private Map<String, Integer> selectedIcons = new HashMap<>();
    /**
     * Receives the adapter position of a tapped row; when it is null at bind time, no click
     * handler is attached to that row.
     */
    public OnItemClickListener listener;
    /**
     * Target rotation in degrees shared by every icon; it takes effect as an animation on the next
     * bind.
     */
    public float orientation;

    public WhiteBalanceAdapter(Context context, List<String> whiteBalances) {
        this.context = context;
        this.whiteBalances = whiteBalances;
        icons.put("auto", R.drawable.wb_auto);
        icons.put("cloudy-daylight", R.drawable.wb_cloudy_daylight);
        icons.put("daylight", R.drawable.wb_daylight);
        icons.put("incandescent", R.drawable.wb_incandescent);
        icons.put("manual-cct", R.drawable.wb_manual_cct);
        icons.put("shade", R.drawable.wb_shade);
        icons.put("twilight", R.drawable.wb_twilight);
        icons.put("warm-fluorescent", R.drawable.wb_warm_fluorescent);
        selectedIcons.put("auto", R.drawable.wb_auto_slt);
        selectedIcons.put("cloudy-daylight", R.drawable.wb_cloudy_daylight_slt);
        selectedIcons.put("daylight", R.drawable.wb_daylight_slt);
        selectedIcons.put("incandescent", R.drawable.wb_incandescent_slt);
        selectedIcons.put("manual-cct", R.drawable.wb_manual_cct_slt);
        selectedIcons.put("shade", R.drawable.wb_shade_slt);
        selectedIcons.put("twilight", R.drawable.wb_twilight_slt);
        selectedIcons.put("warm-fluorescent", R.drawable.wb_warm_fluorescent_slt);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(context).inflate(R.layout.item_white_balance, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Read on every bind with auto as the fallback, so the highlight follows the stored
        // setting without the adapter keeping a selection of its own.
        String selectedWhiteBalance = preferences.getString("preference_white_balance", "auto");
        if(holder instanceof ItemHolder){
            String wb = whiteBalances.get(position);
            // A value outside the eight mapped names leaves the holder's image, rotation and click
            // handler as they were.
            if (icons.get(wb) ==  null){
                return;
            }
            if (wb.equals(selectedWhiteBalance)) {
                ((ItemHolder) holder).icon.setImageResource(selectedIcons.get(wb));
            } else {
                ((ItemHolder) holder).icon.setImageResource(icons.get(wb));
            }
            View view = ((ItemHolder) holder).icon;
            // rotate by the shortest way towards the current orientation
            float delta =  orientation -view.getRotation();
            // Keeps the turn to about half a circle. For example, orientation 270 with a current
            // rotation of 0 gives delta 270, which becomes -90, a quarter turn the other way.
            if (delta > 181) {
                delta -= 360;
            } else if (delta < -181) {
                delta += 360;
            }
            view.animate().rotationBy(delta).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();

            // The position is captured at bind time, so a row that moves without being rebound
            // still reports its old position.
            if(this.listener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        listener.onItemClick(position);
                    }
                });
            }
        }

    }

    @Override
    public final int getItemCount() {
        return whiteBalances.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    final class ItemHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ItemHolder(View view){
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_white_balance);
        }
    }
}
