/*
 * Shows camera scene-mode names as icons and swaps in a highlighted icon for the mode stored under
 * "preference_scene_mode" in the default shared preferences. The constructor builds two maps from
 * each name, one to its normal drawable and one to its highlighted drawable. Each bind looks up
 * the row's name in these maps and animates the icon toward the public rotation value. Taps are
 * reported by position through an optional listener. The stored mode and the rotation are read
 * only when a row is bound, so the caller has to rebind rows after changing either.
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

public final class SceneModeAdapter extends RecyclerView.Adapter {
    /**
     * Must be set before rows are bound; rows bound while it is null get no click handler.
     */
    public OnSceneSelectedListener sceneListener;
    /**
     * Target angle in degrees for every icon, applied on each bind.
     */
    public float rotation;
    /**
     * Maps a scene-mode name to its normal icon; onBindViewHolder draws nothing for names missing
     * from this map.
     */
    public Map<String, Integer> sceneIcons = new HashMap<>();
    private Context context;
    private List<String> sceneModes;
    /**
     * Uses the same keys as sceneIcons but points at the highlighted variants.
     */
    private Map<String, Integer> selectedSceneIcons = new HashMap<>();
    private SharedPreferences preferences;

    /**
     * Caches the iv_scene ImageView of an item_scene row so that a bind does not have to search
     * the view tree.
     */
    final class SceneViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        SceneViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_scene);
        }
    }

    public interface OnSceneSelectedListener {
        /**
         * The argument is the adapter position of the tapped row.
         */
        void onSceneSelected(int i);
    }

    public SceneModeAdapter(Context context, List<String> sceneModes) {
        this.context = context;
        this.sceneModes = sceneModes;
        this.sceneIcons.put("action", Integer.valueOf(R.drawable.scn_action));
        this.sceneIcons.put("ar", Integer.valueOf(R.drawable.scn_ar));
        this.sceneIcons.put("auto", Integer.valueOf(R.drawable.scn_auto));
        this.sceneIcons.put("backlight", Integer.valueOf(R.drawable.scn_backlight));
        this.sceneIcons.put("beach", Integer.valueOf(R.drawable.scn_beach));
        this.sceneIcons.put("candlelight", Integer.valueOf(R.drawable.scn_candlelight));
        this.sceneIcons.put("fireworks", Integer.valueOf(R.drawable.scn_fireworks));
        this.sceneIcons.put("flowers", Integer.valueOf(R.drawable.scn_flowers));
        this.sceneIcons.put("hdr", Integer.valueOf(R.drawable.scn_hdr));
        this.sceneIcons.put("landscape", Integer.valueOf(R.drawable.scn_landscape));
        this.sceneIcons.put("night", Integer.valueOf(R.drawable.scn_night));
        this.sceneIcons.put("night-portrait", Integer.valueOf(R.drawable.scn_night_portrait));
        this.sceneIcons.put("party", Integer.valueOf(R.drawable.scn_party));
        this.sceneIcons.put("portrait", Integer.valueOf(R.drawable.scn_portrait));
        this.sceneIcons.put("steadyphoto", Integer.valueOf(R.drawable.scn_steadyphoto));
        this.sceneIcons.put("snow", Integer.valueOf(R.drawable.scn_snow));
        this.sceneIcons.put("sports", Integer.valueOf(R.drawable.scn_sports));
        this.sceneIcons.put("sunset", Integer.valueOf(R.drawable.scn_sunset));
        this.sceneIcons.put("theatre", Integer.valueOf(R.drawable.scn_theatre));
        this.selectedSceneIcons.put("action", Integer.valueOf(R.drawable.scn_action_slt));
        this.selectedSceneIcons.put("ar", Integer.valueOf(R.drawable.scn_ar_slt));
        this.selectedSceneIcons.put("auto", Integer.valueOf(R.drawable.scn_auto_slt));
        this.selectedSceneIcons.put("backlight", Integer.valueOf(R.drawable.scn_backlight_slt));
        this.selectedSceneIcons.put("beach", Integer.valueOf(R.drawable.scn_beach_slt));
        this.selectedSceneIcons.put("candlelight", Integer.valueOf(R.drawable.scn_candlelight_slt));
        this.selectedSceneIcons.put("fireworks", Integer.valueOf(R.drawable.scn_fireworks_slt));
        this.selectedSceneIcons.put("flowers", Integer.valueOf(R.drawable.scn_flowers_slt));
        this.selectedSceneIcons.put("hdr", Integer.valueOf(R.drawable.scn_hdr_slt));
        this.selectedSceneIcons.put("landscape", Integer.valueOf(R.drawable.scn_landscape_slt));
        this.selectedSceneIcons.put("night", Integer.valueOf(R.drawable.scn_night_slt));
        this.selectedSceneIcons.put("night-portrait", Integer.valueOf(R.drawable.scn_night_portrait_slt));
        this.selectedSceneIcons.put("party", Integer.valueOf(R.drawable.scn_party_slt));
        this.selectedSceneIcons.put("portrait", Integer.valueOf(R.drawable.scn_portrait_slt));
        this.selectedSceneIcons.put("steadyphoto", Integer.valueOf(R.drawable.scn_steadyphoto_slt));
        this.selectedSceneIcons.put("snow", Integer.valueOf(R.drawable.scn_snow_slt));
        this.selectedSceneIcons.put("sports", Integer.valueOf(R.drawable.scn_sports_slt));
        this.selectedSceneIcons.put("sunset", Integer.valueOf(R.drawable.scn_sunset_slt));
        this.selectedSceneIcons.put("theatre", Integer.valueOf(R.drawable.scn_theatre_slt));
        // Source of the "preference_scene_mode" value that is read on each bind.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SceneViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_scene, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Read again for every row and defaulting to "auto" when nothing is stored, so the
        // highlight follows whatever the preference holds at bind time.
        String sceneMode = this.preferences.getString("preference_scene_mode", "auto");
        String item = this.sceneModes.get(position);
        // Names without a normal icon are skipped entirely, so the row gets no image, no rotation
        // and no click handler.
        if ((holder instanceof SceneViewHolder) && this.sceneIcons.get(item) != null) {
            // The highlighted icon comes from selectedSceneIcons, which works only because both
            // maps share the same keys; a missing entry would unbox null.
            if (item.equals(sceneMode)) {
                ((SceneViewHolder) holder).iconView.setImageResource(this.selectedSceneIcons.get(item).intValue());
            } else {
                ((SceneViewHolder) holder).iconView.setImageResource(this.sceneIcons.get(item).intValue());
            }
            View view = ((SceneViewHolder) holder).iconView;
            // turn the short way round towards the target rotation
            float f = this.rotation - view.getRotation();
            if (f > 181.0f) {
                f -= 360.0f;
            } else if (f < -181.0f) {
                f += 360.0f;
            }
            // rotationBy adds to the current angle over 100 ms, so the icon ends at an angle equal
            // to the target modulo 360.
            view.animate().rotationBy(f).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            if (this.sceneListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Reports the position captured when the row was bound; the adapter itself
                        // does not store the choice.
                        SceneModeAdapter.this.sceneListener.onSceneSelected(position);
                    }
                });
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Gives one row per name in the list, including names that have no icon.
        return this.sceneModes.size();
    }
}
