/*
 * Drives the makeup decoration grid. setFilterType picks a category and builds the thumbnail and
 * built-in path lists. onBindViewHolder draws each cell with its lock, download and selection
 * state, and a click applies a built-in asset, applies a downloaded file, or starts a download.
 * Every applied bitmap goes through applyStickerBitmap, which replaces or adds stickers on the
 * host fragment's activity depending on how many already exist. selectedPosition,
 * downloadingPositions and filterType are shared by binding, clicks and download callbacks, and
 * the grid has no items until setFilterType sets itemCount with a context available.
 */
package image.beauty.com.imagebeauty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.common.helper.RecyclerScrollHelper;
import com.base.common.util.ImageUtils;
import com.base.common.util.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinelin.imageeditlibrary.editimage.decor.download.DecorResources;
import com.brinelin.imageeditlibrary.editimage.decor.download.DownloadCallback;
import com.brinelin.imageeditlibrary.editimage.decor.download.ResourceDownloader;
import com.progress.loading.rotate.RotateLoading;
import com.umeng.analytics.MobclickAgent;

import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.fragment.BeautyDecorFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public final class DecorAdapter extends RecyclerView.Adapter {

    /**
     * Types 1 to 3 map to body folders but get no grid items, since itemCount stays 0 for them;
     * types 4 to 8 are the makeup categories with thumbnails, built-in items and downloads.
     */
    private static final int FILTER_BEAUTY_ABS = 1;
    private static final int FILTER_BEAUTY_PECS = 2;
    private static final int FILTER_BEAUTY_ARM = 3;
    private static final int FILTER_MAKEUP_LASH = 4;
    private static final int FILTER_MAKEUP_SHADOW = 5;
    private static final int FILTER_MAKEUP_CONTACT = 6;
    private static final int FILTER_MAKEUP_BROW = 7;
    private static final int FILTER_MAKEUP_BLUSH = 8;
    /**
     * Thumbnail asset folders, indexed by filter type minus one; for example type 5 (shadow) uses
     * index 4.
     */
    public static final String[] BEAUTY_DECOR_DIRS = new String[]{"BeautyDecors/Abs", "BeautyDecors/Pecs",
            "BeautyDecors/Arm",
            "BeautyDecors/EyeLash", "BeautyDecors/EyeShadow", "BeautyDecors/Contacts", "BeautyDecors/EyeBrow",
            "BeautyDecors/Blush"};
    /**
     * Built-in asset folders in the same order; setFilterType only ever picks indices 3 to 7, for
     * the makeup types.
     */
    public static final String[] RESOURCE_DIRS = new String[]{"BeautyDecors/Resource/Abs", "BeautyDecors/Resource/Pecs",
            "BeautyDecors/Resource/Arm",
            "BeautyDecors/Resource/EyeLash", "BeautyDecors/Resource/EyeShadow",
            "BeautyDecors/Resource/Contacts", "BeautyDecors/Resource/EyeBrow", "BeautyDecors/Resource/Blush"};
    /**
     * Sticker counts per grid position, written by applyStickerBitmap; each apply clears the array
     * first, so at most the last applied position holds a nonzero count.
     */
    public int[] stickerCounts;
    BeautyDecorFragment host;
    /**
     * -1 means no cell is highlighted; read and written by binding, clicks and the download
     * success callback.
     */
    public int selectedPosition = -1;
    public int filterType = 0;
    /**
     * Folder prefix for the thumbnails of the current type.
     */
    public String currentPath = BEAUTY_DECOR_DIRS[0];
    public int itemCount = 0;
    /**
     * Thumbnail asset paths, one per grid position, rebuilt by setFilterType.
     */
    private ArrayList<String> pathList = new ArrayList<String>();
    /**
     * Folder prefix for built-in items; types 1 to 3 leave it unchanged, so it keeps the last
     * makeup value, starting with the lash folder.
     */
    public String currentLocalPath = RESOURCE_DIRS[3];
    /**
     * Built-in asset paths, sized so every position that isUnlocked accepts has an entry.
     */
    ArrayList<String> localPathList = new ArrayList<String>();
    /**
     * Positions with a download in flight; binding reads it to show the spinner and hide the
     * download icon, so a recycled row still shows the download.
     */
    HashSet<Integer> downloadingPositions = new HashSet<Integer>();

    public DecorAdapter(BeautyDecorFragment host) {
        this.host = host;
    }

    /**
     * Paths are set even without a context, but counts and lists are rebuilt only when the host
     * has one, so an early call keeps the previous grid contents.
     */
    public final void setFilterType(int type) {
        filterType = type;

        switch (filterType) {
            case FILTER_BEAUTY_ABS:
                currentPath = BEAUTY_DECOR_DIRS[0];
                break;
            case FILTER_BEAUTY_PECS:
                currentPath = BEAUTY_DECOR_DIRS[1];
                break;
            case FILTER_BEAUTY_ARM:
                currentPath = BEAUTY_DECOR_DIRS[2];
                break;
            case FILTER_MAKEUP_LASH:
                currentPath = BEAUTY_DECOR_DIRS[3];
                currentLocalPath = RESOURCE_DIRS[3];
                break;
            case FILTER_MAKEUP_SHADOW:
                currentPath = BEAUTY_DECOR_DIRS[4];
                currentLocalPath = RESOURCE_DIRS[4];
                break;
            case FILTER_MAKEUP_CONTACT:
                currentPath = BEAUTY_DECOR_DIRS[5];
                currentLocalPath = RESOURCE_DIRS[5];
                break;
            case FILTER_MAKEUP_BROW:
                currentPath = BEAUTY_DECOR_DIRS[6];
                currentLocalPath = RESOURCE_DIRS[6];
                break;
            case FILTER_MAKEUP_BLUSH:
                currentPath = BEAUTY_DECOR_DIRS[7];
                currentLocalPath = RESOURCE_DIRS[7];
                break;
            default:
                currentPath = BEAUTY_DECOR_DIRS[0];
                break;
        }

        // Without a context, itemCount, stickerCounts and both path lists keep their previous
        // values.
        if (host == null || host.getContext() == null) {
            return;
        }
        // Grid size per makeup type, every other type giving an empty grid; FILE_NAMES is indexed
        // up to itemCount - 1, so it needs at least 22 entries for contacts.
        switch (filterType) {
            case FILTER_MAKEUP_LASH:
                itemCount = 12;
                break;
            case FILTER_MAKEUP_SHADOW:
                itemCount = 12;
                break;
            case FILTER_MAKEUP_CONTACT:
                itemCount = 22;
                break;
            case FILTER_MAKEUP_BLUSH:
                itemCount = 14;
                break;
            case FILTER_MAKEUP_BROW:
                itemCount = 18;
                break;
            default:
                itemCount = 0;
                break;
        }
        // A fresh zeroed array sized to the new grid, dropping counts from the previous type.
        stickerCounts = new int[itemCount];
        pathList.clear();
        for (int i = 0; i < itemCount; ++i) {
            pathList.add(currentPath + File.separator + DecorResources.FILE_NAMES[i]);
        }
        notifyDataSetChanged();

        // Example with paths p0..p21: removing p16 and p17 by value and inserting them at the
        // front gives p16, p17, p0..p15, p18..p21.
        if (type == FILTER_MAKEUP_CONTACT) {
            // 隐形眼镜：第17、18项移到最前
            String s1 = pathList.get(16);
            String s2 = pathList.get(17);
            pathList.remove(s1);
            pathList.remove(s2);
            pathList.add(0, s1);
            pathList.add(1, s2);
        }
        LogUtil.log();

        // 内置资源：隐形眼镜8个，其余6个
        int localCount = 6;
        // The built-in count matches isUnlocked: 8 for contacts and 6 for every other type, types
        // 1 to 3 included, which still fill the list from currentLocalPath.
        if (filterType == FILTER_MAKEUP_CONTACT) {
            localCount = 8;
        }
        localPathList.clear();
        for (int i = 0; i < localCount; ++i) {
            localPathList.add(currentLocalPath + File.separator + DecorResources.LOCAL_FILE_NAMES[i]);
        }

        // Same move for built-ins: l0..l7 becomes l6, l7, l0..l5, so the moved entries sit at
        // positions 0 and 1 in both lists.
        if (type == FILTER_MAKEUP_CONTACT) {
            // 隐形眼镜：内置的第7、8项移到最前
            String s1 = localPathList.get(6);
            String s2 = localPathList.get(7);
            localPathList.remove(s1);
            localPathList.remove(s2);
            localPathList.add(0, s1);
            localPathList.add(1, s2);
        }
        LogUtil.log();
    }

    /**
     * Unlocked positions apply straight from bundled assets with no download; for example position
     * 7 is unlocked for contacts but not for blush.
     */
    public final boolean isUnlocked(int position) {
        if (filterType == FILTER_MAKEUP_CONTACT) {
            return position < 8;
        } else {
            return position < 6;
        }
    }

    /**
     * Asks DecorResources whether a downloaded file exists for this position in the current
     * category; types 1 to 3 report true.
     */
    final boolean isAvailableLocally(Context context, int position) {
        boolean available = false;

        switch (filterType) {
            case FILTER_MAKEUP_LASH:
                available = DecorResources.lashAvailable(context.getApplicationContext(), position);
                break;
            case FILTER_MAKEUP_SHADOW:
                available = DecorResources.shadowAvailable(context.getApplicationContext(), position);
                break;
            case FILTER_MAKEUP_CONTACT:
                available = DecorResources.contactAvailable(context.getApplicationContext(), position);
                break;
            case FILTER_MAKEUP_BROW:
                available = DecorResources.browAvailable(context.getApplicationContext(), position);
                break;
            case FILTER_MAKEUP_BLUSH:
                available = DecorResources.blushAvailable(context.getApplicationContext(), position);
                break;
            default:
                available = true;
                break;
        }

        return available;
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    /**
     * Decodes a bundled asset, giving null when it cannot be opened; callers pass the result on to
     * applyStickerBitmap as is.
     */
    private Bitmap loadAssetBitmap(String path) {
        InputStream is;
        try {
            is = host.getResources().getAssets().open(path);
            Bitmap image = BitmapFactory.decodeStream(is);
            is.close();
            return image;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_beauty_decor, parent, false);
        return new DecorViewHolder(view);
    }

    /**
     * Binds one cell from the shared state; with no context it returns early and the recycled view
     * keeps its old content.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DecorViewHolder decorHolder = (DecorViewHolder) holder;
        final Context context = host.getContext();
        if (context == null) {
            return;
        }

        // The prime badge is hidden everywhere when the is_prime_month preference is true,
        // otherwise only for positions 0 to 2.
        if (PreferenceManager.getDefaultSharedPreferences(host.getContext()).getBoolean("is_prime_month", false)) {
            decorHolder.primeIcon.setVisibility(View.GONE);
        } else {
            if (position < 3) {
                decorHolder.primeIcon.setVisibility(View.GONE);
            } else {
                decorHolder.primeIcon.setVisibility(View.VISIBLE);
            }
        }
        String path = pathList.get(position);
        // The thumbnail is read from the app's assets through Glide with disk caching turned off.
        Glide.with(host).load(Uri.parse("file:///android_asset/" + path))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .placeholder(R.drawable.sticker_place_holder_icon)
                .into(decorHolder.decorImage);

        boolean downloading = downloadingPositions.contains(position);
        // The download icon shows only for a locked item that is neither downloading nor on disk,
        // for example blush position 8 before its download.
        boolean show = (!isUnlocked(position) && !downloading && !isAvailableLocally(context, position));
        if (show) {
            decorHolder.downloadIcon.setVisibility(View.VISIBLE);
        } else {
            decorHolder.downloadIcon.setVisibility(View.GONE);
        }
        if (downloading) {
            decorHolder.loadingView.start();
        } else {
            decorHolder.loadingView.stop();
        }

        // The listener captures this bind's position and context. The first two branches set
        // selectedPosition and rebind the grid before applying, so the highlight moves at once,
        // while the download branch selects only on success.
        decorHolder.decorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (isUnlocked(position)) {
                    selectedPosition = position;
                    notifyDataSetChanged();

                    LogUtil.log();
                    // isUnlocked keeps position below the size of localPathList.
                    String path = localPathList.get(position);
                    applyStickerBitmap(position, loadAssetBitmap(path));
                } else if (isAvailableLocally(context, position)) {
                    selectedPosition = position;
                    notifyDataSetChanged();

                    LogUtil.log();
                    String path = getDecorPath(context, filterType, position);
                    applyStickerBitmap(position, BitmapFactory.decodeFile(path));
                } else {
                    LogUtil.log();
                    downloadDecor(context, decorHolder, position);
                }

                // Analytics fire on every click, including those that only start a download.
                logDecorClick(position);
            }
        });
        // Only the selected cell gets the highlight background; every other cell has its
        // background cleared.
        if (position == selectedPosition) {
            decorHolder.layout.setBackgroundResource(R.drawable.shape_fliter_item_bg);
        } else {
            decorHolder.layout.setBackgroundResource(0);
        }
    }

    /**
     * Applies a bitmap to the host's stickers by the number already present: none adds one or two,
     * one replaces and then adds one, two or more only replaces.
     */
    private void applyStickerBitmap(final int position, final Bitmap bitmap) {
        final int stickerCount;
        // A missing activity or sticker view counts as zero stickers, which also guarantees
        // host.activity is non-null in the replace branch below.
        if (host.activity != null && host.activity.stickerView != null) {
            stickerCount = host.activity.stickerView.getStickerCount();
        } else {
            stickerCount = 0;
        }
        // Only the position being applied keeps a count afterwards.
        Arrays.fill(stickerCounts, 0);
        if (stickerCount > 0) {
            RecyclerScrollHelper.scrollToPosition(host.colorList, position);
            if (bitmap != null) {
                if (host.activity.stickerView != null) {
                    // Hands the bitmap and position to setDrawableForAll, then shows the host
                    // panel and refreshes its progress.
                    host.activity.stickerView.setDrawableForAll(new BitmapDrawable(host.getResources(), bitmap), position);
                    host.showPanel();
                    host.updateProgress();
                }
                if (host.activity.stickerActionView != null) {
                    host.activity.stickerActionView.setVisibility(View.VISIBLE);
                }
            }
            stickerCounts[position] = stickerCount;
            try {
                // Stores is_prime_beauty_item as true from position 3 up, the same cut-off that
                // shows the prime badge; preference errors are ignored.
                if (position < 3) {
                    PreferenceManager.getDefaultSharedPreferences(host.getContext()).edit().putBoolean("is_prime_beauty_item", false).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(host.getContext()).edit().putBoolean("is_prime_beauty_item", true).apply();
                }
            } catch (Exception exception) {
            }
        }
        // With no stickers yet, hasLoadedStickers chooses between adding two copies (count 2) and
        // inserting one (count 1).
        if (stickerCount == 0) {
            if (host.hasLoadedStickers) {
                host.addStickerBitmap(bitmap, position);
                host.addStickerBitmap(bitmap, position);
                stickerCounts[position] = 2;
            } else {
                host.insertStickerBitmap(bitmap, position);
                stickerCounts[position] = 1;
            }
            try {
                if (position < 3) {
                    PreferenceManager.getDefaultSharedPreferences(host.getContext()).edit().putBoolean("is_prime_beauty_item", false).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(host.getContext()).edit().putBoolean("is_prime_beauty_item", true).apply();
                }
            } catch (Exception exception) {
            }
        } else if (stickerCount == 1) {
            // This runs after the replace branch, since a count of 1 also matched stickerCount >
            // 0. Example: one sticker has its drawable replaced, one more is added, and
            // stickerCounts[position] becomes 2.
            if (host.hasLoadedStickers) {
                host.addStickerBitmap(bitmap, position);
                stickerCounts[position] = 2;
            } else {
                host.insertStickerBitmap(bitmap, position);
                stickerCounts[position] = 2;
            }
            try {
                if (position < 3) {
                    PreferenceManager.getDefaultSharedPreferences(host.getContext()).edit().putBoolean("is_prime_beauty_item", false).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(host.getContext()).edit().putBoolean("is_prime_beauty_item", true).apply();
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Path of the downloaded file for this makeup category and position; null for types 1 to 3.
     */
    private static String getDecorPath(Context context, int filterType, int position) {
        String path = null;
        switch (filterType) {
            case FILTER_MAKEUP_LASH:
                path = DecorResources.lashPath(context, position);
                break;
            case FILTER_MAKEUP_SHADOW:
                path = DecorResources.shadowPath(context, position);
                break;
            case FILTER_MAKEUP_CONTACT:
                path = DecorResources.contactPath(context, position);
                break;
            case FILTER_MAKEUP_BROW:
                path = DecorResources.browPath(context, position);
                break;
            case FILTER_MAKEUP_BLUSH:
                path = DecorResources.blushPath(context, position);
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * Downloads a locked item that is not on disk and applies it when done, provided the grid
     * still shows the same category.
     */
    private void downloadDecor(final Context context, final DecorViewHolder holder, final int position) {
        // Without a network the row is reset to its locked look and nothing is requested.
        boolean available = ImageUtils.isNetworkAvailable(context);
        if (!available) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.loadingView.stop();
            holder.layout.setBackgroundResource(0);
            Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = null;
        String dstDir = null;
        String dstFileName = null;
        String flag = null;

        // Contacts use their own destination names while the other makeup types share
        // DST_FILE_NAMES; types 1 to 3 leave all four values null.
        switch (filterType) {
            case FILTER_MAKEUP_LASH:
                url = DecorResources.LASH_URLS[position];
                dstDir = DecorResources.lashDir(context);
                dstFileName = DecorResources.DST_FILE_NAMES[position];
                flag = DecorResources.flagOf("EyeLash", position);
                break;
            case FILTER_MAKEUP_SHADOW:
                url = DecorResources.SHADOW_URLS[position];
                dstDir = DecorResources.shadowDir(context);
                dstFileName = DecorResources.DST_FILE_NAMES[position];
                flag = DecorResources.flagOf("EyeShadow", position);
                break;
            case FILTER_MAKEUP_CONTACT:
                url = DecorResources.CONTACT_URLS[position];
                dstDir = DecorResources.contactDir(context);
                dstFileName = DecorResources.CONTACT_DST_NAMES[position];
                flag = DecorResources.flagOf("Contacts", position);
                break;
            case FILTER_MAKEUP_BROW:
                url = DecorResources.BROW_URLS[position];
                dstDir = DecorResources.browDir(context);
                dstFileName = DecorResources.DST_FILE_NAMES[position];
                flag = DecorResources.flagOf("EyeBrow", position);
                break;
            case FILTER_MAKEUP_BLUSH:
                url = DecorResources.BLUSH_URLS[position];
                dstDir = DecorResources.blushDir(context);
                dstFileName = DecorResources.DST_FILE_NAMES[position];
                flag = DecorResources.flagOf("Blush", position);
                break;
            default:
                break;
        }
        LogUtil.log();
        LogUtil.log();
        LogUtil.log();
        LogUtil.log();

        // Any missing value ends the request with an error toast and a reset row.
        if (url == null || dstDir == null || dstFileName == null || flag == null) {
            if (context != null) {
                Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
            }
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.loadingView.stop();
            holder.layout.setBackgroundResource(0);
            return;
        }

        // The target folder is created before the downloader writes into it.
        File dir = new File(dstDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Captures the category at request time so a finished download is not applied after the
        // user switches category.
        final int downloadType = filterType;
        ResourceDownloader.download(context, url, dstDir, dstFileName, flag, new DownloadCallback() {
            @Override
            public final void onDownloadStart() {
                // The holder captured at click time is updated directly; downloadingPositions lets
                // later binds show the same state.
                holder.downloadIcon.setVisibility(View.GONE);
                holder.loadingView.start();
                downloadingPositions.add(position);
            }

            @Override
            public final void onDownloadSuccess() {
                downloadingPositions.remove(position);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.loadingView.stop();
                holder.layout.setBackgroundResource(R.drawable.shape_fliter_item_bg);

                // The item is applied only while the fragment is visible, this is still its grid
                // and the same type is shown. Otherwise only the row state is updated.
                if ((host == null || host.isVisible() && host.colorList.getAdapter() == DecorAdapter.this)
                        && filterType == downloadType) {
                    String path = null;
                    switch (filterType) {
                        case FILTER_MAKEUP_LASH:
                            path = DecorResources.lashPath(context, position);
                            break;
                        case FILTER_MAKEUP_SHADOW:
                            path = DecorResources.shadowPath(context, position);
                            break;
                        case FILTER_MAKEUP_CONTACT:
                            path = DecorResources.contactPath(context, position);
                            break;
                        case FILTER_MAKEUP_BLUSH:
                            path = DecorResources.blushPath(context, position);
                            break;
                        case FILTER_MAKEUP_BROW:
                            path = DecorResources.browPath(context, position);
                            break;
                        default:
                            break;
                    }
                    LogUtil.log();
                    LogUtil.log();
                    // Decodes the file that was just written for this position.
                    Bitmap b = BitmapFactory.decodeFile(path);
                    applyStickerBitmap(position, b);

                    // Rebinds the old and the new selection instead of the whole grid; example:
                    // with 2 selected and 9 downloaded, cells 2 and 9 rebind.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                }
            }

            @Override
            public final void onDownloadFailed() {
                LogUtil.log();
                if (context != null) {
                    Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
                }
                // On failure the position leaves the in-flight set and the row returns to its
                // locked look.
                downloadingPositions.remove(position);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.loadingView.stop();
                holder.layout.setBackgroundResource(0);
            }
        });
    }

    /**
     * Sends one analytics event per makeup type with the 1-based position, so position 0 sends
     * "1"; types 1 to 3 send nothing.
     */
    private void logDecorClick(int position) {
        switch (filterType) {
            case FILTER_MAKEUP_LASH:
                MobclickAgent.onEvent(host.getContext(), "beauty_click_lash_para", String.valueOf(position + 1));
                break;
            case FILTER_MAKEUP_SHADOW:
                MobclickAgent.onEvent(host.getContext(), "beauty_click_shadow_para", String.valueOf(position + 1));
                break;
            case FILTER_MAKEUP_CONTACT:
                MobclickAgent.onEvent(host.getContext(), "beauty_click_contact_para", String.valueOf(position + 1));
                break;
            case FILTER_MAKEUP_BLUSH:
                MobclickAgent.onEvent(host.getContext(), "beauty_click_blush_para", String.valueOf(position + 1));
                break;
            case FILTER_MAKEUP_BROW:
                MobclickAgent.onEvent(host.getContext(), "beauty_click_brow_para", String.valueOf(position + 1));
                break;
            default:
                break;
        }
    }

    /**
     * Holds the views of one grid cell, looked up by id in item_beauty_decor.
     */
    static final class DecorViewHolder extends RecyclerView.ViewHolder {
        ImageView decorImage;

        View layout;

        ImageView downloadIcon;
        ImageView primeIcon;
        RotateLoading loadingView;

        public DecorViewHolder(View view) {
            super(view);
            decorImage = (ImageView) view.findViewById(R.id.iv_decor);
            layout = view.findViewById(R.id.layout);
            downloadIcon = (ImageView) view.findViewById(R.id.download);
            loadingView = (RotateLoading) view.findViewById(R.id.loading);

            primeIcon = (ImageView) view.findViewById(R.id.prime_icon);
        }
    }
}
