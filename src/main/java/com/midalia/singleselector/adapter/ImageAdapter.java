/*
 * Shows a flat list of Image entries in a RecyclerView, drawing entries with itemType 0 as date
 * headers and all others as thumbnail cells. The header at position 0 can host a banner ad unless
 * the package or preferences opt out, and each attempt is logged as an analytics event. Image
 * cells load thumbnails with Glide and show an mm:ss duration for paths containing .mp4. A long
 * press switches on selectMode; after that, taps add or remove images in selectedImages and report
 * the count through selectionListener. Outside selectMode, taps go to itemClickListener.
 * ImageLoadTask replaces the images list, reads and writes canShowProgress, and stamps
 * loadStartTime and loadEndTime.
 */
package com.midalia.singleselector.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.util.PackageChecker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midalia.singleselector.R;
import com.midalia.singleselector.entry.Image;
import com.garnolia.ad.AdManager;
import com.garnolia.ad.BaseAd;
import com.garnolia.ad.NoOpAdListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * Adapter showing images grouped under date headers.
 */
public final class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ItemClickListener itemClickListener;
    public SelectionListener selectionListener;
    public ArrayList<Image> images;

    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat;
    private Random random = new Random();

    /**
     * Set true by the first long press; nothing in this class sets it back to false, so taps keep
     * toggling selection until another class clears it.
     */
    public boolean selectMode;
    /**
     * Adapter positions that are marked selected on bind, in addition to selectedImages. When null
     * it is ignored. Taps never remove entries from it, so a cell at a listed position is marked
     * again on every bind.
     */
    public ArrayList<Integer> checkedPositions;
    /**
     * Membership uses contains and remove, so matching follows Image.equals.
     */
    public ArrayList<Image> selectedImages = new ArrayList<>();
    /**
     * Read by ImageLoadTask before it shows its progress dialog, and set back to true when a load
     * ends.
     */
    public boolean canShowProgress = true;
    public Context context;
    public BaseAd bannerAd;
    /**
     * Millisecond timestamps written by ImageLoadTask around a load and used to report how long it
     * took.
     */
    long loadStartTime;
    long loadEndTime;

    public ImageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Formats a duration in milliseconds as minutes:seconds. Using UTC stops the local offset
        // from shifting the result, so 95000 ms prints 01:35. Only minutes and seconds are
        // printed, so 3700000 ms prints 01:40.
        dateFormat = new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public final int getItemViewType(int position) {
        // Needs images to be non-null once items are counted. The value 0 selects the header
        // layout in onCreateViewHolder; any other value selects the image cell layout.
        return this.images.get(position).itemType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.time_header_view, parent, false);
            return new TimeHeaderHolder(view);
        } else {
            View view = inflater.inflate(R.layout.production_adapter_images_item, parent, false);
            return new ImageHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding while the list is missing or empty.
        if (this.images == null || this.images.size() <= 0) {
            return;
        }

        Image image = images.get(position);

        if (getItemViewType(position) == 0) {
            if (holder instanceof TimeHeaderHolder) {

                // Ad-free packages and variants skip all ad handling, so the ad views keep
                // whatever state the header layout gives them.
                if (!PackageChecker.isAdFreePackage(context.getPackageName()) && !PackageChecker.isAdFreeVariant(context.getPackageName())) {

                    // Only the header at position 0 may carry the banner. Every other header hides
                    // the ad area, so a recycled header holder does not keep showing an earlier
                    // ad.
                    if (position == 0) {
                        String showIntervalStr = PreferenceManager.getDefaultSharedPreferences(context).getString("fb_show_interval_times", "1");
                        // The interval is stored as a string with default "1". With "1",
                        // nextInt(1) is always 0 and every bind tries the banner; with "4", a bind
                        // has one chance in four.
                        int showInterval = Integer.valueOf(showIntervalStr);
                        // the banner is tried on about one in fb_show_interval_times binds
                        if (random.nextInt(showInterval) == 0) {
                            // Users with the remove-ad or monthly flag get the ad area hidden even
                            // when a banner is ready.
                            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                                    || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                                ((TimeHeaderHolder) holder).adContainer.setVisibility(View.GONE);
                                ((TimeHeaderHolder) holder).divider.setVisibility(View.GONE);
                            } else {
                                // If a banner is ready, it is shown in adLayout after the old
                                // children are cleared. Otherwise a preload is started so that a
                                // later bind can show it.
                                if (AdManager.getInstance(context.getApplicationContext()).hasAd("banner")) {
                                    ((TimeHeaderHolder) holder).adLayout.removeAllViews();
                                    // The "have" and "no" values on these events record whether a
                                    // banner was available at this bind.
                                    bannerAd = AdManager.getInstance(context.getApplicationContext()).showAd(context, "banner", ((TimeHeaderHolder) holder).adLayout);
                                    MobclickAgent.onEvent(context, "ad_native_banner_show_para","have");
                                    MobclickAgent.onEvent(context, "ad_show_para", "have");
                                    if (bannerAd != null) {
                                        ((TimeHeaderHolder) holder).adContainer.setVisibility(View.VISIBLE);
                                        ((TimeHeaderHolder) holder).divider.setVisibility(View.VISIBLE);
                                        MobclickAgent.onEvent(context, "ad_native_banner_show");
                                        // A non-null ad that added no child view to adLayout
                                        // counts as nothing shown, so the area is hidden again.
                                        if (((TimeHeaderHolder) holder).adLayout.getChildCount() == 0) {
                                            ((TimeHeaderHolder) holder).adContainer.setVisibility(View.GONE);
                                            ((TimeHeaderHolder) holder).divider.setVisibility(View.GONE);
                                        }
                                        bannerAd.setListener(new NoOpAdListener() {
                                            @Override
                                            public void onAdReady(BaseAd ad) {
                                                super.onAdReady(ad);
                                                MobclickAgent.onEvent(context, "ad_native_banner_click");
                                            }
                                        });
                                    } else {
                                        ((TimeHeaderHolder) holder).adContainer.setVisibility(View.GONE);
                                        ((TimeHeaderHolder) holder).divider.setVisibility(View.GONE);
                                    }

                                } else {
                                    ((TimeHeaderHolder) holder).adContainer.setVisibility(View.GONE);
                                    ((TimeHeaderHolder) holder).divider.setVisibility(View.GONE);
                                    MobclickAgent.onEvent(context, "ad_native_banner_show_para", "no");
                                    MobclickAgent.onEvent(context, "ad_show_para", "no");
                                    AdManager.getInstance(context.getApplicationContext()).preloadAds(context, "banner");

                                    // The stored time defaults to now, so the first failure
                                    // reports 0 seconds. Gaps over 30 seconds are capped at 31: a
                                    // 45 s gap reports "31", while a 12 s gap reports "12".
                                    long lastRequestTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("ad_request_native_banner_time", System.currentTimeMillis());
                                    long skipTime = (System.currentTimeMillis() - lastRequestTime) / 1000;
                                    long reportTime = skipTime > 30 ? 31 : (System.currentTimeMillis() - lastRequestTime) / 1000;
                                    MobclickAgent.onEvent(context, "ad_native_banner_showfail_request_time", String.valueOf(reportTime));
                                    // Saves the current time as the base for the next failed
                                    // attempt.
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("ad_request_native_banner_time", System.currentTimeMillis()).apply();

                                }
                            }
                        } else {
                            ((TimeHeaderHolder) holder).adContainer.setVisibility(View.GONE);
                            ((TimeHeaderHolder) holder).divider.setVisibility(View.GONE);
                        }
                    } else {
                        ((TimeHeaderHolder) holder).adContainer.setVisibility(View.GONE);
                        ((TimeHeaderHolder) holder).divider.setVisibility(View.GONE);
                    }
                }

                ((TimeHeaderHolder) holder).timeText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));

                // If the header's third word equals the current year, only the month and day are
                // shown; otherwise the full label is shown. The first letter is upper-cased either
                // way.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);

                String date = image.dateHeader;
                if (date != null) {
                    // Expects at least three space-separated words, as the "MMM dd yyyy" pattern
                    // used by ImageLoadTask produces.
                    String[] strs = date.split(" ");
                    if (strs[2].equals(String.valueOf(year))) {
                        ((TimeHeaderHolder) holder).timeText.setText(capitalize(strs[0]) + " " + strs[1]);
                    } else {
                        ((TimeHeaderHolder) holder).timeText.setText(capitalize(date));
                    }
                }
            }
        } else {
            if (holder instanceof ImageHolder) {
                bindImage(image, holder, position);
            }
        }
    }

    /**
     * Upper-cases only a first character in the ASCII range a–z, by subtracting the gap between
     * 'a' and 'A'. For example, 'j' (106) minus 32 gives 'J' (74). Any other first character
     * passes through unchanged. Needs a non-empty string.
     */
    private static String capitalize(final String line) {
        char[] array = line.toCharArray();
        if (array[0] >= 'a' && array[0] <= 'z') {
            array[0] = (char) (array[0] - ('a' - 'A'));
        }
        return new String(array);
    }


    /**
     * The click handlers capture this image and this holder. Each bind therefore replaces the
     * listeners set by the holder's previous item.
     */
    private void bindImage(final Image image, final RecyclerView.ViewHolder holder, int position) {
        String path = image.path;
        ImageHolder imageHolder = (ImageHolder) holder;
        // Loads a centre-cropped bitmap no larger than 200x200 and caches the transformed result
        // on disk. The placeholder shows until the bitmap arrives.
        if (imageHolder.thumbnail != null && path != null) {

            // bind cover image
            Glide.with(context)
                    .load(path)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .dontAnimate()
                    .approximate()
                    .placeholder(R.drawable.placeholder_image)
                    .override(200, 200)
                    .atMost()
                    .into(imageHolder.thumbnail);
        }

        // Holders are recycled, so the selection marks are cleared first and reapplied from
        // selectedImages and checkedPositions at the end.
        if (imageHolder.selectIcon != null) {
            imageHolder.selectIcon.setVisibility(View.GONE);
        }

        if (imageHolder.maskView != null) {
            imageHolder.maskView.setVisibility(View.GONE);
        }

        // Any path containing ".mp4" counts as a video. Other items get empty text and a hidden
        // icon, because a recycled holder may still show a previous video's values.
        if (path != null && path.contains(".mp4")) {
            long duration = image.duration;
            if (imageHolder.durationText != null) {
                imageHolder.durationText.setText(dateFormat.format(new Date(duration)));
            }
            if (imageHolder.videoIcon != null) {
                imageHolder.videoIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (imageHolder.durationText != null) {
                imageHolder.durationText.setText("");
            }
            if (imageHolder.videoIcon != null) {
                imageHolder.videoIcon.setVisibility(View.GONE);
            }
        }

        if (imageHolder.itemView != null) {
            // In selectMode, a tap toggles this image in selectedImages, reports the new count and
            // updates the marks on this holder directly. Otherwise the tap reports the holder's
            // current adapter position rather than the bound position, so it stays correct after
            // later inserts or moves.
            imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        if (selectedImages.contains(image)) {
                            selectedImages.remove(image);
                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged(selectedImages.size());
                            }
                            setItemSelected((ImageHolder) holder, false);
                        } else {
                            selectedImages.add(image);
                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged(selectedImages.size());
                            }
                            setItemSelected((ImageHolder) holder, true);
                        }
                    } else {

                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(holder.getAdapterPosition());
                        }

                    }
                }
            });
            // Turns on selectMode and toggles the image the same way a selecting tap does.
            // Returning true consumes the press, so no normal click follows it.
            imageHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    selectMode = true;
                    if (selectedImages.contains(image)) {
                        selectedImages.remove(image);

                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(selectedImages.size());
                        }

                        setItemSelected((ImageHolder) holder, false);

                    } else {
                        selectedImages.add(image);

                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(selectedImages.size());
                        }

                        setItemSelected((ImageHolder) holder, true);
                    }
                    return true;
                }
            });
        }

        // Restores the selection marks that were cleared at the start of this bind.
        if (selectedImages != null && selectedImages.contains(image)) {
            setItemSelected((ImageHolder) holder, true);
        }

        // A listed position marks the cell even when its image is not in selectedImages.
        if (checkedPositions != null) {
            int checkSize = checkedPositions.size();
            if (checkSize > 0) {
                for (int i = 0; i < checkSize; i++) {
                    int checkedPos = checkedPositions.get(i);
                    if (position == checkedPos) {
                        setItemSelected((ImageHolder) holder, true);
                    }

                }
            }

        }
    }

    /**
     * Shows or hides the check icon and the dimming mask together. Both views must exist in the
     * cell layout.
     */
    static void setItemSelected(ImageHolder holder, boolean isItemVisible) {
        if (isItemVisible) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // Returns 0 until a load has assigned images.
        if (this.images == null) {
            return 0;
        }
        return this.images.size();
    }

    /**
     * Looks up each view once per holder. An id that is missing from the inflated layout leaves
     * its field null, and bindImage checks for that.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView durationText;
        ImageView videoIcon;
        ImageView selectIcon;
        View maskView;

        public ImageHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv_image);
            this.selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
            this.maskView = itemView.findViewById(R.id.mask_view);
            this.durationText = (TextView) itemView.findViewById(R.id.video_duration);
            this.videoIcon = (ImageView) itemView.findViewById(R.id.video_icon);
        }
    }

    /**
     * Because it extends ImageHolder, it also looks up the image-cell ids inside the header
     * layout, on top of the date text and the ad area.
     */
    static final class TimeHeaderHolder extends ImageHolder {
        TextView timeText;
        FrameLayout adContainer;
        LinearLayout adLayout;
        View divider;

        public TimeHeaderHolder(View view) {
            super(view);
            this.timeText = (TextView) view.findViewById(R.id.tv_time_header);
            this.adContainer = (FrameLayout) view.findViewById(R.id.frame_ad_layout);
            this.adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
            this.divider = view.findViewById(R.id.divider);
        }
    }

    public interface SelectionListener {
        /**
         * Receives the size of selectedImages after each toggle.
         */
        void onSelectionChanged(int count);
    }

    public interface ItemClickListener {
        /**
         * Receives the adapter position of a tapped cell while selectMode is off.
         */
        void onItemClick(int position);
    }

    /**
     * Empties selectedImages only. It does not notify the adapter or selectionListener and does
     * not leave selectMode, so visible marks stay until their cells rebind.
     */
    public final void clearSelection() {
        if (selectedImages != null && selectedImages.size() > 0) {
            selectedImages.clear();
        }
    }
}
