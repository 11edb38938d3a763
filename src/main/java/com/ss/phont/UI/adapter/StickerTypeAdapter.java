/*
 * Backs a RecyclerView of sticker categories: each row shows a category icon from the app assets,
 * using a highlighted asset variant for the selected row and a download badge for categories not
 * yet on the device. Tapping a row does one of three things: it selects the row and reports it
 * through SelectionListener, it opens a purchase preview dialog for unbought categories 1 and 2,
 * or it downloads the category zip with OkGo behind a progress dialog that may also carry an ad.
 * After a successful download the zip's entries are checked against the sticker directory, its
 * path is recorded in preferences, the zip is deleted and the row is selected. selectedPosition,
 * the two position sets and the dialog and ad fields are shared by every click handler and network
 * callback, and each selection is mirrored into the static AppDisplay fields.
 */
package com.ss.phont.UI.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abeauty.camerwzl.R;
import com.base.common.util.AppDialogs;
import com.base.common.util.StringDecoder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinelin.editlibrary.NumberProgressBar;
import com.midalia.singleselector.util.DensityUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.garnolia.ad.AdManager;
import com.garnolia.ad.BaseAd;
import com.ss.phont.NetworkUtils;
import com.ss.phont.ScreenUtils;
import com.ss.phont.Sticker.StickerAssets;
import com.ss.phont.state.AppDisplay;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 贴纸类型列表
 */

public final class StickerTypeAdapter
        extends RecyclerView.Adapter {

    /**
     * Used to inflate layouts, open assets, read default preferences and build dialogs;
     * onCreateViewHolder casts it to Activity, so it must be one.
     */
    Context context;
    /**
     * Category keys by adapter position; they index iconAssetPaths, StickerAssets.zipNames and
     * StickerAssets.getZipUrl, and also name the preference key and the subfolder of the sticker
     * directory.
     */
    String[] stickerNames;
    /**
     * Row drawn with the selected icon; it starts at 0, so the first category is highlighted until
     * another is chosen.
     */
    public int selectedPosition = 0;
    /**
     * Positions whose download succeeded while this adapter lived; null until the first success,
     * and a row listed here never shows the badge.
     */
    HashSet<Integer> downloadedPositions;
    /**
     * Positions with a download dialog open; null until the first download starts, and rows in it
     * also hide the badge so a second tap can't show it again mid-download.
     */
    HashSet<Integer> pendingPositions;
    /**
     * Set true when a download succeeds and false on error; the close and dismiss handlers restore
     * a row's badge only while it is false.
     */
    boolean downloading = false;
    /**
     * True when the current download dialog carries an ad; the network callbacks then leave the
     * dialog open so the user closes it themselves.
     */
    boolean adShown = false;
    /**
     * The most recent download dialog; the callbacks and close handlers read this field rather
     * than a local copy, so a later download replaces it.
     */
    Dialog dialog;
    /**
     * Ad shown in the current download dialog, or null; destroyed when that dialog is dismissed.
     */
    BaseAd adController;

    /**
     * Fills both icon maps, so every key in stickerNames must be one of the nine listed here for
     * its icon to load.
     */
    public StickerTypeAdapter(Context context, String[] stickerNames) {
        this.context = context;
        this.stickerNames = stickerNames;
        assets = context.getAssets();

        // Maps a category key to its normal icon in the assets, e.g. "plant" to
        // camera2_sticker_type/2.png.
        iconAssetPaths = new HashMap<>();
        iconAssetPaths.put("stamp", "camera2_sticker_type/1.png");
        iconAssetPaths.put("plant", "camera2_sticker_type/2.png");
        iconAssetPaths.put("article", "camera2_sticker_type/3.png");
        iconAssetPaths.put("emojis", "camera2_sticker_type/4.png");
        iconAssetPaths.put("face", "camera2_sticker_type/5.png");
        iconAssetPaths.put("glass", "camera2_sticker_type/6.png");
        iconAssetPaths.put("heart", "camera2_sticker_type/7.png");
        iconAssetPaths.put("shines", "camera2_sticker_type/8.png");
        iconAssetPaths.put("stars", "camera2_sticker_type/9.png");

        // Keys here carry a "_sel" suffix; loadIcon reaches them through selectedIconNames by
        // position, not through stickerNames.
        selectedIconPaths = new HashMap<>();
        selectedIconPaths.put("stamp_sel", "sticker_type_sel/1_sel.png");
        selectedIconPaths.put("plant_sel", "sticker_type_sel/2_sel.png");
        selectedIconPaths.put("article_sel", "sticker_type_sel/3_sel.png");
        selectedIconPaths.put("emojis_sel", "sticker_type_sel/4_sel.png");
        selectedIconPaths.put("face_sel", "sticker_type_sel/5_sel.png");
        selectedIconPaths.put("glass_sel", "sticker_type_sel/6_sel.png");
        selectedIconPaths.put("heart_sel", "sticker_type_sel/7_sel.png");
        selectedIconPaths.put("shines_sel", "sticker_type_sel/8_sel.png");
        selectedIconPaths.put("stars_sel", "sticker_type_sel/9_sel.png");

        // Order must match stickerNames, because loadIcon picks entry [index] for the selected
        // row; only indices 0 to 8 exist, so a selected index of 9 or more would throw.
        selectedIconNames = new String[]{"stamp_sel", "plant_sel",
                                         "article_sel", "emojis_sel", "face_sel",
                                         "glass_sel", "heart_sel",
                                         "shines_sel", "stars_sel",};
    }

    /**
     * Declared after the constructor but filled in it; Java runs field initialisers before the
     * constructor body, and these fields have none, so the constructor's values remain.
     */
    Map<String, String> iconAssetPaths;

    /**
     * Selected-state icon paths, reached only through selectedIconNames.
     */
    private Map<String, String> selectedIconPaths;
    private String[] selectedIconNames;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching, so RecyclerView can add the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_sticker_type, parent, false);

        FrameLayout root = (FrameLayout) itemView.findViewById(R.id.ll_sticker_type_root);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) root.getLayoutParams();
        // Each item is a seventh of the screen width, e.g. a 1080 px wide screen gives 154 px
        // items, so about seven categories fit across.
        layoutParams.width = ScreenUtils.getScreenSize((Activity) context)[0] / 7;
        itemView.setLayoutParams(layoutParams);

        return new StickerViewHolder(itemView);
    }

    AssetManager assets;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only this adapter's holder type has the icon and badge views used below.
        if (!(holder instanceof StickerViewHolder)) return;

        // Draws the normal icon first; if the asset is missing, the IOException is swallowed and
        // the previous bitmap stays on the recycled view.
        Bitmap bitmap = null;
        try {
            InputStream inputStream = assets.open(iconAssetPaths.get(stickerNames[position]));
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException ignored) {
        }
        if (bitmap != null)
            ((StickerViewHolder) holder).icon.setImageBitmap(bitmap);

        final StickerViewHolder finalHolder = (StickerViewHolder) holder;
        // Replaces the icon with the selected variant when this row is selectedPosition, so only
        // one row looks highlighted after notifyDataSetChanged.
        loadIcon(finalHolder, position);

        if (context == null) return;
        // Null sets count as empty, so no download has to have happened before binding works.
        boolean inQueue = downloadedPositions != null && downloadedPositions.contains(position);
        boolean isInPreload = pendingPositions != null && pendingPositions.contains(position);
        // Position 0 never gets a badge and is never downloaded: its click reports onTypeSelected
        // instead of a sticker path. Other rows show the badge only when StickerAssets says the
        // category is missing and no download is in flight or done in this session.
        boolean shouldShowBadge = position != 0 && !StickerAssets.isDownloaded(context.getApplicationContext(), stickerNames[position]) && !inQueue && !isInPreload;
        if (shouldShowBadge) {
            ((StickerViewHolder) holder).download.setVisibility(View.VISIBLE);
        }
        else {
            ((StickerViewHolder) holder).download.setVisibility(View.GONE);
        }
        // Rows get no click handler when no listener is set, so listener must be assigned before
        // the list binds for taps to work.
        if (listener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first row is selected without any download check; tapping it again while
                    // selected does nothing.
                    if (position == 0) {
                        if (selectedPosition == position) return;
                        listener.onTypeSelected(position);
                        selectedPosition = position;
                        AppDisplay.selectedIndex = selectedPosition;
                        notifyDataSetChanged();
                        return;
                    }
                    // Re-tapping the selected row is ignored, so it neither re-reports nor
                    // re-downloads.
                    if (selectedPosition == position) return;
                    // Categories already on the device are selected at once; the path passed on is
                    // the sticker directory plus the category key, e.g. <stickerDir>/plant.
                    if (StickerAssets.isDownloaded(context.getApplicationContext(), stickerNames[position])) {
                        String sticker = StickerAssets.getStickerDir(context.getApplicationContext()) + File.separator + stickerNames[position];
                        listener.onStickerSelected(position, sticker);
                        selectedPosition = position;
                        AppDisplay.selectedIndex = selectedPosition;
                        AppDisplay.selectedPath = sticker;
                        notifyDataSetChanged();
                        return;
                    }
                    // Categories 1 and 2 need a purchase flag in default preferences; while it is
                    // false a preview dialog is shown and the method returns without downloading,
                    // and once it is true the code falls through to the download below.
                    if (position == 1) {
                        // Only category 1's flag is read here; category 2 uses is_buy_key_2.
                        boolean isBuy = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_buy_key_1", false);
                        if (!isBuy) {
                            final android.content.Context context_ = context;
                            final int layoutId = R.layout.dialog_sticker_buy;
                            final View view = View.inflate(context_, layoutId, null);
                            final TextView title = (TextView) view.findViewById(R.id.buy_title);
                            final TextView describe = (TextView) view.findViewById(R.id.buy_describe);
                            final TextView bar = (TextView) view.findViewById(R.id.buy_btn);
                            final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.buy_res);
                            title.setTypeface(Typeface.createFromAsset(context_.getAssets(), "google_font/Roboto-Regular.ttf"));
                            describe.setTypeface(Typeface.createFromAsset(context_.getAssets(), "google_font/Roboto-Regular.ttf"));
                            bar.setTypeface(Typeface.createFromAsset(context_.getAssets(), "google_font/Roboto-Regular.ttf"));
                            // A one-element final array lets the anonymous button listener below
                            // reach the dialog, since Java lambdas and inner classes need
                            // effectively final captures.
                            final Dialog[] buyDialog = {null};
                            buyDialog[0] = new Dialog(context_);
                            buyDialog[0].setContentView(view);
                            buyDialog[0].getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            // Looks up the platform title divider by name and makes it transparent
                            // when the dialog has one; findViewById returns null otherwise, hence
                            // the check.
                            final int dividerId = context_.getResources().getIdentifier("android:id/titleDivider", null, null);
                            final View titleDivider = buyDialog[0].findViewById(dividerId);
                            if (titleDivider != null) {
                                titleDivider.setBackgroundColor(Color.TRANSPARENT);
                            }
                            // Inside this branch position is always 1, so the Plant texts and a
                            // count of 17 are set; the preview adapter reads stickerCount for its
                            // item count.
                            if (position == 1) {
                                title.setText("Plant");
                                describe.setText("17 Stickers");
                                stickerCount = 17;           // 17个
                            }
                            else if (position == 2) {
                                title.setText("Article");
                                describe.setText("15 Stickers");
                                stickerCount = 15;          // 15个
                            }
                            // Shows the preview images in a three-column grid, e.g. 17 items fill
                            // six rows with two in the last.
                            recyclerView.setLayoutManager(new GridLayoutManager(context_, 3));
                            recyclerView.setAdapter(new RecyclerView.Adapter() {
                                @Override
                                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    final View itemview = View.inflate(context_, R.layout.item_sticker_buy, null);
                                    return new RecyclerView.ViewHolder(itemview) {
                                    };
                                }

                                @Override
                                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position1) {
                                    // Each preview image is the decoded prefix plus a 1-based
                                    // number and ".png", so grid item 0 loads image 1; disk
                                    // caching is off and a 10% thumbnail shows first.
                                    if (position == 1) {
                                        Glide.with(context_)
                                                .load(StringDecoder.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqGibyLOhlfSPNwuQM5tX8fIMaGBtTbltpg==") + (position1 + 1) + ".png")
                                                .centerCrop()
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .thumbnail(0.1f)
                                                .into((ImageView) holder.itemView);
                                    }
                                    else if (position == 2) {
                                        Glide.with(context_)
                                                .load(StringDecoder.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqEospHwGeepWjX2UPc8lF5kMIPIkw8KeVg==") + (position1 + 1) + ".png")
                                                .centerCrop()
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .thumbnail(0.1f)
                                                .into((ImageView) holder.itemView);
                                    }
                                }

                                @Override
                                public int getItemCount() {
                                    // Reads the adapter-wide stickerCount, so its value is
                                    // whatever the latest preview dialog stored.
                                    return stickerCount;
                                }
                            });
                            // The buy button only sends a local broadcast naming the category and
                            // closes the dialog; the purchase flag itself is written elsewhere.
                            bar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (position == 1) {
                                        LocalBroadcastManager.getInstance(context_).sendBroadcast(new Intent("sticker_buy_1"));
                                    }
                                    else if (position == 2) {
                                        LocalBroadcastManager.getInstance(context_).sendBroadcast(new Intent("sticker_buy_2"));
                                    }
                                    // Reaches the dialog through the array captured above.
                                    buyDialog[0].dismiss();
                                }
                            });
                            // A failed show is swallowed; the size is still applied to the dialog
                            // window afterwards.
                            try {
                                buyDialog[0].show();
                            }
                            catch (Exception e) {
                            }
                            // The dialog is 330 dp wide as converted by DensityUtils, e.g. about
                            // 990 px at a density of 3, and as tall as its content.
                            WindowManager.LayoutParams layoutParam = buyDialog[0].getWindow().getAttributes();
                            layoutParam.width = Math.round(DensityUtils.dpToPx(context_, 330));
                            layoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParam.gravity = Gravity.CENTER_VERTICAL;
                            buyDialog[0].setCancelable(true);
                            buyDialog[0].setCanceledOnTouchOutside(false);
                            buyDialog[0].getWindow().setAttributes(layoutParam);
                            return;
                        }
                    }
                    else if (position == 2) {
                        // Same preview dialog as category 1, but gated on is_buy_key_2; here
                        // position is always 2, so the Article texts and 15 previews are used and
                        // the button sends sticker_buy_2.
                        boolean isBuy = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_buy_key_2", false);
                        if (!isBuy) {
                            final android.content.Context context_ = context;
                            final int layoutId = R.layout.dialog_sticker_buy;
                            final View view = View.inflate(context_, layoutId, null);
                            final TextView title = (TextView) view.findViewById(R.id.buy_title);
                            final TextView describe = (TextView) view.findViewById(R.id.buy_describe);
                            final TextView bar = (TextView) view.findViewById(R.id.buy_btn);
                            final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.buy_res);
                            title.setTypeface(Typeface.createFromAsset(context_.getAssets(), "google_font/Roboto-Regular.ttf"));
                            describe.setTypeface(Typeface.createFromAsset(context_.getAssets(), "google_font/Roboto-Regular.ttf"));
                            bar.setTypeface(Typeface.createFromAsset(context_.getAssets(), "google_font/Roboto-Regular.ttf"));
                            final Dialog[] buyDialog = {null};
                            buyDialog[0] = new Dialog(context_);
                            buyDialog[0].setContentView(view);
                            buyDialog[0].getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            final int dividerId = context_.getResources().getIdentifier("android:id/titleDivider", null, null);
                            final View titleDivider = buyDialog[0].findViewById(dividerId);
                            if (titleDivider != null) {
                                titleDivider.setBackgroundColor(Color.TRANSPARENT);
                            }
                            if (position == 1) {
                                title.setText("Plant");
                                describe.setText("17 Stickers");
                                stickerCount = 17;           // 17个
                            }
                            else if (position == 2) {
                                title.setText("Article");
                                describe.setText("15 Stickers");
                                stickerCount = 15;          // 15个
                            }
                            recyclerView.setLayoutManager(new GridLayoutManager(context_, 3));
                            recyclerView.setAdapter(new RecyclerView.Adapter() {
                                @Override
                                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    final View itemview = View.inflate(context_, R.layout.item_sticker_buy, null);
                                    return new RecyclerView.ViewHolder(itemview) {
                                    };
                                }

                                @Override
                                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position1) {
                                    if (position == 1) {
                                        Glide.with(context_)
                                                .load(StringDecoder.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqGibyLOhlfSPNwuQM5tX8fIMaGBtTbltpg==") + (position1 + 1) + ".png")
                                                .centerCrop()
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .thumbnail(0.1f)
                                                .into((ImageView) holder.itemView);
                                    }
                                    else if (position == 2) {
                                        Glide.with(context_)
                                                .load(StringDecoder.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqEospHwGeepWjX2UPc8lF5kMIPIkw8KeVg==") + (position1 + 1) + ".png")
                                                .centerCrop()
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .thumbnail(0.1f)
                                                .into((ImageView) holder.itemView);
                                    }
                                }

                                @Override
                                public int getItemCount() {
                                    return stickerCount;
                                }
                            });
                            bar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (position == 1) {
                                        LocalBroadcastManager.getInstance(context_).sendBroadcast(new Intent("sticker_buy_1"));
                                    }
                                    else if (position == 2) {
                                        LocalBroadcastManager.getInstance(context_).sendBroadcast(new Intent("sticker_buy_2"));
                                    }
                                    buyDialog[0].dismiss();
                                }
                            });
                            try {
                                buyDialog[0].show();
                            }
                            catch (Exception e) {
                            }
                            WindowManager.LayoutParams layoutParam = buyDialog[0].getWindow().getAttributes();
                            layoutParam.width = Math.round(DensityUtils.dpToPx(context_, 330));
                            layoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParam.gravity = Gravity.CENTER_VERTICAL;
                            buyDialog[0].setCancelable(true);
                            buyDialog[0].setCanceledOnTouchOutside(false);
                            buyDialog[0].getWindow().setAttributes(layoutParam);
                            return;
                        }
                    }
                    // Reached for rows 1 and 2 once bought and for every other row not yet on the
                    // device.
                    final int index = position;
                    //download
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // Replaces the shared dialog field, so every callback below acts on this
                        // newest dialog.
                        dialog = new Dialog(context);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                        View titleDivider = dialog.findViewById(dividerId);
                        if (titleDivider != null) {
                            titleDivider.setBackgroundColor(Color.TRANSPARENT);
                        }
                        LayoutInflater inflater_ad_content = LayoutInflater.from(context);
                        View root_ad = inflater_ad_content.inflate(R.layout.dialog_sticker_download, null);
                        ImageView close_ad = (ImageView) root_ad.findViewById(R.id.close_ad);
                        ImageView logo = (ImageView) root_ad.findViewById(R.id.logo);
                        FrameLayout close = (FrameLayout) root_ad.findViewById(R.id.close);
                        final TextView content = (TextView) root_ad.findViewById(R.id.content);
                        final NumberProgressBar bar = (NumberProgressBar) root_ad.findViewById(R.id.number_bar);
                        LinearLayout ll_ad= (LinearLayout)root_ad.findViewById(R.id.ll_ad);
                        FrameLayout ad = (FrameLayout) root_ad.findViewById(R.id.frame_ad_layout);
                        View divider = root_ad.findViewById(R.id.divider);
                        dialog.setContentView(root_ad);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        try {
                            // The dialog logo reuses the row's normal icon; a missing asset leaves
                            // it blank instead of stopping the download.
                            logo.setImageBitmap(BitmapFactory.decodeStream(assets.open(iconAssetPaths.get(stickerNames[index]))));
                        }catch (Exception e){}
                        // An ad is only considered when AppDialogs allows it and the
                        // is_prime_month preference is false; otherwise the plain close button is
                        // used.
                        if (AppDialogs.shouldShowAd(context) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                            boolean hasAd = AdManager.getInstance(context.getApplicationContext()).hasAd("download_sticker");
                            if (hasAd) {
                                // The ad gets its own close listener that ends the download just
                                // as the dialog's close buttons do.
                                adController = AdManager.getInstance(context.getApplicationContext()).showAd(context, "download_sticker",ll_ad,new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        OkGo.getInstance().cancelTag(index);
                                        if (downloadedPositions != null) {
                                            downloadedPositions.remove(index);
                                        }
                                        if (pendingPositions != null) {
                                            pendingPositions.remove(index);
                                        }
                                    }
                                });
                                // A null result from showAd means no ad could be shown, so the
                                // layout falls back to the plain close button and adShown stays
                                // false.
                                if (adController != null) {
                                    adShown = true;
                                    close_ad.setVisibility(View.VISIBLE);
                                    ad.setVisibility(View.VISIBLE);
                                    divider.setVisibility(View.VISIBLE);
                                    close.setVisibility(View.GONE);
                                    MobclickAgent.onEvent(context, "ad_download_sticker_show");
                                }
                                else {
                                    adShown = false;
                                    close_ad.setVisibility(View.GONE);
                                    ad.setVisibility(View.GONE);
                                    divider.setVisibility(View.GONE);
                                    close.setVisibility(View.VISIBLE);
                                }
                            }
                            else {
                                // No ad is ready now, so one is requested for the next download
                                // dialog.
                                AdManager.getInstance(context.getApplicationContext()).preloadAds(context, "download_sticker");
                                adShown = false;
                                close_ad.setVisibility(View.GONE);
                                ad.setVisibility(View.GONE);
                                divider.setVisibility(View.GONE);
                                close.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            adShown = false;
                            close_ad.setVisibility(View.GONE);
                            ad.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                            close.setVisibility(View.VISIBLE);
                        }
                        // Marking the row pending before the request starts keeps a rebind from
                        // showing its badge again mid-download.
                        if (pendingPositions == null) {
                            pendingPositions = new HashSet<>();
                        }
                        pendingPositions.add(index);
                        finalHolder.download.setVisibility(View.GONE);
                        // URL and zip name are looked up by the same index as stickerNames, so the
                        // three arrays must stay aligned.
                        String url = StickerAssets.getZipUrl(index);
                        final String fileName = stickerNames[index];
                        final String zipName = StickerAssets.zipNames[index];
                        final String stickerDir = StickerAssets.getStickerDir(context);
                        // The zip is written to a PhotoEditor folder under the public Downloads
                        // directory, created if missing, and deleted after success or error.
                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/PhotoEditor";
                        File file = new File(path);
                        if (!file.exists()) file.mkdirs();
                        // Tagging the request with the row index lets each close path cancel just
                        // this download through cancelTag(index).
                        OkGo.<File>get(url)
                                .tag(index)
                                .execute(new FileCallback(path, zipName) {
                                    @Override
                                    public void onError(final Response<File> response) {
                                        super.onError(response);
                                        if (!adShown) {
                                            dialog.dismiss();
                                        }
                                        downloading = false;
                                        content.setText("Error!");

                                        // Cancels any request still tagged with this index so
                                        // nothing else reports on it.
                                        OkGo.getInstance().cancelTag(index);
                                        File zip = response.body();
                                        if (zip != null && zip.exists()) {
                                            zip.delete();
                                        }

                                        // The badge returns only if the category is really
                                        // missing, e.g. when an earlier download of it already
                                        // succeeded it stays hidden.
                                        boolean isDownloaded = StickerAssets.isDownloaded(context, fileName);
                                        if (!isDownloaded) {
                                            finalHolder.download.setVisibility(View.VISIBLE);
                                        }
                                        // Putting null for a key in SharedPreferences removes that
                                        // key, so no zip path stays recorded for this category.
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(fileName, null).apply();
                                        if (downloadedPositions != null) {
                                            downloadedPositions.remove(index);
                                        }
                                        if (pendingPositions != null) {
                                            pendingPositions.remove(index);
                                        }
                                    }

                                    @Override
                                    public void downloadProgress(Progress progress) {
                                        super.downloadProgress(progress);
                                        // Progress is the byte ratio scaled to a whole percent,
                                        // e.g. 512 of 2048 bytes gives 0.25, then 25.
                                        float fraction = progress.currentSize * 1.0f / progress.totalSize;
                                        float percent = fraction * 1.0f * 100;
                                        int number = Math.round(percent);
                                        bar.setProgress(number);
                                        // Only an exact byte match counts as complete; the text is
                                        // set here, before onSuccess runs.
                                        if (progress.currentSize == progress.totalSize) {
                                            content.setText("Downloaded");
                                        }
                                    }

                                    @Override
                                    public void onSuccess(final Response<File> response) {
                                        // An unsuccessful response does nothing more here, leaving
                                        // the dialog and the pending mark as they are.
                                        if (response.isSuccessful()) {
                                            try {
                                                // With an ad showing, the dialog stays up and the
                                                // user closes it.
                                                if (!adShown) {
                                                    dialog.dismiss();
                                                }
                                                // Setting this before the zip is processed means the
                                                // close handlers keep the badge hidden from now on.
                                                downloading = true;

                                                // unpack the downloaded zip into the sticker directory
                                                checkZipEntries(response.body().getAbsolutePath(), stickerDir);
                                                // Runs only after checkZipEntries returned, since
                                                // any IOException from that check jumps straight to
                                                // the catch block below.
                                                com.blan.utilcode.util.h.a(response.body().getAbsolutePath(), stickerDir);
                                                // The zip path is stored under the category key, and
                                                // commit writes it synchronously before the zip file
                                                // is deleted.
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(fileName, response.body().getAbsolutePath()).commit();
                                                File zip = response.body();
                                                if (zip != null && zip.exists()) {
                                                    zip.delete();
                                                }

                                                // Recording the index keeps the badge hidden for
                                                // this row even if a later bind runs before
                                                // StickerAssets reports the category as present.
                                                if (downloadedPositions == null) {
                                                    downloadedPositions = new HashSet<>();
                                                }
                                                downloadedPositions.add(index);

                                                // The new category becomes the selection at once, in
                                                // the same form as the already-downloaded path at
                                                // the top of the click handler.
                                                String sticker = stickerDir + File.separator + fileName;
                                                selectedPosition = index;
                                                AppDisplay.selectedIndex = selectedPosition;
                                                AppDisplay.selectedPath = sticker;
                                                // Redraws this holder's icon in its selected state
                                                // before notifyDataSetChanged rebinds every row.
                                                loadIcon(finalHolder, selectedPosition);
                                                listener.onStickerSelected(index, sticker);
                                                notifyDataSetChanged();
                                            }catch (Exception e){
                                                MobclickAgent.reportError(context,"main_sticker_type: other Exception!");
                                                boolean isDownloaded = StickerAssets.isDownloaded(context, fileName);
                                                if (!isDownloaded) {
                                                    finalHolder.download.setVisibility(View.VISIBLE);
                                                }
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(fileName, null).apply();
                                                if (downloadedPositions != null) {
                                                    downloadedPositions.remove(index);
                                                }
                                                if (pendingPositions != null) {
                                                    pendingPositions.remove(index);
                                                }
                                            }
                                        }
                                    }
                                });
                        // The ad close button ends the download and clears both marks for this
                        // row; dismissing also fires the dismiss listener below.
                        close_ad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                OkGo.getInstance().cancelTag(index);
                                if (downloadedPositions != null) {
                                    downloadedPositions.remove(index);
                                }
                                if (pendingPositions != null) {
                                    pendingPositions.remove(index);
                                }

                                // After any success the badge stays hidden, since downloading is
                                // then true.
                                if (!downloading) {
                                    finalHolder.download.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // The plain close button behaves the same as the ad close button.
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                OkGo.getInstance().cancelTag(index);
                                if (downloadedPositions != null) {
                                    downloadedPositions.remove(index);
                                }
                                if (pendingPositions != null) {
                                    pendingPositions.remove(index);
                                }

                                if (!downloading) {
                                    finalHolder.download.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // Back press and every dismiss path end here, so the cancel and mark
                        // clearing run even when the dialog is closed by back; running them twice
                        // is harmless because removing an absent element from a set is a no-op.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                OkGo.getInstance().cancelTag(index);
                                if (downloadedPositions != null) {
                                    downloadedPositions.remove(index);
                                }
                                if (pendingPositions != null) {
                                    pendingPositions.remove(index);
                                }
                                // Also restores the badge when the callbacks dismiss the dialog on
                                // error, because downloading is then false.
                                if (!downloading) {
                                    finalHolder.download.setVisibility(View.VISIBLE);
                                }
                                // Destroys the ad that was in this dialog and requests a new one
                                // for the next download.
                                if (adController != null) {
                                    adController.destroy();
                                    AdManager.getInstance(context.getApplicationContext()).preloadAds(context, "download_sticker");
                                }
                            }
                        });
                        // Sizes the window after showing it: 326 dp wide and centred; a failure to
                        // show is swallowed.
                        try {
                            dialog.show();
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            lp.width = Math.round(DensityUtils.dpToPx(context, 326));
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.gravity = Gravity.CENTER;
                            dialog.getWindow().setAttributes(lp);
                        }catch (Exception e){
                        }
                    }
                    else {
                        // Offline: the badge stays visible and nothing is marked pending, so the
                        // row can be tapped again.
                        finalHolder.download.setVisibility(View.VISIBLE);
                        Toast.makeText(context,"No network",Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }

    /**
     * Receives selections from this adapter; the owner sets the public listener field.
     */
    public interface SelectionListener {
        /**
         * Called only for position 0, which has no downloaded content.
         */
        void onTypeSelected(int position);

        /**
         * Called for any other position once it is on the device, with the sticker directory plus
         * the category key as the path.
         */
        void onStickerSelected(int position, String filePath);
    }

    /**
     * Item count for the current purchase preview grid: 17 for category 1, 15 for category 2.
     */
    int stickerCount;

    /**
     * Lets the owner move the highlight from outside; unlike the click paths it leaves the
     * AppDisplay fields unchanged.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row per category key, so stickerNames must not be null.
        return stickerNames.length;
    }

    /**
     * Click handlers are only attached while this is non-null at bind time.
     */
    public SelectionListener listener;

    /**
     * Holds the category icon and the download badge of one row.
     */
    final class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView download;

        StickerViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_sticker_type);
            download = (ImageView) itemView.findViewById(R.id.download);
        }
    }

    /**
     * Throws IOException if any entry name would resolve outside destDir, e.g. with destDir
     * /data/stickers an entry "../x" resolves to /data/x, which lacks the /data/stickers/ prefix.
     * The zip is always closed, even when an entry fails.
     */
    private static void checkZipEntries(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        // Canonical paths remove "..", "." and symbolic links, and the trailing separator stops a
        // sibling such as /data/stickers2 from matching the prefix /data/stickers.
        String destPath = dest.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String entryPath = new File(dest, name).getCanonicalPath();
                // The second test accepts an entry that resolves to destDir itself, such as an
                // empty name, whose canonical path plus a separator equals destPath.
                if (!entryPath.startsWith(destPath) && !(entryPath + File.separator).equals(destPath)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Chooses the selected or the normal asset for a row and keeps the old image if the asset
     * cannot be read.
     */
    final void loadIcon(StickerViewHolder holder, int index) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream;
            // Selected icons are looked up by position in selectedIconNames, while normal icons
            // are looked up through the row's category key.
            if (index == selectedPosition) inputStream = assets.open(selectedIconPaths.get(selectedIconNames[index]));
            else inputStream = assets.open(iconAssetPaths.get(stickerNames[index]));
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException ignored) {
        }
        if (bitmap != null)
            holder.icon.setImageBitmap(bitmap);
    }
}
