/*
 * Runs a RecyclerView adapter of eleven fixed camera-option items, one per entry in titles, each
 * drawn as an icon above a label. Some items read a boolean from the default SharedPreferences or
 * the public audioEnabled flag. Burst, timer, grid, touch and HDR instead look up a string key in
 * the shared itemKeys list and turn it into a drawable and text through iconMap and labelMap. A
 * click changes the stored preference, writes the new key into the activity's leftItemKeys where
 * needed, shows a toast and logs a MobclickAgent event. It then redraws either that one row
 * through bindIconAndLabel or every row through notifyDataSetChanged. The context passed in must
 * be the MainActivity, whose fields and handlers the clicks call directly.
 */
package com.ss.phont.UI.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.ss.phont.MainActivity;
import com.ss.phont.HdrTipDismissListener;
import com.ss.phont.UI.CameraPagerController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two numbering schemes meet here: adapter positions 0 to 10 index titles and both switches, while
 * the five multi-state items find their key in itemKeys through the xxxPosition fields. For
 * example, adapter position 2 (Burst) reads itemKeys index 6.
 */
public final class FragmentLeftAdapter extends RecyclerView.Adapter<FragmentLeftAdapter.ItemViewHolder> {
    private final String tag;
    MainActivity activity;
    /**
     * Sets the adapter order, and its length is getItemCount. A new entry needs a case in both
     * switches in onBindViewHolder, or its row keeps whatever icon the recycled view last had.
     */
    private String[] titles;
    /**
     * Keys that count as the off or default state. bindIconAndLabel draws their label in the
     * secondary colour and any other key in the highlight colour, so "1x" is grey and "2x" is
     * highlighted.
     */
    private String[] keys;
    /**
     * Target icon angle in degrees that every bind animates toward. It is read only in
     * onBindViewHolder.
     */
    private float rotation;
    /**
     * Drives the icon and colour of the Audio item at position 5. This class only sets it to false
     * in the constructor, so whoever changes it must also trigger a rebind.
     */
    public boolean audioEnabled;
    public boolean selected;
    /**
     * Held by reference, not copied. bindIconAndLabel reads the current key of each multi-state
     * item from it by index.
     */
    private List<String> itemKeys;
    // Indices into the item key list
    private final int initialState = 1;
    /**
     * The click handlers write activity.leftItemKeys at the same literal indices (6 burst, 4
     * timer, 1 grid, 5 touch), so a change here must be matched there.
     */
    private final int burstPosition = 6;
    private final int timerPosition = 4;
    private final int gridPosition = 1;
    private final int touchPosition = 5;
    private final int hdrPosition = 3;
    /**
     * After the constructor this is a fixed-size view over keys, used only for the contains check
     * in bindIconAndLabel.
     */
    private List<String> keyList;
    /**
     * Maps an item key to its drawable. Looking up an absent key yields null, and unboxing that
     * null throws inside bindIconAndLabel, where the exception is swallowed.
     */
    private Map<String, Integer> iconMap;
    /**
     * Holds string resources only for the burst, timer and grid keys, the only items whose text
     * bindIconAndLabel replaces.
     */
    private Map<String, Integer> labelMap;

    /**
     * Casts the context to MainActivity, so any other context throws ClassCastException. mData is
     * kept as is, so later edits to that list appear on the next bind.
     */
    public FragmentLeftAdapter(Context context, List<String> mData) {
        super();
        this.tag = "FragmentLeftAdapter";
        this.selected = false;
        audioEnabled = false;
        iconMap = new HashMap<String,Integer>();
        labelMap = new HashMap<String,Integer>();
        titles = new String[]{"Setting", "Pro", "Burst", "Timer", "HDR", "Audio", "Face", "Grid", "Sound", "Touch Shot","Straighten"};
        keys = new String[]{"beauty", "beauty_forbid", "flash_off", "none", "preference_ratio_fs", "preference_ratio_1x1",
                "preference_ratio_4x3", "std", "hdr_forbid", "0s", "touch_none", "1x", "scene", "iso", "white_balance",
                "led_off","straighten_off"};
        keyList =  new ArrayList<>();
        activity = (MainActivity) context;
        itemKeys = mData;

        // For burst mode only
        labelMap.put("1x", R.string.burst_off);
        labelMap.put("2x", R.string.burst_2x);
        labelMap.put("3x", R.string.burst_3x);
        labelMap.put("4x", R.string.burst_4x);
        labelMap.put("5x", R.string.burst_5x);
        labelMap.put("10x", R.string.burst_10x);

        // For timer only
        labelMap.put("0s", R.string.timer_0s);
        labelMap.put("3s", R.string.timer_3s);
        labelMap.put("5s", R.string.timer_5s);
        labelMap.put("10s", R.string.timer_10s);
        labelMap.put("15s", R.string.timer_15s);

        // For grid only
        labelMap.put("none",R.string.grid_none);
        labelMap.put("2x2",R.string.grid_2x2);
        labelMap.put("3x3",R.string.grid_3x3);

        iconMap.put("beauty",R.drawable.beauty);
        iconMap.put("beauty_selected",R.drawable.beauty_slt);
        iconMap.put("beauty_forbid",R.drawable.beauty);

        iconMap.put("flash_off",R.drawable.flash_off);
        iconMap.put("flash_auto",R.drawable.flash_auto);
        iconMap.put("flash_on",R.drawable.flash_on);

        // Grid keys are the stored preference_grid value without its 16-character prefix, so
        // "none", "2x2" and "3x3" must match what onGridItemClick writes.
        iconMap.put("none",R.drawable.camera2_left_grid);
        iconMap.put("2x2",R.drawable.camera2_left_grid_sel);
        iconMap.put("3x3",R.drawable.camera2_left_grid_sel);

        iconMap.put("preference_ratio_fs",R.drawable.ratio_none);
        iconMap.put("preference_ratio_1x1",R.drawable.ratio_1x1);
        iconMap.put("preference_ratio_4x3",R.drawable.ratio_3x4);

        // The HDR item expects "std" for off and "hdr" for on at itemKeys index 3.
        iconMap.put("std",R.drawable.hdr_off);
        iconMap.put("hdr",R.drawable.hdr_on);

        // Timer keys are the stored seconds plus "s", as built in onTimerItemClick. Every non-zero
        // timer shares the selected icon.
        iconMap.put("0s",R.drawable.camera2_left_timer);
        iconMap.put("3s",R.drawable.camera2_left_timer_sel);
        iconMap.put("5s",R.drawable.camera2_left_timer_sel);
        iconMap.put("10s",R.drawable.camera2_left_timer_sel);
        iconMap.put("15s",R.drawable.camera2_left_timer_sel);

        // Touch keys are "touch_" plus the stored preference_touch_capture value, as built in
        // onTouchShotItemClick.
        iconMap.put("touch_single",R.drawable.touch_on);
        iconMap.put("touch_none",R.drawable.touch_off);

        // Burst keys are the stored shot count plus "x", where "1x" is the off state.
        iconMap.put("1x", R.drawable.camera2_left_burst);
        iconMap.put("2x", R.drawable.camera2_left_burst_sel);
        iconMap.put("3x", R.drawable.camera2_left_burst_sel);
        iconMap.put("4x", R.drawable.camera2_left_burst_sel);
        iconMap.put("5x", R.drawable.camera2_left_burst_sel);
        iconMap.put("10x",R.drawable.camera2_left_burst_sel);

        iconMap.put("scene",R.drawable.ic_scene);
        iconMap.put("iso",R.drawable.ic_iso);
        iconMap.put("white_balance",R.drawable.ic_white_balance);
        iconMap.put("scene_selected",R.drawable.ic_scene_slt);
        iconMap.put("iso_selected",R.drawable.ic_iso_slt);
        iconMap.put("white_balance_selected",R.drawable.ic_white_balance_slt);

        iconMap.put("led_off", R.drawable.led_off);
        iconMap.put("led_on", R.drawable.led_on);

        iconMap.put("straighten_off",R.drawable.ic_straighten_off);
        iconMap.put("straighten_on",R.drawable.ic_straighten_on);

        // Replaces the empty list created earlier. Being a view over keys, it cannot grow.
        keyList =  Arrays.asList(keys);
    }

    @Override
    public FragmentLeftAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because the RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_fragment_left, parent, false);
        FragmentLeftAdapter.ItemViewHolder viewHolder = new FragmentLeftAdapter.ItemViewHolder(view);
        return viewHolder;
    }

    /**
     * Rows are recycled, so every bind starts over: it resets the label colour, sets the title,
     * then lets the position's case override the icon, the colour and, for burst, timer and grid,
     * the text.
     */
    @Override
    public void onBindViewHolder(final FragmentLeftAdapter.ItemViewHolder viewHolder, final int position) {
        float curRotation = viewHolder.icon.getRotation();
        float diffRotation = rotation - curRotation;
        // Makes the icon turn the short way round. A target of 270 from a current 0 gives 270,
        // which becomes -90, so the icon turns a quarter back instead of three quarters forward.
        if (diffRotation > 181) {
            diffRotation -= 360;
        } else if (diffRotation < -181) {
            diffRotation += 360;
        }
        // rotationBy is relative to the current angle, so the corrected difference is passed,
        // animated over 100 ms.
        viewHolder.icon.animate().rotationBy(diffRotation).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();

        viewHolder.label.setTextColor(activity.getResources().getColor(R.color.abc_secondary_text_material_light));
        viewHolder.label.setText(titles[position]);
        switch (position) {
            case 0:
                viewHolder.icon.setImageResource(R.drawable.settings);
                break;
            case 1:
                // The Pro item reflects the flag that toggleProMode flips, defaulting to off.
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_show_camera2_pro_mode", false)) {
                    viewHolder.icon.setImageResource(R.drawable.camera2_left_pro_sel);
                    viewHolder.label.setTextColor(activity.getResources().getColor(R.color.abc_tint_slider_normal));
                } else {
                    viewHolder.icon.setImageResource(R.drawable.camera2_left_pro);
                    viewHolder.label.setTextColor(activity.getResources().getColor(R.color.abc_secondary_text_material_light));
                }
                break;
            case 2:
               // Adapter position 2 reads itemKeys index 6. The label text comes from labelMap,
               // not titles.
               bindIconAndLabel(viewHolder, burstPosition);
                break;
            case 3:
                bindIconAndLabel(viewHolder, timerPosition);
                break;
            // The cases are out of numeric order, but each position from 0 to 10 has exactly one.
            case 7:
                bindIconAndLabel(viewHolder, gridPosition);
                break;
            case 9:
                bindIconAndLabel(viewHolder, touchPosition);
                break;
            case 8:
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_shutter_sound", false)) {
                    viewHolder.icon.setImageResource(R.drawable.ic_shuttersound);
                    viewHolder.label.setTextColor(activity.getResources().getColor(R.color.abc_tint_slider_normal));
                } else {
                    viewHolder.icon.setImageResource(R.drawable.ic_shuttersound_close);
                    viewHolder.label.setTextColor(activity.getResources().getColor(R.color.abc_secondary_text_material_light));
                }
                break;
            case 6:
                if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_face_detection", false)) {
                    viewHolder.icon.setImageResource(R.drawable.ic_face);
                    viewHolder.label.setTextColor(activity.getResources().getColor(R.color.abc_tint_slider_normal));
                } else {
                    viewHolder.icon.setImageResource(R.drawable.ic_face_close);
                    viewHolder.label.setTextColor(activity.getResources().getColor(R.color.abc_secondary_text_material_light));
                }
                break;
            case 5:
                // Reads the audioEnabled field, not a stored preference.
                if (audioEnabled) {
                    viewHolder.icon.setImageResource(R.drawable.camera2_left_audio_sel);
                    viewHolder.label.setTextColor(activity.getResources().getColor(R.color.abc_tint_slider_normal));
                } else {
                    viewHolder.icon.setImageResource(R.drawable.camera2_left_audio);
                    viewHolder.label.setTextColor(activity.getResources().getColor(R.color.abc_secondary_text_material_light));
                }
                break;
            case 4:
               bindIconAndLabel(viewHolder, hdrPosition);
                break;
            case 10:
                if(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_show_angle_line",false)){
                    viewHolder.icon.setImageResource(R.drawable.ic_straighten_on);
                    viewHolder.label.setTextColor(activity.getResources().getColor(R.color.abc_tint_slider_normal));
                } else {
                    viewHolder.icon.setImageResource(R.drawable.ic_straighten_off);
                    viewHolder.label.setTextColor(activity.getResources().getColor(R.color.abc_secondary_text_material_light));
                }
                break;
        }
        // A fresh listener is set on each bind, capturing the position given to that bind.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0://Settings
                        // Closes any open popup before handing over to the activity's settings
                        // handler, which receives a new throwaway View rather than the clicked
                        // row.
                        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                            activity.popupWindow.dismiss();
                        }
                        activity.clickedSettings(new View(activity));
                        break;
                    case 1:
                        toggleProMode();
                        break;
                    case 2://burst
                       onBusrtItemClick(viewHolder);
                        break;
                    case 3://timer
                       onTimerItemClick(viewHolder);
                        break;
                    case 4://HDR
                       onHDRItemClick(viewHolder);
                        break;
                    case 5:
                       onAudioItemClick();
                        break;
                    case 6: {
                        // apply() updates the in-memory preferences at once, so the read just
                        // below already sees the flipped value and chooses the matching toast and
                        // event.
                        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor prefEditor = mPrefs.edit();
                        prefEditor.putBoolean("preference_face_detection", !mPrefs.getBoolean("preference_face_detection", false));
                        prefEditor.apply();
                        if (mPrefs.getBoolean("preference_face_detection", false)) {
                            activity.showToast("Detect Face On");
                            MobclickAgent.onEvent(activity,"main_click_face");
                        } else {
                            activity.showToast("Detect Face Off");
                            MobclickAgent.onEvent(activity,"main_click_face_off");
                        }
                        // Rebinds every row so the Face icon and colour follow the new value, then
                        // asks the activity to reapply its settings.
                        notifyDataSetChanged();
                        activity.updateForSettings();
                        break;
                    }
                    case 7:
                        onGridItemClick(viewHolder);
                        break;
                    // Same toggle pattern as the Face case, but without the call to
                    // activity.updateForSettings.
                    case 8: {
                        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor prefEditor = mPrefs.edit();
                        prefEditor.putBoolean("preference_shutter_sound", !mPrefs.getBoolean("preference_shutter_sound", false));
                        prefEditor.apply();
                        if (mPrefs.getBoolean("preference_shutter_sound", false)) {
                            activity.showToast("Shutter Sound On");
                            MobclickAgent.onEvent(activity,"main_click_sound");
                        } else {
                            activity.showToast("Shutter Sound Off");
                            MobclickAgent.onEvent(activity,"main_click_sound_off");
                        }
                        notifyDataSetChanged();
                    }
                        break;
                    case 9:
                       onTouchShotItemClick(viewHolder);
                        break;
                    // Same toggle pattern again, this time for the straighten-line flag, followed
                    // by a full rebind and a settings update.
                    case 10: {
                        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor prefEditor = mPrefs.edit();
                        prefEditor.putBoolean("preference_show_angle_line", !mPrefs.getBoolean("preference_show_angle_line", false));
                        prefEditor.apply();
                        if (mPrefs.getBoolean("preference_show_angle_line", false)) {
                            activity.showToast("Straighten On");
                            MobclickAgent.onEvent(activity,"main_click_straighten_on");
                        } else {
                            activity.showToast("Straighten Off");
                            MobclickAgent.onEvent(activity,"main_click_straighten_off");
                        }
                        notifyDataSetChanged();
                        activity.updateForSettings();
                    }
                    break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always eleven, the length of titles.
        return titles.length;
    }

    /**
     * Caches the three views of item_fragment_left so binds and clicks skip repeated findViewById
     * lookups.
     */
    final class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        ImageView icon;
        TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root = ((LinearLayout) itemView.findViewById(R.id.ll_item_root));
            icon = ((ImageView) itemView.findViewById(R.id.iv_fragment_left_item));
            label = ((TextView) itemView.findViewById(R.id.tv_fragment_left_item));
        }
    }

    /**
     * position here is an itemKeys index, not an adapter position. Any failure is swallowed and
     * can leave the row partly updated. "hdr_forbid" is in keys but not in iconMap, so unboxing
     * null throws before anything changes. A grid, timer or burst key with an icon but no label
     * sets the icon, then stops before the text and colour. A null key or an index past the list's
     * end changes nothing.
     */
    final void bindIconAndLabel(ItemViewHolder viewHolder, final int position){
        try {
            String key = itemKeys.get(position);
            if(key != null) {
                int icon = iconMap.get(key);
                viewHolder.icon.setImageResource(icon);
                // Only burst, timer and grid have their own labels
                if(position == gridPosition || position == timerPosition || position == burstPosition) {
                    int label = labelMap.get(key);
                    viewHolder.label.setText(label);
                }
                // Keys in keys (the off states) get the secondary colour and all others the
                // highlight, so "std" is grey and "hdr" is highlighted.
                if(keyList.contains(key)) {
                    viewHolder.label.setTextColor(activity.getResources().getColor(R.color.abc_secondary_text_material_light));
                } else {
                    viewHolder.label.setTextColor(activity.getResources().getColor(R.color.abc_tint_slider_normal));
                }
            }
        } catch(Resources.NotFoundException ex) {
            // Missing resource: leave the item as it is
        } catch(Exception ex) {
            // Unknown key: leave the item as it is
        }
    }

    /**
     * Always stores "noise" as the audio control mode first. It then toggles on whether the
     * activity currently holds an audio listener: it stops the listener if one exists and starts
     * one if not, with matching toast and event.
     */
    final void onAudioItemClick(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("preference_audio_control","noise");
        editor.apply();
        if (activity.audioListener != null) {
            activity.stopAudioListener(false);
            if(TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                activity.pagerController.setPickerFlag(false);
                activity.showToast("Audio Control Off");
            }
            MobclickAgent.onEvent(activity,"main_click_audio_off");
        } else {
            activity.startAudioListener();
            if(TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                activity.pagerController.setPickerFlag(true);
                activity.showToast("Audio Control On");
            }
            MobclickAgent.onEvent(activity,"main_click_audio");
        }
        // Rebinds all rows. The Audio icon follows audioEnabled, so it changes only if that field
        // has been updated elsewhere.
        notifyDataSetChanged();
    }

    /**
     * Advances preference_burst_mode through 1, 2, 3, 4, 5, 10 and wraps, so "5" gives "10" and
     * "10" gives "1". A stored value outside the list has index -1, which steps to 0, so it
     * restarts at "1".
     */
    final void onBusrtItemClick(final ItemViewHolder viewHolder){
        // Both ids are the same in this build, so the flavor checks below always match
        if(TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            List<String> strings = new ArrayList<>();
            strings.add("1");
            strings.add("2");
            strings.add("3");
            strings.add("4");
            strings.add("5");
            strings.add("10");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            String value = preferences.getString("preference_burst_mode", "1");
            SharedPreferences.Editor editor = preferences.edit();
            int valueIndex = strings.indexOf(value);
            if (valueIndex == strings.size() - 1) {
                valueIndex = 0;
            } else {
                valueIndex++;
            }
            String burstValue = strings.get(valueIndex);
            editor.putString("preference_burst_mode", burstValue);
            editor.apply();
            // Writes count plus "x", such as "10x", at activity.leftItemKeys index 6, the same
            // index burstPosition reads when the row is redrawn at the end.
            activity.leftItemKeys.set(6, burstValue + "x");

            if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                if (burstValue.equals("1")) {
                    activity.showToast(activity.getResources().getString(R.string.burst_shooting) + " Off", 16);
                } else {
                    activity.showToast(activity.getResources().getString(R.string.burst_shooting) + " " + burstValue + "x", 16);
                    MobclickAgent.onEvent(activity, "main_click_burst_" + burstValue + "x");
                }
            } else {
                // A count of "1" is reported as Off and logged as main_click_burst_off. Any other
                // count logs an event named after it, such as main_click_burst_3x.
                if (burstValue.equals("1")) {
                    activity.showToast(activity.getResources().getString(R.string.burst_shooting)  + " Off");
                    MobclickAgent.onEvent(activity, "main_click_burst_off");
                } else {
                    activity.showToast(activity.getResources().getString(R.string.burst_shooting)  + " " + burstValue + "x");
                    MobclickAgent.onEvent(activity, "main_click_burst_" + burstValue + "x");
                }
            }
        }
        // Runs even when the block above is skipped, and redraws only this row.
        bindIconAndLabel(viewHolder,burstPosition);
    }

    /**
     * Flips preference_touch_capture between "none" and "single". Any stored value other than
     * "none" also becomes "none".
     */
    final void onTouchShotItemClick(final ItemViewHolder viewHolder){
        if(TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            String value = preferences.getString("preference_touch_capture", "none");
            SharedPreferences.Editor editor = preferences.edit();
            String touchValue;
            if (value.equals("none")) {
                touchValue = "single";
            } else {
                touchValue = "none";
            }
            editor.putString("preference_touch_capture", touchValue);
            editor.apply();
            // The key becomes "touch_single" or "touch_none", both present in iconMap, at index 5,
            // the same index as touchPosition.
            activity.leftItemKeys.set(5, "touch_" + touchValue);
            if(!TextUtils.equals("com.phont.zxl","com.phont.zxl")) {
                if (touchValue.equals("single")) {
                    MobclickAgent.onEvent(activity, "main_click_touch_on");
                    activity.showToast(activity.getResources().getString(R.string.touch_a_screen_to_capture), 16);
                } else {
                    MobclickAgent.onEvent(activity, "main_click_touch_off");
                }
            } else {
                // Logs a general touch-shot event, then a separate on or off event. The toast
                // appears only when turning it on.
                MobclickAgent.onEvent(activity,"main_click_touchshot");
                if(touchValue.equals("single")) {
                    MobclickAgent.onEvent(activity, "main_click_touch_on");
                    activity.showToast(activity.getResources().getString(R.string.touch_a_screen_to_capture));
                } else {
                    MobclickAgent.onEvent(activity, "main_click_touch_off");
                }
            }
        }
        bindIconAndLabel(viewHolder,touchPosition);
    }

    /**
     * Cycles preference_grid through none, 2x2, 3x3 and back to none. As in onBusrtItemClick, an
     * unknown stored value has index -1 and restarts at none.
     */
    final void onGridItemClick(final ItemViewHolder viewHolder){
        if(TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            List<String> values = new ArrayList<>();
            values.add("preference_grid_none");
            values.add("preference_grid_2x2");
            values.add("preference_grid_3x3");
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String value = mPrefs.getString("preference_grid", "preference_grid_none");
            int currentIndex = values.indexOf(value);
            if (currentIndex == values.size() - 1) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            SharedPreferences.Editor prefEditor = mPrefs.edit();
            String gridValueRecord = values.get(currentIndex);
            prefEditor.putString("preference_grid", gridValueRecord);
            prefEditor.apply();
            // Runs after apply(), so the activity reads the new grid value from memory.
            activity.updateForSettings();
            // Strip the "preference_grid_" prefix
            activity.leftItemKeys.set(1, gridValueRecord.substring(16, gridValueRecord.length()));

            if(TextUtils.equals("com.phont.zxl","com.phont.zxl")) {
                if (gridValueRecord.equals("preference_grid_none")) {
                    activity.showToast("Grid Off");
                    MobclickAgent.onEvent(activity, "main_click_grid_off");
                } else {
                    activity.showToast("Grid " + gridValueRecord.substring(16, gridValueRecord.length()));
                    // This branch logs names with no underscore before the size, such as
                    // main_click_grid2x2.
                    MobclickAgent.onEvent(activity, "main_click_grid" + gridValueRecord.substring(16, gridValueRecord.length()));
                }
            } else {
                MobclickAgent.onEvent(activity, "main_click_grid_" + gridValueRecord.substring(16, gridValueRecord.length()));
                if (gridValueRecord.equals("preference_grid_none")) {
                    activity.showToast("Grid Off", 16);
                } else {
                    activity.showToast("Grid " + gridValueRecord.substring(16, gridValueRecord.length()), 16);
                }
            }
        }
        bindIconAndLabel(viewHolder,gridPosition);
    }

    /**
     * Cycles preference_timer in seconds through 0, 3, 5, 10, 15 and wraps from "15" to "0". An
     * unknown stored value restarts at "0". The key written at index 4 is the seconds plus "s",
     * such as "3s".
     */
    final void onTimerItemClick(final ItemViewHolder viewHolder){
        if(TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            List<String> string = new ArrayList<>();
            string.add("0");
            string.add("3");
            string.add("5");
            string.add("10");
            string.add("15");
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            String value = preferences.getString("preference_timer", "0");
            SharedPreferences.Editor editor = preferences.edit();
            int valueIndex = string.indexOf(value);
            if (valueIndex == string.size() - 1) {
                valueIndex = 0;
            } else {
                valueIndex++;
            }
            String timerValue = string.get(valueIndex);
            editor.putString("preference_timer", timerValue);
            editor.apply();
            activity.leftItemKeys.set(4, timerValue + "s");

            if(TextUtils.equals("com.phont.zxl","com.phont.zxl")) {
                // A zero timer is reported as Timer Off. Other values name the delay in the toast
                // and in the event, such as main_click_timer_5s.
                if (timerValue.equals("0")) {
                    activity.showToast("Timer Off");
                    MobclickAgent.onEvent(activity, "main_click_timer_off");
                } else {
                    activity.showToast("Timer " + timerValue + "s");
                    MobclickAgent.onEvent(activity, "main_click_timer_" + timerValue + "s");
                }
            } else {
                MobclickAgent.onEvent(activity, "main_click_timer_" + timerValue + "s");
                if (timerValue.equals("0")) {
                    activity.showToast("Timer Off", 16);
                } else {
                    activity.showToast("Timer " + timerValue + "s", 16);
                }
            }
        }
        bindIconAndLabel(viewHolder,timerPosition);
    }

    /**
     * toggleProMode sees the flag set, clears it and calls activity.clickedTvPro. After that the
     * activity toggles HDR, this row is redrawn from itemKeys index 3, and the photo mode is read
     * after toggleHdr, so it reflects whatever that call stored.
     */
    final void onHDRItemClick(final ItemViewHolder viewHolder){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Leave pro mode before switching HDR
        if (preferences.getBoolean("preference_show_camera2_pro_mode", false)) {
            toggleProMode();
        }
        if(TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            activity.toggleHdr();
        }
        bindIconAndLabel(viewHolder,hdrPosition);
        String value = preferences.getString("preference_photo_mode", "preference_photo_mode_std");
        if (value.equals("preference_photo_mode_hdr")) {
            boolean camera2_hdr_tip = preferences.getBoolean("preference_camera2_hdr_tip", true);
            // The tip shows only while preference_camera2_hdr_tip is true, which is the default.
            // setCancelable(false) means it closes only through the positive button, whose handler
            // is HdrTipDismissListener.
            if (camera2_hdr_tip) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.camera2_hdr_title);
                builder.setMessage(R.string.camera2_hdr_tip);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.camera2_hdr_ok, new HdrTipDismissListener(activity));
                builder.show();
            }
        }
        // Logged on every click, whatever the resulting mode.
        MobclickAgent.onEvent(activity,"main_click_hdr");
    }

    /**
     * Flips preference_show_camera2_pro_mode. In both directions it first copies the recorded
     * white balance, ISO and scene values into the live preferences, each defaulting to "auto".
     * value holds the state before the flip, so !value means pro mode is being turned on.
     */
    final void toggleProMode(){
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor prefEditor = mPrefs.edit();
        String wbValue = mPrefs.getString("preference_camera2_white_balance_record_value", "auto");
        prefEditor.putString("preference_white_balance", wbValue);
        String isoValue = mPrefs.getString("preference_camera2_iso_record_value", "auto");
        prefEditor.putString("preference_iso", isoValue);
        String sceneModeValue = mPrefs.getString("preference_camera2_scene_record_value", "auto");
        prefEditor.putString("preference_scene_mode", sceneModeValue);
        boolean value = mPrefs.getBoolean("preference_show_camera2_pro_mode", false);
        prefEditor.putBoolean("preference_show_camera2_pro_mode", !value);
        prefEditor.apply();
        if(!value) {
            // Rebinds so the Pro item shows its selected icon and highlight colour.
            notifyDataSetChanged();
            CameraPagerController pagerController = activity.pagerController;
            if (pagerController != null) {
                // Skipped while the activity has no pager controller.
                pagerController.ensureProAdapter();
            }
            if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
                activity.popupWindow.dismiss();
            }
            activity.findViewById(R.id.rv_camera2_pro).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.rl_camera2_pro_mode).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.camera2_bottom_bar).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.ib_exp_lock).setVisibility(View.GONE);
            String value1 = mPrefs.getString("preference_photo_mode", "preference_photo_mode_std");
            // If HDR is the stored photo mode, the activity's HDR click handler runs. Otherwise
            // settings are reapplied only when a restored value differs from "auto", so a recorded
            // ISO of "400" triggers updateForSettings while three "auto" values skip it.
            if (value1.equals("preference_photo_mode_hdr")) {
                activity.clickedHdr(new View(activity));
            } else {
                if (!"auto".equals(sceneModeValue) || !"auto".equals(isoValue) || !"auto".equals(wbValue)) {
                    activity.updateForSettings();
                }
            }
            MobclickAgent.onEvent(activity,"main_click_pro");
        } else {
            // Turning pro mode off leaves the view changes and rebinding to the activity's pro
            // handler.
            activity.clickedTvPro(new View(activity));
        }
    }
}
