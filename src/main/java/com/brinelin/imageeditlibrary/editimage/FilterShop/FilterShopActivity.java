/*
 * Shows the filter-group store as a vertical list built from a FilterShopModel loaded in onCreate,
 * and turns actions from the list adapter into one of two outcomes: it returns a chosen filter id
 * to the caller, or it downloads a group once storage, connectivity and mobile-data checks pass.
 * One receiver handles system connectivity changes and two local broadcasts, one asking to show a
 * rewarded video and one asking to close the screen. Rewarded-ad state lives in the static
 * rewardAdPending and currentFilterId fields. A show request either plays a ready ad at once or
 * marks it pending until the load callback fires, and a granted reward stores an unlock flag and
 * clicks the matching row's free button. A prime banner is shown only in builds that are neither
 * prime nor no-ads, unless stored preferences say ads were removed.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.common.download.DownloadManager;
import com.base.common.download.NetworkUtil;
import com.base.common.util.LogUtil;
import com.base.common.util.PackageChecker;
import com.base.common.util.StorageUtils;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.filtershop.adapter.FilterStoreAdapter;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garnolia.ad.AdManager;
import com.garnolia.ad.BaseAd;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class FilterShopActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private RecyclerView filterGroupList;
    /**
     * Static, so it is shared across instances and outlives this one. True means a show was
     * requested while the ad was not yet loaded, and onRewardedVideoAdLoaded then plays it. It is
     * cleared on show, on load failure, on back press and in onDestroy.
     */
    public static boolean rewardAdPending = false;
    /**
     * Only read in this class, in onRewarded, where it is compared against "filter_1" to
     * "filter_8" to choose the unlock preference and the row to click.
     */
    public static String currentFilterId;
    /**
     * Looked up only in onCreate, and only for builds that are neither prime nor no-ads, so it
     * stays null otherwise. This is why onResume checks it for null before hiding it.
     */
    FrameLayout primeBannerLayout;
    private ImageView primeBannerClose;
    private BaseAd rewardAdLoader;
    private RewardedVideoAd rewardedVideoAd;
    private FilterStoreAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * One Toast is reused by the connectivity and download callbacks, so a repeated message
     * replaces the text instead of queuing another toast.
     */
    private Toast toast; // 提示信息
    // 是否记录下载耗时
    boolean logTiming = true;
    /**
     * Registered twice in onCreate: with LocalBroadcastManager for the two custom actions and with
     * the system for connectivity changes. onReceive therefore tests each action in turn rather
     * than assuming one source.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 网络状态发生变化
                if (NetworkUtil.isOffline(getApplicationContext())) {
                    // 网络不可用，暂停可下载的filter
                    if (adapter != null) {
                        LogUtil.log();
                        // Going offline cancels every download the adapter is running. The else
                        // branch sets canDownload back to true once the network is back.
                        adapter.cancelAllDownloads();
                    }
                    // 显示一个Toast提示没有网络
                    try {
                        // The first offline notice creates the toast; later ones only swap its
                        // text before showing it again.
                        if (toast == null) {
                            toast = Toast.makeText(FilterShopActivity.this, R.string.network_unavailable, Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(R.string.network_unavailable);
                        }
                        toast.show();
                    } catch (Exception e) {
                        // 忽略显示Toast时的异常
                    }
                } else {
                    // 网络可用，重置可下载标志
                    if (adapter != null) {
                        adapter.canDownload = true;
                    }
                }
            }

            // A show request is ignored while one is already pending, so repeated taps do not
            // start several loads at once.
            if (intent.getAction().equals("show_filter_rewarded_video_ad")) {
                if (!rewardAdPending) {
                    // Each accepted request passes a fresh RewardedAdListener. The returned loader
                    // is kept so onDestroy can destroy it, and its ad is cast to RewardedVideoAd.
                    rewardAdLoader = AdManager.getInstance(getApplicationContext()).loadRewardAd(FilterShopActivity.this,new RewardedAdListener());
                    if (rewardAdLoader != null) {
                        rewardedVideoAd = (RewardedVideoAd) rewardAdLoader.getAd();
                        // If the ad is already loaded it plays now and the loading indicator is
                        // hidden. Otherwise the indicator is shown and rewardAdPending is set, so
                        // onRewardedVideoAdLoaded plays the ad later.
                        if (rewardedVideoAd.isLoaded()) {
                            rewardedVideoAd.show();
                            rewardAdPending = false;
                            MobclickAgent.onEvent(FilterShopActivity.this, "ad_unlock_filter_start");
                            // 隐藏加载中的进度提示
                            if (adapter != null)
                                adapter.hideLoading();
                        } else {
                            // 显示加载中的进度提示
                            if (adapter != null)
                                adapter.showLoading();
                            rewardAdPending = true;
                        }
                        // Logged for every request that got a loader, whether the ad played at
                        // once or was deferred.
                        MobclickAgent.onEvent(FilterShopActivity.this, "ad_unlock_filter");
                    }
                }
            }

            // Lets another component close this screen through a local broadcast.
            if (intent.getAction().equals("finish_filtershop_activity")) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_shop);

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        // 解析获取到的json数据
        new FilterShopDataLoader();
        // The model is parsed before the adapter is built, because the adapter is constructed from
        // it.
        FilterShopModel filterShopModel = FilterShopDataLoader.load(getApplicationContext());
        LogUtil.log();
        LogUtil.log();

        // 解析完成之后，开始界面逻辑
        filterGroupList = findViewById(R.id.filter_group_lists);
        adapter = new FilterStoreAdapter(this, filterShopModel);
        // adapterListener is a field initializer, so it is already set when onCreate runs.
        adapter.listener = adapterListener;
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        filterGroupList.setLayoutManager(layoutManager);
        filterGroupList.setAdapter(adapter);

        // Only builds that are not prime get the scroll listener. On a downward scroll (dy > 0) it
        // shows the banner again unless an ad-free preference is set, which undoes the close
        // button.
        if (!PackageChecker.isPrimeApp(getPackageName())) {
            // 根据滚动显示prime banner
            filterGroupList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }

                @Override
                public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        if (!PackageChecker.isPrimeApp(getPackageName())) {
                            // In a no-ads build primeBannerLayout is never looked up, so this
                            // check also keeps the null field from being touched.
                            if (!PackageChecker.isNoAdsApp(getPackageName())) {
                                if (PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).getBoolean("is_remove_ad", false)
                                        || PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).getBoolean("is_prime_month", false)) {
                                    // 广告已移除
                                    primeBannerLayout.setVisibility(View.GONE);
                                } else {
                                    // 广告未移除
                                    primeBannerLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            });
        }

        if (!PackageChecker.isPrimeApp(getPackageName()) && !PackageChecker.isNoAdsApp(getPackageName())) {
            // 显示prime banner
            primeBannerLayout = findViewById(R.id.prime_banner_layout);
            primeBannerClose = findViewById(R.id.prime_banner_close);
            primeBannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below KITKAT, tapping the banner does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The store page opens after 500 ms, posted through backButton's handler.
                        backButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                StringBuilder primeUrl = new StringBuilder();
                                primeUrl.append("https://play.google.com/store/apps/details?id=com.example.prime");
                                PackageChecker.goShop(FilterShopActivity.this, primeUrl.toString());
                            }
                        }, 500);
                    }
                }
            });
            primeBannerClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only hides the banner. The scroll listener shows it again on the
                    // next downward scroll.
                    primeBannerLayout.setVisibility(View.GONE);
                }
            });

            // 广告是否已移除
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                    || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                // Hidden from the start when either is_remove_ad or is_prime_month is true.
                primeBannerLayout.setVisibility(View.GONE);
            }
        }

        // 注册广播接收器 - 用于接收各项通知和广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("show_filter_rewarded_video_ad");
        intentFilter.addAction("finish_filtershop_activity");
        // Must stay paired with the unregister in onDestroy. Connectivity changes come from the
        // system, not through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        // The same receiver object is registered again, this time with the system.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解除广播注册
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Both unregister calls mirror the two registrations in onCreate. The framework throws
        // IllegalArgumentException when asked to unregister a receiver it does not hold, so both
        // lists must stay in step.
        unregisterReceiver(receiver);

        // The static flag is reset so the next instance does not start with a show already marked
        // pending.
        rewardAdPending = false;
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(FilterShopActivity.this);
        }
        if (rewardAdLoader != null) {
            rewardAdLoader.destroy();
        }

        // Clears the "main_filter_more" preference every time this screen is destroyed.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("main_filter_more", false).apply();
    }

    /**
     * 下载任务监听器
     */
    final class DownloadListener implements DownloadManager.DownloadCallback {
        /**
         * startTime and endTime are written only while logTiming is true. Each download gets its
         * own listener, so the times belong to one task.
         */
        long startTime;
        long endTime;

        private DownloadListener() {
        }

        @Override
        public final void onSuccess(final String name, final String flag) {
            if (logTiming) {
                endTime = System.currentTimeMillis();
            }

            LogUtil.log();
            // The toast, the adapter update and the preference write are run through
            // runOnUiThread, which runs them directly when already on the main thread and posts
            // them otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 提示Toast
                    try {
                        if (toast == null) {
                            toast = Toast.makeText(FilterShopActivity.this, name + " finished ！", Toast.LENGTH_SHORT);
                        } else {
                            toast.setText(name + " finished !");
                        }
                        toast.show();
                    } catch (Exception e) {
                        // 忽略显示Toast时的异常
                    }

                    if (adapter != null) {
                        // The same flag string serves as the key of the unlocked group in the
                        // adapter and as the preference key below.
                        adapter.onFilterUnlocked(flag);
                    }

                    // 设置当前filtergroup的可用标记（根据filtergroup的flag）
                    LogUtil.log();
                    // Storing 1 under the flag key marks that filter group as usable.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt(flag, 1).apply();
                }
            });
        }

        @Override
        public final void onStart() {
            // 记录下载开始时间
            if (logTiming) {
                // Runs only when logging is on, so startTime keeps 0 otherwise.
                startTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 播放激励广告监听器
     */
    final class RewardedAdListener implements RewardedVideoAdListener {
        private RewardedAdListener() {
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            // The ad plays only when a show was requested and deferred. A load that completes with
            // nothing pending leaves the ad unshown until the next request finds it already
            // loaded.
            if (rewardAdPending && rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                // 隐藏加载中的进度提示
                if (adapter != null)
                    adapter.hideLoading();
                rewardedVideoAd.show();
                rewardAdPending = false;
                MobclickAgent.onEvent(FilterShopActivity.this, "ad_unlock_filter_start");
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            // After the ad closes, another ad under "jl_video" is preloaded so the next request is
            // more likely to find one ready.
            AdManager.getInstance(getApplicationContext()).preloadAds(FilterShopActivity.this, "jl_video");
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // 关闭进度对话框
            if (adapter != null)
                adapter.dismissDialog();
            MobclickAgent.onEvent(FilterShopActivity.this, "ad_unlock_filter_end");

            // Maps "filter_N" to preference "unlock_filter_N" and row position N-1. For example,
            // "filter_3" stores unlock_filter_3 = true and clicks row 2. Any other id grants
            // nothing.
            if (currentFilterId.equals("filter_1")) {
                PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit().putBoolean("unlock_filter_1", true).apply();
                // The layoutManager check guards clickFreeAt, which reads rows from it.
                if (layoutManager != null)
                    clickFreeAt(0);
            } else if (currentFilterId.equals("filter_2")) {
                PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit().putBoolean("unlock_filter_2", true).apply();
                if (layoutManager != null)
                    clickFreeAt(1);
            } else if (currentFilterId.equals("filter_3")) {
                PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit().putBoolean("unlock_filter_3", true).apply();
                if (layoutManager != null)
                    clickFreeAt(2);
            } else if (currentFilterId.equals("filter_4")) {
                PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit().putBoolean("unlock_filter_4", true).apply();
                if (layoutManager != null)
                    clickFreeAt(3);
            } else if (currentFilterId.equals("filter_5")) {
                PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit().putBoolean("unlock_filter_5", true).apply();
                if (layoutManager != null)
                    clickFreeAt(4);
            } else if (currentFilterId.equals("filter_6")) {
                PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit().putBoolean("unlock_filter_6", true).apply();
                if (layoutManager != null)
                    clickFreeAt(5);
            } else if (currentFilterId.equals("filter_7")) {
                PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit().putBoolean("unlock_filter_7", true).apply();
                if (layoutManager != null)
                    clickFreeAt(6);
            } else if (currentFilterId.equals("filter_8")) {
                PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit().putBoolean("unlock_filter_8", true).apply();
                if (layoutManager != null)
                    clickFreeAt(7);
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            // Invoked when the rewarded video ad failed to load. error code.
            // 隐藏加载中的进度提示
            if (adapter != null)
                adapter.hideLoading();
            // Clearing the pending flag lets the next show request try to load again.
            rewardAdPending = false;
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    }

    /**
     * 滤镜组列表的点击回调接口
     */
    private FilterStoreAdapter.OnFilterActionListener adapterListener = new FilterStoreAdapter.OnFilterActionListener() {
        @Override
        public final void onFilterSelected(String filterId) {
            // Returns the filter id under "apply_filter" with result code 1, then closes the
            // store.
            Intent intent = new Intent();
            intent.putExtra("apply_filter", filterId);
            setResult(1, intent);
            finish();
        }

        @Override
        public final void onFilterDownloadRequested(final FilterItem filterGroup) {
            String groupSize = filterGroup.size;
            long availableStorage = StorageUtils.getAvailableSize(Environment.getDataDirectory());

            LogUtil.log();
            LogUtil.log();

            // 提取大小字符串中 M 之前的数字
            String[] split = groupSize.split("M");
            // The size string is split at "M" and its first part parsed. For example, "12.5M"
            // gives 12.5, which is compared as 12.5 * 1024 * 1024 = 13107200 bytes against free
            // space on the data directory. A size with no leading number makes parseFloat throw
            // NumberFormatException.
            String tempSize = split[0];
            float groupSizeF = Float.parseFloat(tempSize);
            LogUtil.log();

            if (availableStorage < groupSizeF * 1024 * 1024) {
                // 提示可用内部存储不足
                LogUtil.log();
                // Dialogs are built only while the window has focus. Without focus the request is
                // dropped, but the method still returns.
                if (FilterShopActivity.this.hasWindowFocus()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterShopActivity.this, R.style.AlertDialogTheme);
                    AlertDialog create = builder.setMessage(R.string.have_not_enough_storage).setCancelable(false)
                            .setPositiveButton(R.string.clean, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                                    startActivity(intent);
                                    // Passing 0, 0 switches off the transition animation into the
                                    // storage settings.
                                    overridePendingTransition(0, 0);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create();
                    try {
                        create.show();
                    } catch (Exception e) {
                        // 忽略显示对话框时的异常
                    }
                }

                return;
            }

            // 是否断网
            if (NetworkUtil.isOffline(getApplicationContext())) {
                // 隐藏下载动画
                if (adapter != null) {
                    // Stops the row's download animation, since nothing will start.
                    adapter.disableDownloadAnimation();
                }
                // 显示一个对话框，提醒用户联网
                if (FilterShopActivity.this.hasWindowFocus()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterShopActivity.this, R.style.AlertDialogTheme);
                    AlertDialog create = builder.setMessage(R.string.network_unavailable).setCancelable(false)
                            .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Opens the system wireless settings so the user can connect.
                                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create();
                    try {
                        create.show();
                    } catch (Exception e) {
                        // 忽略显示对话框时的异常
                    }
                }
                return;
            }

            // 查看是否是移动数据下载
            boolean onlyMobileNetwork = NetworkUtil.isMobileOnly(getApplicationContext());
            LogUtil.log();
            // On mobile data the download waits for an explicit yes. Answering no, or having no
            // window focus, leaves the group untouched.
            if (onlyMobileNetwork) {
                // 显示对话框，让用户选择
                if (FilterShopActivity.this.hasWindowFocus()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterShopActivity.this, R.style.AlertDialogTheme);
                    AlertDialog create = builder.setMessage(R.string.download_by_data).setCancelable(false)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // isDownloading is set before startDownload so the adapter
                                    // sees the group as busy from the start.
                                    filterGroup.isDownloading = true;
                                    startDownload(filterGroup);
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .create();
                    try {
                        create.show();
                    } catch (Exception e) {
                        // 忽略显示对话框时的异常
                    }
                }
            } else {
                filterGroup.isDownloading = true;
                startDownload(filterGroup);
            }
        }
    };

    /**
     * Builds the save directory under the app's files directory and hands one download to
     * DownloadManager, using the group's single url. A RuntimeException is thrown when FilterShop
     * returns a null or empty URL list for the group.
     */
    private void startDownload(FilterItem filterGroup) {
        // 启动下载任务
        // 取出下载所需要使用到的数据
        String filterGroupClass = filterGroup.groupClass;
        String filterGroupName = filterGroup.groupName;
        String localDirName = filterGroup.localDirectory;
        String filterGroupUrl = filterGroup.url;

        ArrayList<String> filterGroupUrlList = FilterShop.getFilterGroupUrls(filterGroup);
        if (null == filterGroupUrlList || filterGroupUrlList.size() == 0) {
            throw new RuntimeException("filterGroupUrl = null || filterGroupUrl.size() == 0  !!!");
        }

        // 拼接本地存储路径
        String saveDir = FilterShop.getSaveDir(getFilesDir().getAbsolutePath(), localDirName);
        LogUtil.log();

        // 创建保存压缩文件的文件夹
        File saveDirFile = new File(saveDir);
        // mkdirs also creates any missing parent directories.
        if (!saveDirFile.exists()) {
            saveDirFile.mkdirs();
        }

        DownloadManager dm = DownloadManager.getInstance(getApplicationContext());
        // The fourth argument joins class and name with " - ", so class "A" and name "B" give "A -
        // B". localDirName is passed last.
        dm.download(filterGroupUrl, saveDir, new DownloadListener(), filterGroupClass + " - " + filterGroupName, localDirName);
    }

    private void clickFreeAt(int position) {
        // findViewByPosition returns null for a row that is not laid out. Then no click happens
        // and the unlock exists only in preferences until the row is bound again.
        View row = layoutManager.findViewByPosition(position);
        if (row != null) {
            row.findViewById(R.id.free).performClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Only the back button is registered with this listener.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the static pending flag so a later load callback does not play an ad after the
        // user has left.
        rewardAdPending = false;
        finish();
        // Uses no enter animation and activity_out for the exit.
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FilterShopActivity");
        MobclickAgent.onResume(this);
        // Keeps the rewarded ad in step with the activity lifecycle; onPause does the opposite.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(FilterShopActivity.this);
        }
        if (adapter != null) {
            // Rebinds all rows so they reflect the current state after returning to the screen.
            adapter.notifyDataSetChanged();
        }

        if (!PackageChecker.isPrimeApp(getPackageName())) {
            if (!PackageChecker.isNoAdsApp(getPackageName())) {
                // Hides the banner if an ad-free preference was set while away. This path never
                // shows it again.
                if (PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).getBoolean("is_remove_ad", false)
                        || PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).getBoolean("is_prime_month", false)) {
                    // 广告已移除
                    if (primeBannerLayout != null)
                        primeBannerLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FilterShopActivity");
        MobclickAgent.onPause(this);
        // Only runs once an ad has been requested; before that rewardedVideoAd is null.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(FilterShopActivity.this);
        }
    }
}
