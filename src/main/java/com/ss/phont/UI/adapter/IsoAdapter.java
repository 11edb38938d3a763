/*
 * Shows a row of ISO icons for the given names, marking the one saved under preference_iso,
 * default auto, with its selected drawable. On each bind every known icon is animated toward the
 * shared rotation angle, and taps report the position to OnIsoClickListener. The icon maps accept
 * both bare values such as 100 and prefixed ones such as ISO100, which share drawables.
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

public final class IsoAdapter extends RecyclerView.Adapter {

    public interface OnIsoClickListener {
        void onIsoClick(int position);
    }

    private Context context;
    private SharedPreferences prefs;

    public OnIsoClickListener listener;
    /**
     * Target angle in degrees for every icon; onBindViewHolder reads it on each bind and turns the
     * icon toward it.
     */
    public float rotation;

    /**
     * Its order defines positions; the list is kept by reference, so getItemCount follows its
     * current size.
     */
    private List<String> isoNames;
    public Map<String, Integer> isoIcons = new HashMap<>();
    /**
     * Has the same keys as isoIcons, so once isoIcons has a name this lookup also finds a value to
     * unbox.
     */
    private Map<String, Integer> isoSelectedIcons = new HashMap<>();

    public IsoAdapter(Context context, List<String> isoNames) {
        this.context = context;
        this.isoNames = isoNames;

        this.isoIcons.put("auto",    R.drawable.iso_auto);
        this.isoIcons.put("ISO_HJR", R.drawable.iso_hjr);
        this.isoIcons.put("100",     R.drawable.iso_100);
        this.isoIcons.put("200",     R.drawable.iso_200);
        this.isoIcons.put("400",     R.drawable.iso_400);
        this.isoIcons.put("800",     R.drawable.iso_800);
        this.isoIcons.put("1600",    R.drawable.iso_1600);
        this.isoIcons.put("3200",    R.drawable.iso_3200);

        this.isoIcons.put("ISO100",  R.drawable.iso_100);
        this.isoIcons.put("ISO200",  R.drawable.iso_200);
        this.isoIcons.put("ISO400",  R.drawable.iso_400);
        this.isoIcons.put("ISO800",  R.drawable.iso_800);
        this.isoIcons.put("ISO1600", R.drawable.iso_1600);
        this.isoIcons.put("ISO3200", R.drawable.iso_3200);

        this.isoSelectedIcons.put("auto",    R.drawable.iso_auto_slt);
        this.isoSelectedIcons.put("ISO_HJR", R.drawable.iso_hjr_slt);
        this.isoSelectedIcons.put("100",     R.drawable.iso_100_slt);
        this.isoSelectedIcons.put("200",     R.drawable.iso_200_slt);
        this.isoSelectedIcons.put("400",     R.drawable.iso_400_slt);
        this.isoSelectedIcons.put("800",     R.drawable.iso_800_slt);
        this.isoSelectedIcons.put("1600",    R.drawable.iso_1600_slt);
        this.isoSelectedIcons.put("3200",    R.drawable.iso_3200_slt);

        this.isoSelectedIcons.put("ISO100",  R.drawable.iso_100_slt);
        this.isoSelectedIcons.put("ISO200",  R.drawable.iso_200_slt);
        this.isoSelectedIcons.put("ISO400",  R.drawable.iso_400_slt);
        this.isoSelectedIcons.put("ISO800",  R.drawable.iso_800_slt);
        this.isoSelectedIcons.put("ISO1600", R.drawable.iso_1600_slt);
        this.isoSelectedIcons.put("ISO3200", R.drawable.iso_3200_slt);

        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.item_iso, parent, false);

        return new IsoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String currentIso = this.prefs.getString("preference_iso", "auto");
        if (holder instanceof IsoViewHolder) {
            String iso = this.isoNames.get(position);
            // Names missing from isoIcons get no icon change and no rotation, but still get a tap
            // handler.
            if (this.isoIcons.get(iso) != null) {
                if (currentIso.equals(iso)) {
                    ((IsoViewHolder) holder).icon.setImageResource(this.isoSelectedIcons.get(iso));
                } else {
                    ((IsoViewHolder) holder).icon.setImageResource(this.isoIcons.get(iso));
                }

                // animate
                View icon = ((IsoViewHolder) holder).icon;
                // Turns by the difference from the icon's current angle. Example: target 270 from
                // 0 gives 270, which becomes -90, a quarter turn the other way; target -200 from 0
                // becomes 160.
                float rotate = this.rotation - icon.getRotation();

                // Turn the short way round when the angle wraps past 360 degrees
                if (rotate > 181.0f) {
                    rotate -= 360.0f;
                } else if (rotate < -181.0f) {
                    rotate += 360.0f;
                }

                // rotationBy adds to the current angle, so the icon ends at the target after 100
                // ms.
                icon.animate()
                        .rotationBy(rotate)
                        .setDuration(100)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
            }

            if (this.listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured when this view was last bound.
                        listener.onIsoClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return isoNames.size();
    }

    final class IsoViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        IsoViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_iso);
        }
    }
}
