/*
 * Runs a two-page store screen, with filter groups on one tab and stickers on the other, and
 * returns a chosen filter to the caller. A single broadcast receiver drives three flows: network
 * changes pause or re-enable filter downloads, a local request loads and shows a rewarded video,
 * and a local request closes the screen. Download requests pass a storage check, then a network
 * check, then a mobile-data prompt before downloadFilterGroup hands the work to DownloadManager.
 * DownloadListener and RewardedAdListener report back by updating the filter adapter and writing
 * unlock flags to default shared preferences. The static isAdPending links the receiver, the ad
 * listener and the lifecycle methods.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.UI.PagerSlidingTabStrip;
import com.base.common.download.DownloadManager;
import com.base.common.download.NetworkUtil;
import com.base.common.util.AppDialogs;
import com.base.common.util.LogUtil;
import com.base.common.util.StorageUtils;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.filtershop.adapter.FilterStoreAdapter;
import com.brinelin.imageeditlibrary.editimage.store.filtershop.adapter.StickerStoreAdapter;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garnolia.ad.AdManager;
import com.garnolia.ad.BaseAd;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class FilterEffectShopActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it outlives any one instance. It is true only while a rewarded video was asked
     * for but had not loaded yet, and onBackPressed and onDestroy clear it.
     */
    public static boolean isAdPending = false;
    /**
     * Read in onRewarded to decide which filter row to unlock; nothing in this class assigns it.
     */
    public static String pendingFilterKey;

    private BaseAd adLoader;
    private ImageView backButton;
    /**
     * One toast is reused for network and download messages, so a new message replaces the text of
     * the last one rather than stacking.
     */
    private Toast networkToast;
    private RewardedVideoAd rewardedVideoAd;
    private FilterStoreAdapter filterAdapter;
    private LinearLayoutManager filterLayoutManager;
    private StickerStoreAdapter stickerAdapter;
    private LinearLayoutManager stickerLayoutManager;
    private RecyclerView filterRecyclerView;
    private RecyclerView stickerRecyclerView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    /**
     * The two RecyclerViews in tab order; FilterPagerAdapter serves pages straight from this list,
     * so it must stay in step with pageTitles.
     */
    private ArrayList<RecyclerView> pageViews = new ArrayList<>();
    private String[] pageTitles = {"Filters", "Stickers"};

    /**
     * One receiver is registered both with LocalBroadcastManager and with the system, so each
     * action is tested on its own rather than in an else-if chain.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Going offline cancels all filter downloads and shows a short toast, while coming
            // back online only re-enables downloads on the adapter.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (NetworkUtil.isOffline(FilterEffectShopActivity.this.getApplicationContext())) {
                    if (FilterEffectShopActivity.this.filterAdapter != null) {
                        FilterEffectShopActivity.this.filterAdapter.cancelAllDownloads();
                    }
                    try {
                        if (FilterEffectShopActivity.this.networkToast == null) {
                            // A duration of 0 is Toast.LENGTH_SHORT. The show call is wrapped so
                            // that a failure to display is ignored.
                            FilterEffectShopActivity.this.networkToast = Toast.makeText(FilterEffectShopActivity.this, R.string.network_unavailable, 0);
                        } else {
                            FilterEffectShopActivity.this.networkToast.setText(R.string.network_unavailable);
                        }
                        FilterEffectShopActivity.this.networkToast.show();
                    } catch (Exception e) {
                    }
                } else if (FilterEffectShopActivity.this.filterAdapter != null) {
                    FilterEffectShopActivity.this.filterAdapter.canDownload = true;
                }
            }
            // Ignored while a request is already pending, so repeated taps do not start a second
            // load.
            if ((intent.getAction().equals("show_filter_rewarded_video_ad")) &&
                    (!isAdPending)) {
                FilterEffectShopActivity.this.adLoader = AdManager.getInstance(FilterEffectShopActivity.this.getApplicationContext()).loadRewardAd(FilterEffectShopActivity.this, new FilterEffectShopActivity.RewardedAdListener((byte) 0));
                if (FilterEffectShopActivity.this.adLoader != null) {
                    FilterEffectShopActivity.this.rewardedVideoAd = ((RewardedVideoAd) FilterEffectShopActivity.this.adLoader.getAd());
                    // If the ad is ready it plays at once. Otherwise the adapter shows a loading
                    // state and isAdPending is set, and RewardedAdListener.onRewardedVideoAdLoaded
                    // plays it when loading finishes.
                    if (FilterEffectShopActivity.this.rewardedVideoAd.isLoaded()) {
                        FilterEffectShopActivity.this.rewardedVideoAd.show();
                        isAdPending = false;
                        MobclickAgent.onEvent(FilterEffectShopActivity.this, "ad_unlock_filter_start");
                        MobclickAgent.onEvent(FilterEffectShopActivity.this, "ad_store_show_para", "filter");
                        if (FilterEffectShopActivity.this.filterAdapter != null) {
                            FilterEffectShopActivity.this.filterAdapter.hideLoading();
                        }
                    } else {
                        if (FilterEffectShopActivity.this.filterAdapter != null) {
                            FilterEffectShopActivity.this.filterAdapter.showLoading();
                        }
                        isAdPending = true;
                    }
                    // Logged whether the ad was shown right away or deferred.
                    MobclickAgent.onEvent(FilterEffectShopActivity.this, "ad_unlock_filter");
                }
            }
            if (intent.getAction().equals("finish_filter_effect_shop_activity")) {
                FilterEffectShopActivity.this.finish();
            }
        }
    };
    /**
     * Handles the filter adapter's two callbacks: a download request, gated as described below,
     * and a filter pick, which ends the screen.
     */
    private FilterStoreAdapter.OnFilterActionListener filterItemListener = new FilterStoreAdapter.OnFilterActionListener() {
        @Override
        public final void onFilterDownloadRequested(final FilterItem item) {
            String str = item.size;
            // Free bytes on the data partition, compared with the download size converted to
            // bytes.
            long l = StorageUtils.getAvailableSize(Environment.getDataDirectory());

            LogUtil.log();
            LogUtil.log();
            // the size is given in megabytes, e.g. "3.5M"
            float f = Float.parseFloat(str.split("M")[0]);
            LogUtil.log();
            boolean bool;
            // For example, a size of "3.5M" gives 3.5 * 1024 * 1024 = 3670016 bytes. If fewer
            // bytes are free, the storage dialog is shown and nothing is downloaded. A size string
            // that does not parse as a float makes parseFloat throw.
            if (l < f * 1024.0F * 1024.0F) {
                bool = false;
            } else {
                bool = true;
            }
            if (!bool) {
                LogUtil.log();
                // Each dialog in this listener is built only when the window has focus, and show
                // is wrapped in a try, so no prompt appears while the screen is in the background.
                if (FilterEffectShopActivity.this.hasWindowFocus()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterEffectShopActivity.this, R.style.AlertDialogTheme);
                    builder.setMessage(R.string.have_not_enough_storage).setCancelable(false).setPositiveButton(R.string.clean, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                            // The positive button opens the system internal storage settings, and
                            // the negative button only dismisses.
                            FilterEffectShopActivity.this.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                        }
                    })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                }
                            });
                    AlertDialog dialog = builder.create();

                    try {
                        dialog.show();
                    } catch (Exception e) {
                    }
                }
            } else {
                // When offline, the adapter's download animation is stopped and the user is
                // offered the wireless settings; no download starts.
                if (NetworkUtil.isOffline(FilterEffectShopActivity.this.getApplicationContext())) {
                    if (FilterEffectShopActivity.this.filterAdapter != null) {
                        FilterEffectShopActivity.this.filterAdapter.disableDownloadAnimation();
                    }
                    if (FilterEffectShopActivity.this.hasWindowFocus()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(FilterEffectShopActivity.this, R.style.AlertDialogTheme);
                        builder.setMessage(R.string.network_unavailable).setCancelable(false).setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.cancel();
                                FilterEffectShopActivity.this.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.cancel();
                                    }
                                });
                        AlertDialog dialog = builder.create();

                        try {
                            dialog.show();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // On a mobile-only connection the download waits for the user to confirm; if
                    // the window lacks focus, no dialog appears and nothing starts.
                    if (NetworkUtil.isMobileOnly(FilterEffectShopActivity.this.getApplicationContext())) {
                        if (FilterEffectShopActivity.this.hasWindowFocus()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(FilterEffectShopActivity.this, R.style.AlertDialogTheme);
                            builder.setMessage(R.string.download_by_data).setCancelable(false).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    // The item is marked as downloading before the download call,
                                    // the same order used on the unmetered path below.
                                    item.isDownloading = true;
                                    FilterEffectShopActivity.this.downloadFilterGroup(item);
                                }
                            })
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface, int which) {
                                            dialogInterface.cancel();
                                        }
                                    });
                            AlertDialog dialog = builder.create();

                            try {
                                dialog.show();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // Neither offline nor mobile-only, so the download starts with no prompt.
                        item.isDownloading = true;
                        FilterEffectShopActivity.this.downloadFilterGroup(item);
                    }
                }
            }
        }

        @Override
        public final void onFilterSelected(String filter) {
            Intent intent = new Intent();
            intent.putExtra("apply_filter", filter);
            // Result code 1 equals Activity.RESULT_FIRST_USER.
            FilterEffectShopActivity.this.setResult(1, intent);
            FilterEffectShopActivity.this.finish();
        }
    };
    /**
     * Set to true in the constructor; it controls whether DownloadListener records start and end
     * times.
     */
    boolean trackTiming;

    public FilterEffectShopActivity() {
        trackTiming = true;
    }

    /**
     * Optionally shows an ad dialog, builds the two list pages and the tab strip, picks the first
     * tab, then registers the receiver.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_effect_shop);
        // The dialog is considered only when AppDialogs allows ads and "is_prime_month" is false.
        // The key "cp_for_all" is tried first and "cp_for_all2" second. If neither is available,
        // both are preloaded instead of being shown.
        if (AppDialogs.shouldShowAd(this)) {
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all")) {
                    AppDialogs.showAdDialog(this, "cp_for_all");
                } else if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all2")) {
                    AppDialogs.showAdDialog(this, "cp_for_all2");
                } else {
                    AdManager.getInstance(getApplicationContext()).preloadAds(this, "cp_for_all");
                    AdManager.getInstance(getApplicationContext()).preloadAds(this, "cp_for_all2");
                }
            }
        }

        backButton = ((ImageView) findViewById(R.id.back_btn));
        backButton.setOnClickListener(this);
        new FilterShopLoader();
        FilterShopModel fil = FilterShopLoader.loadFilterShop(getApplicationContext());
        // The adapter's listener is set right after construction so that download and selection
        // events reach filterItemListener.
        filterAdapter = new FilterStoreAdapter(this, fil);
        filterAdapter.listener = filterItemListener;
        stickerAdapter = new StickerStoreAdapter(this);
        // Orientation 1 is vertical, and the third argument keeps items in normal order.
        filterLayoutManager = new LinearLayoutManager(this, 1, false);
        stickerLayoutManager = new LinearLayoutManager(this, 1, false);
        filterRecyclerView = new RecyclerView(this);
        // Mode 2 is View.OVER_SCROLL_NEVER; both lists also hide their scroll bars.
        filterRecyclerView.setOverScrollMode(2);
        filterRecyclerView.setVerticalScrollBarEnabled(false);
        filterRecyclerView.setLayoutManager(filterLayoutManager);
        filterRecyclerView.setAdapter(filterAdapter);
        stickerRecyclerView = new RecyclerView(this);
        stickerRecyclerView.setOverScrollMode(2);
        stickerRecyclerView.setVerticalScrollBarEnabled(false);
        stickerRecyclerView.setLayoutManager(stickerLayoutManager);
        stickerRecyclerView.setAdapter(stickerAdapter);
        pageViews.add(filterRecyclerView);
        pageViews.add(stickerRecyclerView);
        viewPager = ((ViewPager) findViewById(R.id.viewpager));
        viewPager.setAdapter(new FilterEffectShopActivity.FilterPagerAdapter((byte) 0));
        // The preference defaults to false, so the Stickers page (index 1) opens unless
        // "is_show_filter_item" is true, which opens Filters (index 0).
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_show_filter_item", false)) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
        tabStrip = ((PagerSlidingTabStrip) findViewById(R.id.tabs));
        tabStrip.setTextSize(com.blan.utilcode.util.c.a(16.0F));
        // -1 is the ARGB value 0xFFFFFFFF, which is opaque white.
        tabStrip.setTextColor(-1);
        tabStrip.tabTypeface = Typeface.createFromAsset(getAssets(), "fonts/ColorTube-2.otf");
        // Style 0 is Typeface.NORMAL; updateTabStyles then applies the new typeface, and
        // setViewPager binds the tabs to the pages.
        tabStrip.tabTypefaceStyle = 0;
        tabStrip.updateTabStyles();
        tabStrip.setViewPager(viewPager);
        ((TextView) findViewById(R.id.title)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ColorTube-2.otf"));
        // Registered here and removed in onDestroy. Connectivity changes come from the system, not
        // through LocalBroadcastManager.
        IntentFilter filter = new IntentFilter();
        filter.addAction("show_filter_rewarded_video_ad");
        filter.addAction("finish_filter_effect_shop_activity");
        // Only the ad and finish actions are in this filter, so those two must be sent through
        // LocalBroadcastManager to reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
        registerReceiver(actionReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Undoes onCreate: it removes both receiver registrations, releases the ad objects and stores
     * "main_filter_more" as false.
     */
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        unregisterReceiver(actionReceiver);
        // Cleared because it is static and would otherwise stop the next instance from loading an
        // ad.
        isAdPending = false;
        if (rewardedVideoAd != null)
            rewardedVideoAd.destroy(this);
        if (adLoader != null)
            adLoader.destroy();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("main_filter_more", false).apply();
    }

    /**
     * Starts one filter-group download into a folder under the app's private files directory.
     */
    private void downloadFilterGroup(FilterItem item) {
        String name = item.groupName;
        String category = item.groupClass;
        String fileStore = item.localDirectory;
        String URL = item.url;
        ArrayList<String> filterGroupUrl = FilterShop.getFilterGroupUrls(item);
        // The URL list is only checked for being non-empty here. An empty or null list aborts with
        // a RuntimeException before any folder is made, while the download itself uses item.url.
        if (filterGroupUrl == null || filterGroupUrl.size() == 0)
            throw new RuntimeException("filterGroupUrl = null || filterGroupUrl.size() == 0  !!!");

        // The folder is created if it is missing, because the download writes into it.
        String toFile = FilterShop.getFilterGroupDir(getFilesDir().getAbsolutePath(), fileStore);
        File file = new File(toFile);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Passes a label joined as "groupName - groupClass", for example "Film - Retro", and the
        // item's localDirectory as the last argument.
        DownloadManager.getInstance(getApplicationContext()).download(URL, toFile, new FilterEffectShopActivity.DownloadListener((byte) 0), name + " - " + category, fileStore);
    }

    public void onClick(View view) {
        // Only the back button is wired to this listener, and it acts the same as the system back
        // key.
        if (view == backButton) {
            onBackPressed();
        }
    }

    /**
     * Clears any pending ad request, closes the screen and plays R.anim.activity_out as the exit
     * animation with no enter animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isAdPending = false;
        finish();
        overridePendingTransition(0, R.anim.activity_out);
    }

    /**
     * Resumes analytics and the rewarded video if one exists, then rebinds every filter row each
     * time the screen returns to the foreground.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FilterEffectShopActivity");
        MobclickAgent.onResume(this);
        if (rewardedVideoAd != null)
            rewardedVideoAd.resume(this);
        if (filterAdapter != null)
            filterAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors onResume: it ends the analytics page and pauses any rewarded video.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FilterEffectShopActivity");
        MobclickAgent.onPause(this);
        if (rewardedVideoAd != null)
            rewardedVideoAd.pause(this);
    }

    /**
     * Receives DownloadManager callbacks for one filter-group download. It records timing when
     * trackTiming is set and reports success on the UI thread.
     */
    final class DownloadListener implements DownloadManager.DownloadCallback {
        long startTime;
        long endTime;

        private DownloadListener() {
        }

        DownloadListener(byte unused) {
            this();
        }

        /**
         * The name is shown in a toast. The flag is passed to the adapter as unlocked and stored
         * as the int 1 in default shared preferences under that same key.
         */
        @Override
        public final void onSuccess(final String name, final String flag) {
            if (trackTiming) {
                endTime = System.currentTimeMillis();
            }
            // Toasts and adapter updates must run on the main thread, so all the work is posted
            // through runOnUiThread.
            FilterEffectShopActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (FilterEffectShopActivity.this.networkToast == null) {
                            FilterEffectShopActivity.this.networkToast = Toast.makeText(FilterEffectShopActivity.this, name + " finished ！", 0);
                        } else {
                            FilterEffectShopActivity.this.networkToast.setText(name + " finished !");
                        }
                        FilterEffectShopActivity.this.networkToast.show();
                    } catch (Exception e) {
                    }
                    if (FilterEffectShopActivity.this.filterAdapter != null) {
                        FilterEffectShopActivity.this.filterAdapter.onFilterUnlocked(flag);
                    }
                    LogUtil.log();
                    PreferenceManager.getDefaultSharedPreferences(FilterEffectShopActivity.this.getApplicationContext()).edit().putInt(flag, 1).apply();
                }
            });
        }

        /**
         * Notes the start time, paired with endTime in onSuccess.
         */
        @Override
        public final void onStart() {
            if (trackTiming) {
                startTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Serves the two RecyclerViews in pageViews as pager pages, with titles from pageTitles.
     */
    final class FilterPagerAdapter extends PagerAdapter {
        private FilterPagerAdapter() {
        }

        FilterPagerAdapter(byte unused) {
            this();
        }

        /**
         * The page view is added to the container and returned as its own key, which is why
         * isViewFromObject compares by identity.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = (View) pageViews.get(position);
            container.addView(view);
            return view;
        }

        /**
         * Removes the same view that instantiateItem added for this position.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) pageViews.get(position));
        }

        /**
         * Two pages. pageViews must hold at least this many views, or instantiateItem fails on the
         * index.
         */
        public final int getCount() {
            return pageTitles.length;
        }

        public final CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    final class RewardedAdListener implements RewardedVideoAdListener {
        private RewardedAdListener() {
        }

        RewardedAdListener(byte unused) {
            this();
        }

        /**
         * Plays the ad only if the receiver deferred it. The loaded check protects against a
         * callback that arrives before the ad is ready.
         */
        @Override
        public final void onRewardedVideoAdLoaded() {
            if ((isAdPending) &&
                    (rewardedVideoAd != null) &&
                    (rewardedVideoAd.isLoaded())) {
                if (filterAdapter != null) {
                    filterAdapter.hideLoading();
                }
                rewardedVideoAd.show();
                isAdPending = false;
                MobclickAgent.onEvent(FilterEffectShopActivity.this, "ad_unlock_filter_start");
                MobclickAgent.onEvent(FilterEffectShopActivity.this, "ad_store_show_para", "filter");
            }
        }

        @Override
        public final void onRewardedVideoStarted() {
        }

        /**
         * Hides the loading state and clears the pending flag so that the user can ask again.
         */
        @Override
        public final void onRewardedVideoAdFailedToLoad(int i) {
            if (filterAdapter != null) {
                filterAdapter.hideLoading();
            }
            isAdPending = false;
        }

        @Override
        public final void onRewardedVideoAdOpened() {
        }

        /**
         * Preloads the "jl_video" ad key after each close.
         */
        @Override
        public final void onRewardedVideoAdClosed() {
            AdManager.getInstance(getApplicationContext()).preloadAds(FilterEffectShopActivity.this, "jl_video");
        }

        @Override
        public final void onRewardedVideoAdLeftApplication() {
        }

        /**
         * Unlocks the filter that pendingFilterKey names and, if that row is laid out, clicks its
         * "free" view to go on with it.
         */
        @Override
        public final void onRewarded(RewardItem rewardItem) {
            if (filterAdapter != null) {
                filterAdapter.dismissDialog();
            }
            MobclickAgent.onEvent(FilterEffectShopActivity.this, "ad_unlock_filter_end");
            // Each "filter_N" key sets the preference "unlock_filter_N" and targets list position
            // N - 1. For example, "filter_3" sets "unlock_filter_3" and clicks row 2.
            // findViewByPosition returns null for a row that is off screen, so only the preference
            // is written in that case. Keys outside "filter_1" to "filter_8" do nothing.
            if (pendingFilterKey.equals("filter_1")) {
                PreferenceManager.getDefaultSharedPreferences(FilterEffectShopActivity.this).edit().putBoolean("unlock_filter_1", true).apply();
                if (filterLayoutManager != null && filterLayoutManager.findViewByPosition(0) != null) {
                    filterLayoutManager.findViewByPosition(0).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterKey.equals("filter_2")) {
                PreferenceManager.getDefaultSharedPreferences(FilterEffectShopActivity.this).edit().putBoolean("unlock_filter_2", true).apply();
                if (filterLayoutManager != null && filterLayoutManager.findViewByPosition(1) != null) {
                    filterLayoutManager.findViewByPosition(1).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterKey.equals("filter_3")) {
                PreferenceManager.getDefaultSharedPreferences(FilterEffectShopActivity.this).edit().putBoolean("unlock_filter_3", true).apply();
                if (filterLayoutManager != null && filterLayoutManager.findViewByPosition(2) != null) {
                    filterLayoutManager.findViewByPosition(2).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterKey.equals("filter_4")) {
                PreferenceManager.getDefaultSharedPreferences(FilterEffectShopActivity.this).edit().putBoolean("unlock_filter_4", true).apply();
                if (filterLayoutManager != null && filterLayoutManager.findViewByPosition(3) != null) {
                    filterLayoutManager.findViewByPosition(3).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterKey.equals("filter_5")) {
                PreferenceManager.getDefaultSharedPreferences(FilterEffectShopActivity.this).edit().putBoolean("unlock_filter_5", true).apply();
                if (filterLayoutManager != null && filterLayoutManager.findViewByPosition(4) != null) {
                    filterLayoutManager.findViewByPosition(4).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterKey.equals("filter_6")) {
                PreferenceManager.getDefaultSharedPreferences(FilterEffectShopActivity.this).edit().putBoolean("unlock_filter_6", true).apply();
                if (filterLayoutManager != null && filterLayoutManager.findViewByPosition(5) != null) {
                    filterLayoutManager.findViewByPosition(5).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterKey.equals("filter_7")) {
                PreferenceManager.getDefaultSharedPreferences(FilterEffectShopActivity.this).edit().putBoolean("unlock_filter_7", true).apply();
                if (filterLayoutManager != null && filterLayoutManager.findViewByPosition(6) != null) {
                    filterLayoutManager.findViewByPosition(6).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterKey.equals("filter_8")) {
                PreferenceManager.getDefaultSharedPreferences(FilterEffectShopActivity.this).edit().putBoolean("unlock_filter_8", true).apply();
                if (filterLayoutManager != null && filterLayoutManager.findViewByPosition(7) != null)
                    filterLayoutManager.findViewByPosition(7).findViewById(R.id.free).performClick();
            }
        }

        @Override
        public final void onRewardedVideoCompleted() {
        }
    }
}
