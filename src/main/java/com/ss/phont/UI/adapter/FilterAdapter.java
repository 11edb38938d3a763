/*
 * Feeds a RecyclerView of filter thumbnails: buildFilters assembles the filters list from the
 * built-in array plus downloaded filter groups switched on in default SharedPreferences, and
 * onBindViewHolder draws each entry and routes its taps to OnFilterClickListener. Position 0 is a
 * NONE entry drawn as a store tile, positions 1 through sourceFilters.length are the built-in
 * filters, and later positions are group filters whose names and thumbnail file paths sit at the
 * same index in filterNames and filterPaths. The first position of each group is kept in an index
 * field that getFilterIndex looks up by group name. Taps on built-in filters also update a
 * prime-photo flag in preferences and in MainActivity, then send a local broadcast before calling
 * the listener.
 */
package com.ss.phont.UI.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.abeauty.camerwzl.R;
import com.progress.loading.rotate.RotateLoading;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.ss.phont.EventLogger;
import com.ss.phont.FilterResourceHelper;
import com.ss.phont.MainActivity;
import com.ss.phont.ThemeColors;
import com.ss.phont.util.AppDisplay;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class FilterAdapter extends RecyclerView.Adapter {

    /**
     * Tap callbacks: onStoreClick for position 0, onFilterClick for built-in filters, and
     * onFilterPathClick for group filters, which also receives that entry's name from filterNames.
     */
    public interface OnFilterClickListener {
        void onStoreClick();
        void onFilterClick(MagicFilterType type, int position);
        void onFilterPathClick(MagicFilterType type, String filterName, int position);
    }

    Context context;
    /**
     * Read on every bind for the saved filter name that decides which entry is highlighted.
     */
    private SharedPreferences prefs;

    public OnFilterClickListener listener;
    /**
     * Cleared and refilled in place by buildFilters, so the same list object survives a rebuild;
     * getItemCount returns its size.
     */
    public ArrayList<MagicFilterType> filters;

    /**
     * Indexed like filters: slot 0 and every built-in slot hold an empty string, and group names
     * follow group by group in the same order the groups are appended to filters, so a group
     * filter's name is read with its filters position. Rebuilt only when at least one group adds
     * filters.
     */
    public ArrayList<String> filterNames;
    private ArrayList<String> filterPaths;

    /**
     * Optional views switched by showContent; each stays null until assigned from outside this
     * class.
     */
    public RotateLoading loadingView;
    public LinearLayout emptyView;
    public LinearLayout contentView;
    public Dialog loadingDialog;

    // 滤镜分组的起始位置
    private int outsideRIndex;
    /**
     * An index is written only when its group is appended, and buildFilters never resets it, so a
     * group that is switched off keeps its previous value, 0 on a fresh adapter.
     */
    private int blackWhiteIndex;
    private int lifeIndex;
    private int portraitBIndex;
    private int portraitMIndex;
    private int seasideAIndex;
    private int foodieAIndex;
    private int stillLifeCIndex;
    private int architectureMIndex;
    private int outsideVIndex;
    private int seasonIndex;

    /**
     * Its length marks the boundary between built-in and group positions, both in buildFilters and
     * in click routing.
     */
    private MagicFilterType[] sourceFilters;

    /**
     * The list is built at once, so the adapter has items before it is attached.
     */
    public FilterAdapter(Context context, MagicFilterType[] filterTypes) {
        this.context = context;
        this.sourceFilters = filterTypes;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        buildFilters();
    }

    /**
     * Each call clears and refills the existing filters list, then, if any group was added,
     * replaces filterNames and filterPaths with fresh lists.
     */
    public void buildFilters() {
        if (this.filters != null) {
            filters.clear();
        } else {
            filters = new ArrayList<>();
        }

        // Built-in filters go in first; inserting NONE at index 0 then shifts them to positions 1
        // through sourceFilters.length.
        Collections.addAll(filters, this.sourceFilters);

        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            filters.add(0, MagicFilterType.NONE);

            // A group is loaded only when its preference int is exactly 1; a missing key reads as
            // 0 and leaves the group out.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            int outside_r     = settings.getInt("outside_r", 0);
            int blackwhite    = settings.getInt("blackwhite", 0);
            int life          = settings.getInt("life", 0);
            int portrait_b    = settings.getInt("portrait_b", 0);
            int portrait_m    = settings.getInt("portrait_m", 0);
            int seaside_a     = settings.getInt("seaside_a", 0);
            int foodie_a      = settings.getInt("foodie_a", 0);
            int stilllife_c   = settings.getInt("stilllife_c", 0);
            int architecture_ = settings.getInt("architecture_m", 0);
            int outside_v     = settings.getInt("outside_v", 0);
            int season        = settings.getInt("season", 0);

            ArrayList<MagicFilterType> r_outsideFilters = null;
            ArrayList<MagicFilterType> blackwhiteFilters = null;
            ArrayList<MagicFilterType> lifeFilters = null;
            ArrayList<MagicFilterType> portrait_bFilters = null;
            ArrayList<MagicFilterType> portrait_mFilters = null;
            ArrayList<MagicFilterType> seaside_aFilters = null;
            ArrayList<MagicFilterType> foodie_aFilters = null;
            ArrayList<MagicFilterType> stilllife_cFilters = null;
            ArrayList<MagicFilterType> architecture_mFilters = null;
            ArrayList<MagicFilterType> outside_vFilters = null;
            ArrayList<MagicFilterType> seasonFilters = null;

            // Group filter types come from FilterResourceHelper by group name; the same names
            // serve as preference keys, as getFilterIndex keys and as FilterShop group names
            // below.
            if (outside_r == 1) {
                r_outsideFilters = FilterResourceHelper.getFilterGroup("outside_r");
            }
            if (blackwhite == 1) {
                blackwhiteFilters = FilterResourceHelper.getFilterGroup("blackwhite");
            }
            if (life == 1) {
                lifeFilters = FilterResourceHelper.getFilterGroup("life");
            }
            if (portrait_b == 1) {
                portrait_bFilters = FilterResourceHelper.getFilterGroup("portrait_b");
            }
            if (portrait_m == 1) {
                portrait_mFilters = FilterResourceHelper.getFilterGroup("portrait_m");
            }
            if (seaside_a == 1) {
                seaside_aFilters = FilterResourceHelper.getFilterGroup("seaside_a");
            }
            if (foodie_a == 1) {
                foodie_aFilters = FilterResourceHelper.getFilterGroup("foodie_a");
            }
            if (stilllife_c == 1) {
                stilllife_cFilters = FilterResourceHelper.getFilterGroup("stilllife_c");
            }
            if (architecture_ == 1) {
                architecture_mFilters = FilterResourceHelper.getFilterGroup("architecture_m");
            }
            if (outside_v == 1) {
                outside_vFilters = FilterResourceHelper.getFilterGroup("outside_v");
            }
            if (season == 1) {
                seasonFilters = FilterResourceHelper.getFilterGroup("season");
            }

            // Each index is the list size just before appending, so it is the group's first
            // position. Example: with 20 built-in filters the list holds 21 entries, so the first
            // enabled group starts at 21; if it adds 5 filters the next enabled group starts at
            // 26.
            if (r_outsideFilters != null) {
                outsideRIndex = filters.size();
                filters.addAll(r_outsideFilters);
            }
            if (blackwhiteFilters != null) {
                blackWhiteIndex = filters.size();
                filters.addAll(blackwhiteFilters);
            }
            if (lifeFilters != null) {
                lifeIndex = filters.size();
                filters.addAll(lifeFilters);
            }
            if (portrait_bFilters != null) {
                portraitBIndex = filters.size();
                filters.addAll(portrait_bFilters);
            }
            if (portrait_mFilters != null) {
                portraitMIndex = filters.size();
                filters.addAll(portrait_mFilters);
            }
            if (seaside_aFilters != null) {
                seasideAIndex = filters.size();
                filters.addAll(seaside_aFilters);
            }
            if (foodie_aFilters != null) {
                foodieAIndex = filters.size();
                filters.addAll(foodie_aFilters);
            }
            if (stilllife_cFilters != null) {
                stillLifeCIndex = filters.size();
                filters.addAll(stilllife_cFilters);
            }
            if (architecture_mFilters != null) {
                architectureMIndex = filters.size();
                filters.addAll(architecture_mFilters);
            }
            if (outside_vFilters != null) {
                outsideVIndex = filters.size();
                filters.addAll(outside_vFilters);
            }
            if (seasonFilters != null) {
                seasonIndex = filters.size();
                filters.addAll(seasonFilters);
            }

            // When no group added anything the list is just NONE plus the built-ins, and the
            // method returns without touching filterNames and filterPaths, which keep their
            // earlier contents or stay null.
            if (filters.size() == sourceFilters.length + 1) {
                return;
            }

            // New lists are created rather than cleared, so any reference to the old filterNames
            // list keeps the old contents.
            filterNames = new ArrayList<>();
            filterPaths = new ArrayList<>();

            // One blank slot for NONE and one per built-in filter, so the first group name lands
            // at the same index as the first group filter in filters.
            filterNames.add("");
            filterPaths.add("");

            for (int i = 0; i < sourceFilters.length; i++) {
                filterNames.add("");
                filterPaths.add("");
            }

            // Group names and thumbnail paths are read by FilterShop from the app's internal files
            // directory.
            File fileDir = context.getFilesDir();

            String[] r_outsideFilterPaths = null;
            String[] r_outsideFilterNames = null;
            String[] blackwhiteFilterPaths = null;
            String[] blackwhiteFilterNames = null;
            String[] lifeFilterPaths = null;
            String[] lifeFilterNames = null;
            String[] portrait_bFilterPaths = null;
            String[] portrait_bFilterNames = null;
            String[] portrait_mFilterPaths = null;
            String[] portrait_mFilterNames = null;
            String[] seaside_aFilterPaths = null;
            String[] seaside_aFilterNames = null;
            String[] foodie_aFilterPaths = null;
            String[] foodie_aFilterNames = null;
            String[] stilllife_cFilterPaths = null;
            String[] stilllife_cFilterNames = null;
            String[] architecture_mFilterPaths = null;
            String[] architecture_mFilterNames = null;
            String[] outside_vFilterPaths = null;
            String[] outside_vFilterNames = null;
            String[] seasonFilterPaths = null;
            String[] seasonFilterNames = null;

            // Names and paths are fetched only for the groups whose flag is 1, the same set that
            // was appended to filters above.
            if (outside_r == 1) {
                r_outsideFilterNames = FilterShop.getFilterNames(fileDir.getAbsolutePath(), "outside_r");
                r_outsideFilterPaths = FilterShop.getFilterPaths(fileDir.getAbsolutePath(), "outside_r");
            }
            if (blackwhite == 1) {
                blackwhiteFilterNames = FilterShop.getFilterNames(fileDir.getAbsolutePath(), "blackwhite");
                blackwhiteFilterPaths = FilterShop.getFilterPaths(fileDir.getAbsolutePath(), "blackwhite");
            }
            if (life == 1) {
                lifeFilterNames = FilterShop.getFilterNames(fileDir.getAbsolutePath(), "life");
                lifeFilterPaths = FilterShop.getFilterPaths(fileDir.getAbsolutePath(), "life");
            }
            if (portrait_b == 1) {
                portrait_bFilterNames = FilterShop.getFilterNames(fileDir.getAbsolutePath(), "portrait_b");
                portrait_bFilterPaths = FilterShop.getFilterPaths(fileDir.getAbsolutePath(), "portrait_b");
            }
            if (portrait_m == 1) {
                portrait_mFilterNames = FilterShop.getFilterNames(fileDir.getAbsolutePath(), "portrait_m");
                portrait_mFilterPaths = FilterShop.getFilterPaths(fileDir.getAbsolutePath(), "portrait_m");
            }
            if (seaside_a == 1) {
                seaside_aFilterNames = FilterShop.getFilterNames(fileDir.getAbsolutePath(), "seaside_a");
                seaside_aFilterPaths = FilterShop.getFilterPaths(fileDir.getAbsolutePath(), "seaside_a");
            }
            if (foodie_a == 1) {
                foodie_aFilterNames = FilterShop.getFilterNames(fileDir.getAbsolutePath(), "foodie_a");
                foodie_aFilterPaths = FilterShop.getFilterPaths(fileDir.getAbsolutePath(), "foodie_a");
            }
            if (stilllife_c == 1) {
                stilllife_cFilterNames = FilterShop.getFilterNames(fileDir.getAbsolutePath(), "stilllife_c");
                stilllife_cFilterPaths = FilterShop.getFilterPaths(fileDir.getAbsolutePath(), "stilllife_c");
            }
            if (architecture_ == 1) {
                architecture_mFilterNames = FilterShop.getFilterNames(fileDir.getAbsolutePath(), "architecture_m");
                architecture_mFilterPaths = FilterShop.getFilterPaths(fileDir.getAbsolutePath(), "architecture_m");
            }
            if (outside_v == 1) {
                outside_vFilterNames = FilterShop.getFilterNames(fileDir.getAbsolutePath(), "outside_v");
                outside_vFilterPaths = FilterShop.getFilterPaths(fileDir.getAbsolutePath(), "outside_v");
            }
            if (season == 1) {
                seasonFilterNames = FilterShop.getFilterNames(fileDir.getAbsolutePath(), "season");
                seasonFilterPaths = FilterShop.getFilterPaths(fileDir.getAbsolutePath(), "season");
            }

            // Appended in the same fixed group order used for filters, names and paths together,
            // so both lists grow in step.
            if (r_outsideFilterNames != null) {
                Collections.addAll(filterNames, r_outsideFilterNames);
                Collections.addAll(filterPaths, r_outsideFilterPaths);
            }
            if (blackwhiteFilterNames != null) {
                Collections.addAll(filterNames, blackwhiteFilterNames);
                Collections.addAll(filterPaths, blackwhiteFilterPaths);
            }
            if (lifeFilterNames != null) {
                Collections.addAll(filterNames, lifeFilterNames);
                Collections.addAll(filterPaths, lifeFilterPaths);
            }
            if (portrait_bFilterNames != null) {
                Collections.addAll(filterNames, portrait_bFilterNames);
                Collections.addAll(filterPaths, portrait_bFilterPaths);
            }
            if (portrait_mFilterNames != null) {
                Collections.addAll(filterNames, portrait_mFilterNames);
                Collections.addAll(filterPaths, portrait_mFilterPaths);
            }
            if (seaside_aFilterNames != null) {
                Collections.addAll(filterNames, seaside_aFilterNames);
                Collections.addAll(filterPaths, seaside_aFilterPaths);
            }
            if (foodie_aFilterNames != null) {
                Collections.addAll(filterNames, foodie_aFilterNames);
                Collections.addAll(filterPaths, foodie_aFilterPaths);
            }
            if (stilllife_cFilterNames != null) {
                Collections.addAll(filterNames, stilllife_cFilterNames);
                Collections.addAll(filterPaths, stilllife_cFilterPaths);
            }
            if (architecture_mFilterNames != null) {
                Collections.addAll(filterNames, architecture_mFilterNames);
                Collections.addAll(filterPaths, architecture_mFilterPaths);
            }
            if (outside_vFilterNames != null) {
                Collections.addAll(filterNames, outside_vFilterNames);
                Collections.addAll(filterPaths, outside_vFilterPaths);
            }
            if (seasonFilterNames != null) {
                Collections.addAll(filterNames, seasonFilterNames);
                Collections.addAll(filterPaths, seasonFilterPaths);
            }

            // Names and paths are paired by position, a name for tap handling and a path for the
            // thumbnail, so any difference in count aborts the build with a RuntimeException.
            if (filterNames.size() != filterPaths.size()) {
                throw new RuntimeException("Lut filter count exception!");
            }
        }
    }

    /**
     * Returns the first position recorded by buildFilters for the group; unknown names and groups
     * never appended give 0, the store position.
     */
    public int getFilterIndex(String groupName) {
        if ("outside_r".equals(groupName)) {
            return outsideRIndex;
        } else if ("blackwhite".equals(groupName)) {
            return blackWhiteIndex;
        } else if ("life".equals(groupName)) {
            return lifeIndex;
        } else if ("portrait_b".equals(groupName)) {
            return portraitBIndex;
        } else if ("portrait_m".equals(groupName)) {
            return portraitMIndex;
        } else if ("seaside_a".equals(groupName)) {
            return seasideAIndex;
        } else if ("foodie_a".equals(groupName)) {
            return foodieAIndex;
        } else if ("stilllife_c".equals(groupName)) {
            return stillLifeCIndex;
        } else if ("architecture_m".equals(groupName)) {
            return architectureMIndex;
        } else if ("outside_v".equals(groupName)) {
            return outsideVIndex;
        } else if ("season".equals(groupName)) {
            return seasonIndex;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_filter, parent, false);

        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            // 相机页面滤镜缩略图尺寸
            FrameLayout flFilterBorder = (FrameLayout) view.findViewById(com.abeauty.camerwzl.R.id.fl_filter_border);
            // The cast needs fl_filter_border to sit inside a LinearLayout in item_filter; any
            // other parent throws ClassCastException.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) flFilterBorder.getLayoutParams();

            // Half the screen width, e.g. 540 px on a 1080 px wide screen.
            layoutParams.width = AppDisplay.screenWidth / 2;

            flFilterBorder.setLayoutParams(layoutParams);
        }

        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Read on each bind, so rebinding after the preference changes moves the highlight.
        String saveFilterName = prefs.getString("preference_filter", "Original");

        if (holder instanceof FilterViewHolder) {
            // The same position indexes filters, filterPaths and filterNames.
            final MagicFilterType type = filters.get(position);
            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                // NONE at position 0 is drawn as the store tile: blank caption, store icon, badge
                // hidden, and a tap that logs an event and calls onStoreClick. Returning here
                // skips the selection, thumbnail and filter tap handling below.
                if (position == 0) {
                    ((FilterViewHolder) holder).text.setBackgroundColor(Color.TRANSPARENT);
                    ((FilterViewHolder) holder).text.setText("");
                    ((FilterViewHolder) holder).text.setTextColor(
                            context.getResources().getColor(R.color.filter_name_color));
                    ((FilterViewHolder) holder).image.setImageResource(
                            com.abeauty.camerwzl.R.drawable.camera2_filter_store);


                    if (this.listener != null) {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MobclickAgent.onEvent(context, "main_click_livestore");
                                listener.onStoreClick();
                            }
                        });
                    }

                    ((FilterViewHolder) holder).primeBadge.setVisibility(View.GONE);

                    return;
                } else {
                    ((FilterViewHolder) holder).text.setBackgroundColor(Color.parseColor("#80000000"));

                    // The badge shows for positions 12 through 40 inclusive unless the
                    // is_prime_month preference is true; every other position hides it.
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)
                            && position > 11 && position <= 40) {
                        ((FilterViewHolder) holder).primeBadge.setVisibility(View.VISIBLE);
                    } else {
                        ((FilterViewHolder) holder).primeBadge.setVisibility(View.GONE);
                    }
                }
            }

            // Selection compares the saved name with this filter type's localized name string, so
            // the stored value must match the current resource text; the match turns the caption
            // to the selected color.
            if (saveFilterName.equals(context.getResources()
                    .getString(FilterResourceHelper.getNameResource(type)))) {
                if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                    ((FilterViewHolder) holder).border.setBackgroundColor(ThemeColors.selectedColor);
                } else {
                    ((FilterViewHolder) holder).text.setTextColor(
                            context.getResources().getColor(R.color.filter_name_selected_color));
                }
            } else {
                if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                    ((FilterViewHolder) holder).border.setBackgroundColor(ThemeColors.unselectedColor);
                } else {
                    ((FilterViewHolder) holder).text.setTextColor(
                            context.getResources().getColor(R.color.filter_name_color));
                }
            }

            if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                ((FilterViewHolder) holder).image.setImageResource(FilterResourceHelper.getThumbResource(type));
            } else {
                // LUT filters take their thumbnail from the file path at this position in
                // filterPaths, decoded synchronously during the bind; decodeFile returns null for
                // an unreadable file, which leaves the image empty. Other types use a drawable
                // resource.
                if (FilterResourceHelper.isLutFilter(type)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(filterPaths.get(position));
                    ((FilterViewHolder) holder).image.setImageBitmap(bitmap);
                } else {
                    ((FilterViewHolder) holder).image.setImageResource(FilterResourceHelper.getThumbResource(type));
                }
                ((FilterViewHolder) holder).text.setText(context.getResources()
                        .getString(FilterResourceHelper.getNameResource(type)));
            }

            // Tap handlers are set only if a listener exists at bind time; each bind replaces the
            // recycled view's handler and captures this position.
            if (this.listener != null) {
                // Positions past the built-ins are group filters: with 20 built-ins, positions 21
                // and up call onFilterPathClick with the matching filterNames entry.
                if (position > sourceFilters.length) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventLogger.logEvent(context,
                                    "main_click_filter_para",
                                    ((FilterViewHolder) holder).text.getText().toString());
                            listener.onFilterPathClick(type, filterNames.get(position), position);
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                                EventLogger.logEvent(context,
                                        "main_click_filter_para",
                                        ((FilterViewHolder) holder).text.getText().toString());
                            }

                            // Above position 11 the prime flag is set when the preference keyed by
                            // the filter type's enum name is false or absent, and cleared when it
                            // is true; positions 1 through 11 always clear it. The flag is kept
                            // both in preferences and in the static MainActivity.takePhotoToPrime.
                            if (position > 11) {
                                boolean takePhotoToPrime = !PreferenceManager
                                        .getDefaultSharedPreferences(context)
                                        .getBoolean(type.name(), false);

                                if (takePhotoToPrime) {
                                    PreferenceManager.getDefaultSharedPreferences(context)
                                            .edit().putBoolean("take_filter_photo_to_prime", true).apply();
                                    MainActivity.takePhotoToPrime = true;
                                } else {
                                    if (position != 0) {
                                        PreferenceManager.getDefaultSharedPreferences(context)
                                                .edit().putBoolean("take_filter_photo_to_prime", false).apply();
                                        MainActivity.takePhotoToPrime = false;
                                    }
                                }
                            } else {
                                if (position != 0) {
                                    PreferenceManager.getDefaultSharedPreferences(context)
                                            .edit().putBoolean("take_filter_photo_to_prime", false).apply();
                                    MainActivity.takePhotoToPrime = false;
                                }
                            }

                            // Sent after both copies of the flag are written and before the
                            // listener runs.
                            LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(new Intent("update_takephoto_btn_state"));

                            listener.onFilterClick(type, position);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the store entry plus built-in and group filters.
        return filters != null ? filters.size() : 0;
    }

    /**
     * Each optional view is checked for null, so this works before any of them is assigned.
     */
    public void showContent() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.b();
        }
    }

    /**
     * text and primeBadge are looked up under the same condition onBindViewHolder uses them; image
     * and border are always looked up.
     */
    final class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout border;
        TextView text;
        ImageView primeBadge;

        FilterViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(com.abeauty.camerwzl.R.id.iv_filter);
            border = (FrameLayout) itemView.findViewById(com.abeauty.camerwzl.R.id.fl_filter_border);

            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                text = (TextView) itemView.findViewById(com.abeauty.camerwzl.R.id.camera2_tv_filter);
                primeBadge = (ImageView) itemView.findViewById(com.abeauty.camerwzl.R.id.prime_video);
            }
        }
    }
}
