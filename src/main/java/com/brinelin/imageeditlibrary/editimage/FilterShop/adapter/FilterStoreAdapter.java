/*
 * Backs a RecyclerView that lists downloadable filter groups, one row per group. The constructor
 * copies the lists and counts from the model and reads a per-group flag from default preferences
 * into unlockedFlags, marking matching items as downloaded. Binding puts each row into one of
 * three states (idle, downloading, applied), based on that flag, the item's download fields, a
 * full-version check and purchase preferences. Row taps either broadcast a filter choice or call
 * the listener to select or download. The public methods change the shared lists and flags, then
 * call notifyDataSetChanged so every visible row is bound again.
 */
package com.brinelin.imageeditlibrary.editimage.filtershop.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.util.LogUtil;
import com.base.common.util.PackageChecker;
import com.brinelin.editlibrary.RecyclingTransitionView;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterItem;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopModel;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterData;
import com.progress.loading.rotate.RotateLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public final class FilterStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of rows reported by getItemCount, taken from the model's group total; rows,
     * filterItems, filterImageResIds and unlockedFlags are all indexed by the same position, so
     * this must not exceed their sizes.
     */
    private final int itemCount;
    private final int bannerCount;
    private static int BANNER_VIEW_TYPE = 0;
    private static int GROUP_VIEW_TYPE = 1;

    /**
     * Asset path of the font loaded once in the constructor and applied to the text views of every
     * group row.
     */
    private String fontPath = "google_font/Roboto-Regular.ttf";
    private Typeface typeface;

    private FilterShopModel filterShopData;
    private ArrayList<FilterItem> filterItems;
    private ArrayList<JsonFilterData> jsonFilterDataList;
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;
    private RotateLoading loadingView;
    private Dialog dialog;

    /**
     * Row background per position; index i is the picture for row i, so the order here must match
     * the order of groups in the model and of the preference keys read in the constructor.
     */
    private int[] filterImageResIds = new int[] {R.drawable.filter_store_outside_r, R.drawable.filter_store_blackwhite,
            R.drawable.filter_store_life, R.drawable.filter_store_portrait_b, R.drawable.filter_store_portrait_beauty, R.drawable.filter_store_seaside_a,
            R.drawable.filter_store_foodie_a, R.drawable.filter_store_stillife_c, R.drawable.filter_store_architecture_m, R.drawable.filter_store_outside_v,
            R.drawable.filter_store_outside_season};

    /**
     * One entry per row: 1 means the group was unlocked or downloaded, anything else means not. It
     * is filled from preferences in the constructor and set to 1 by onFilterUnlocked, but only in
     * memory.
     */
    private int[] unlockedFlags = new int[filterImageResIds.length];

    public boolean canDownload = true; //是否启用动画
    /**
     * Items whose download was requested from a row tap; onViewAttachedToWindow only checks
     * whether it is empty, as a shortcut to skip work when nothing was ever requested.
     */
    ArrayList<FilterItem> downloadingItems;
    Context context;

    /**
     * Callbacks to the host screen: onFilterSelected receives the item's filterKey when the apply
     * icon is tapped outside the "main_filter_more" route, and onFilterDownloadRequested receives
     * the item when the free icon is tapped and access is allowed.
     */
    public interface OnFilterActionListener {
        void onFilterSelected(String filterKey);
        void onFilterDownloadRequested(FilterItem filterItem);
    }

    public OnFilterActionListener listener;

    public FilterStoreAdapter(Context context, FilterShopModel model) {
        this.context = context;
        // Created once here and held for all view holders, so the asset is not reread on every row
        // creation.
        typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        filterShopData = model;
        jsonFilterDataList = filterShopData.filterDataList;
        filterItems = filterShopData.filterGroupInfos;
        bannerCount = filterShopData.filterGroupClassTotalAmount;
        itemCount = filterShopData.filterGroupTotalAmount;
        downloadingItems = new ArrayList<>();

        // Preference keys map to rows by index, so key i must describe the same group as
        // filterImageResIds[i] and filterItems.get(i); a missing key reads as 0, which leaves the
        // row locked.
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        unlockedFlags[0] = pre.getInt("outside_r", 0);
        unlockedFlags[1] = pre.getInt("blackwhite", 0);
        unlockedFlags[2] = pre.getInt("life", 0);
        unlockedFlags[3] = pre.getInt("portrait_b", 0);
        unlockedFlags[4] = pre.getInt("portrait_m", 0);
        unlockedFlags[5] = pre.getInt("seaside_a", 0);
        unlockedFlags[6] = pre.getInt("foodie_a", 0);
        unlockedFlags[7] = pre.getInt("stilllife_c", 0);
        unlockedFlags[8] = pre.getInt("architecture_m", 0);
        unlockedFlags[9] = pre.getInt("outside_v", 0);
        unlockedFlags[10] = pre.getInt("season", 0);

        // Keeps the model consistent with the stored flags before the first bind: for example, if
        // "life" is stored as 1, item 2 starts with isDownloaded true and binds as applied.
        for (int i = 0; i < itemCount; i++) {
            if (unlockedFlags[i] == 1) {
                filterItems.get(i).isDownloaded = true;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns GROUP_VIEW_TYPE for every position, so in practice each row is
        // inflated from the group layout.
        if (viewType == BANNER_VIEW_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_filter_shop_banner, parent, false);
            return new BannerViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_filter_shop_group, parent, false);
            return new GroupViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType != BANNER_VIEW_TYPE && viewType == GROUP_VIEW_TYPE){
            final GroupViewHolder groupViewHolder = (GroupViewHolder)viewHolder;
            // An empty or null item list leaves the holder unbound instead of failing on
            // get(position).
            if (filterItems == null || filterItems.size() == 0) {
                LogUtil.log();
                return;
            }
            final FilterItem filterItem = filterItems.get(position);
            String bindLogStr = "绑定数据 position: " + position;
            LogUtil.log();

            groupViewHolder.downloadView.setTag(position);
            groupViewHolder.backgroundView.setImageResource(filterImageResIds[position]);
            groupViewHolder.classView.setText(filterItem.groupClass);
            groupViewHolder.nameView.setText(filterItem.groupName);
            groupViewHolder.sizeView.setText("(" + filterItem.size + ")");
            // The first three rows show the "new" badge; the explicit GONE is needed because
            // holders are recycled and would otherwise keep a badge from an earlier row.
            if (position < 3) {
                groupViewHolder.newView.setVisibility(View.VISIBLE);
            } else {
                groupViewHolder.newView.setVisibility(View.GONE);
            }

            // Chooses the icon on the free button: a full version, or either paid preference,
            // gives the free icon; otherwise the per-group key decides, built from the 1-based
            // position, so row 0 checks "unlock_filter_1" and shows the prime icon while it is
            // false.
            if (!PackageChecker.isFullVersion(context.getPackageName())) {
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                        || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                    groupViewHolder.freeView.setImageResource(R.drawable.selector_filter_store_free);
                } else {
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_"+(position+1), false)) {
                        groupViewHolder.freeView.setImageResource(R.drawable.selector_filter_store_prime);
                    } else {
                        groupViewHolder.freeView.setImageResource(R.drawable.selector_filter_store_free);
                    }
                }
            } else {
                groupViewHolder.freeView.setImageResource(R.drawable.selector_filter_store_free);
            }

            // Same access check as above, combined with the stored unlock flag, to pick a first
            // state for the row.
            if (unlockedFlags[position] == 1) {
                if (!PackageChecker.isFullVersion(context.getPackageName())) {
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                            || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                        showAppliedState(groupViewHolder);
                    } else {
                        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_"+(position+1), false)) {
                            showIdleState(groupViewHolder);
                        } else {
                            showAppliedState(groupViewHolder);
                        }
                    }
                } else {
                    showAppliedState(groupViewHolder);
                }
            } else {
                showIdleState(groupViewHolder);
            }

            // Runs last and always ends in one of the three state helpers, so its choice is what
            // the row shows. With canDownload false, an item still marked as downloading falls
            // through to the downloaded or idle branch and shows no animation.
            if (filterItem.isDownloading && canDownload) {
                String logStr = "开启下载动画 position: " + position;
                LogUtil.log();
                showDownloadingState(groupViewHolder);
            } else {
                if (filterItem.isDownloaded) {
                    if (!PackageChecker.isFullVersion(context.getPackageName())) {
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                                || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                            showAppliedState(groupViewHolder);
                        } else {
                            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_"+(position+1), false)) {
                                showIdleState(groupViewHolder);
                            } else {
                                showAppliedState(groupViewHolder);
                            }
                        }
                    } else {
                        showAppliedState(groupViewHolder);
                    }
                } else {
                    showIdleState(groupViewHolder);
                }
            }

            // position and filterItem are captured when the row is bound; notifyDataSetChanged
            // from the public methods rebinds the row and installs a fresh listener with current
            // values.
            groupViewHolder.applyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With "main_filter_more" set, the tap is turned into a broadcast named by the
                    // row, one action each for rows 0 to 10 (rows past 10 send none), followed by
                    // the two finish broadcasts that close the shop screens; otherwise an
                    // analytics event with the 1-based row number is logged and the listener gets
                    // the filterKey.
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("main_filter_more", false)) {
                        switch (position) {
                            case 0:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_retro"));
                                break;
                            case 1:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_classic"));
                                break;
                            case 2:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_festive"));
                                break;
                            case 3:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_blonde"));
                                break;
                            case 4:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_mellow"));
                                break;
                            case 5:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_seaside"));
                                break;
                            case 6:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_foodie"));
                                break;
                            case 7:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_chromatic"));
                                break;
                            case 8:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_minimumism"));
                                break;
                            case 9:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_vibrant"));
                                break;
                            case 10:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_season"));
                                break;
                            default:
                                break;
                        }
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filtershop_activity"));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                    } else {
                        MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                        if (listener != null) {
                            listener.onFilterSelected(filterItem.filterKey);
                        }
                    }
                }
            });

            // Grants a download on three routes: a full version, either paid preference, or the
            // per-group unlock key; a locked group instead sends "show_prime_view". In every
            // granted route the steps are the same: skip if already downloading, log the event,
            // record the item, show the animation, then notify the listener.
            groupViewHolder.freeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PackageChecker.isFullVersion(context.getPackageName())) {
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                                || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                            // Skips the request when the item is already marked as downloading, so
                            // a second tap on a row in progress sends nothing.
                            if (filterItem.isDownloading) {
                                String logStr = filterItem.filterKey + " 已经在下载了";
                                LogUtil.log();
                                return;
                            }

                            MobclickAgent.onEvent(context, "filter_store_download_para", filterItem.groupClass + "-" + filterItem.groupName);

                            downloadingItems.add(filterItem);
                            // The animation starts before the listener is called, so the row
                            // changes at once whatever the listener does.
                            showDownloadingState(groupViewHolder);
                            if (listener != null) {
                                listener.onFilterDownloadRequested(filterItem);
                            }
                        } else {
                            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_"+(position+1), false)) {
                                if (PackageChecker.isPrimeSupported(context.getPackageName())) {
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
                                } else {
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
                                }
                            } else {
                                if (filterItem.isDownloading) {
                                    String logStr = filterItem.filterKey + " 已经在下载了";
                                    LogUtil.log();
                                    return;
                                }

                                MobclickAgent.onEvent(context, "filter_store_download_para", filterItem.groupClass + "-" + filterItem.groupName);

                                downloadingItems.add(filterItem);
                                showDownloadingState(groupViewHolder);
                                if (listener != null) {
                                    listener.onFilterDownloadRequested(filterItem);
                                }
                            }
                        }
                    } else {
                        if (filterItem.isDownloading) {
                            String logStr = filterItem.filterKey + " 已经在下载了";
                            LogUtil.log();
                            return;
                        }

                        MobclickAgent.onEvent(context, "filter_store_download_para", filterItem.groupClass + "-" + filterItem.groupName);

                        downloadingItems.add(filterItem);
                        showDownloadingState(groupViewHolder);
                        if (listener != null) {
                            listener.onFilterDownloadRequested(filterItem);
                        }
                    }
                }
            });
        }
    }

    /**
     * Re-applies the downloading animation when a row scrolls back into view and its item is still
     * downloading with animation enabled; rows in other states keep what onBindViewHolder set.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // No download was requested through this adapter, so no row can need the animation
        // restored.
        if (downloadingItems.size() == 0) {
            LogUtil.log();
            return;
        }

        int adapterPosition = holder.getAdapterPosition();
        String logStr = "onViewAttachedToWindow() adapterPosition: " + adapterPosition;
        LogUtil.log();

        FilterItem filterItem = filterItems.get(adapterPosition);
        if (filterItem == null) {
            return;
        }

        // Every holder is created as a GroupViewHolder, as every position has the group view type,
        // so this cast matches the holders this adapter makes.
        GroupViewHolder itemGroupViewHolder = (GroupViewHolder) holder;

        if (itemGroupViewHolder != null) {
            if (filterItem.isDownloading && canDownload) {
                LogUtil.log();
                showDownloadingState(itemGroupViewHolder);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Every position reports the group type, so onCreateViewHolder and onBindViewHolder only ever
     * take the group branch.
     */
    @Override
    public int getItemViewType(int position) {
        return GROUP_VIEW_TYPE;
    }

    /**
     * Holds the banner image and class title from the banner layout; its views are looked up once,
     * when the holder is made.
     */
    final class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerView;
        TextView groupClassView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = (ImageView)itemView.findViewById(R.id.banner);
            groupClassView = (TextView)itemView.findViewById(R.id.group_class);
        }
    }

    /**
     * Looks up each row view once, when the holder is made, and applies the shared typeface to the
     * three text views so binding only sets content and visibility.
     */
    final class GroupViewHolder extends RecyclerView.ViewHolder {

        public ImageView backgroundView;
        public TextView classView;
        public TextView nameView;
        public TextView sizeView;
        public RecyclingTransitionView downloadView;
        public ImageView freeView;
        public ImageView applyView;
        public ImageView newView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            backgroundView = (ImageView)itemView.findViewById(R.id.background);
            classView = (TextView)itemView.findViewById(R.id.tv_filter_group_class);
            nameView = (TextView)itemView.findViewById(R.id.tv_filter_group_name);
            sizeView = (TextView)itemView.findViewById(R.id.tv_filter_group_size);
            downloadView = (RecyclingTransitionView)itemView.findViewById(R.id.download);
            freeView = (ImageView)itemView.findViewById(R.id.free);
            applyView = (ImageView)itemView.findViewById(R.id.apply);
            newView = (ImageView)itemView.findViewById(R.id.filter_new);
            classView.setTypeface(typeface);
            nameView.setTypeface(typeface);
            sizeView.setTypeface(typeface);
        }
    }

    /**
     * Each of the three state helpers leaves exactly one of freeView, downloadView and applyView
     * visible; here it is the free button. The animation is stopped before hiding, so a recycled
     * row does not keep animating.
     */
    private static void showIdleState(final GroupViewHolder viewHolder) {
        viewHolder.freeView.setVisibility(View.VISIBLE);
        viewHolder.downloadView.stopTransition();
        viewHolder.applyView.setVisibility(View.GONE);
        viewHolder.downloadView.setVisibility(View.GONE);

    }

    /**
     * Shows the animated download view in place of both buttons; callers use it on a tap, on bind
     * and on reattach.
     */
    static void showDownloadingState(final GroupViewHolder viewHolder) {
        viewHolder.freeView.setVisibility(View.GONE);
        viewHolder.downloadView.setVisibility(View.VISIBLE);
        viewHolder.downloadView.startTransition();
        viewHolder.applyView.setVisibility(View.GONE);
    }

    /**
     * Shows only the apply button, stopping any running animation first, as showIdleState does.
     */
    private static void showAppliedState(final GroupViewHolder viewHolder) {
        viewHolder.freeView.setVisibility(View.GONE);
        viewHolder.downloadView.stopTransition();
        viewHolder.downloadView.setVisibility(View.GONE);
        viewHolder.applyView.setVisibility(View.VISIBLE);
    }

    /**
     * 外部通知 filter 解锁
     */
    public void onFilterUnlocked(String filterKey) {
        // Marks the first item whose filterKey matches as downloaded, clears its downloading
        // state, sets its unlock flag and removes it from downloadingItems. A key that matches
        // nothing changes no state, but the list is still rebound. The flag is not written to
        // preferences here.
        for (int i = 0; i < filterItems.size(); i++) {
            FilterItem item = filterItems.get(i);
            if (item != null && filterKey.equals(item.filterKey)) {
                item.isDownloading = false;
                item.isDownloaded = true;
                unlockedFlags[i] = 1;
                downloadingItems.remove(item);
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 关闭下载动画
     */
    public void disableDownloadAnimation() {
        // Rebinding makes every row still marked as downloading show its downloaded or idle state
        // instead; nothing in this adapter sets canDownload back to true.
        canDownload = false;
        notifyDataSetChanged();
    }

    /**
     * Clears the request list and the downloading mark on every item but leaves isDownloaded
     * alone, so after the rebind each row shows applied or idle according to its access and
     * download flags.
     */
    public void cancelAllDownloads() {
        downloadingItems.clear();
        for (FilterItem filterItem : filterItems) {
            filterItem.isDownloading = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing when no dialog is held.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Swaps the content for the loading area and starts the spinner; each view is checked for null
     * on its own, so any subset of them may be absent.
     */
    public void showLoading() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.start();
        }
    }

    /**
     * Reverse of showLoading: brings the content back, hides the loading area and stops the
     * spinner, with the same per-view null checks.
     */
    public void hideLoading() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.stop();
        }
    }

}
