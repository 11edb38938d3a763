/*
 * Shows the gallery's items full screen in a horizontal RecyclerView that snaps one page at a
 * time, and hosts the buttons that act on the current page. onCreate copies ImageStore.imagePaths,
 * reads the start page and source from the intent, hands every button listener this activity and
 * decides whether the banner ad shows. The listeners share state through package-private fields:
 * pagerHelper.position is the current page, lastClickTime is the common 500 ms guard, and the
 * refresh methods redraw the indicator, edit buttons and favorite state from that position.
 * Sharing turns files into MediaStore content URIs through toContentUri.
 */
package com.midalia.singleselector;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.util.PackageChecker;
import com.bumptech.glide.Glide;
import com.garnolia.ad.AdManager;
import com.midalia.singleselector.entry.Image;
import com.midalia.singleselector.entry.ImageStore;
import com.midalia.singleselector.util.RecentPhotoStore;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/**
 * Full-screen viewer of the gallery's photos and videos, one page per item. The paths come from
 * ImageStore and the extra select_position picks the first page. Its buttons are the
 * *ClickListener classes of this package.
 */
public class ShowProductionImageActivity extends AppCompatActivity {

    /** shared 500 ms guard of every button */
    long lastClickTime;
    Random random = new Random();

    /** set when the user closed a banner; the share bar then leaves the banners hidden */
    boolean adHidden;
    /**
     * bannerAd, bannerAdA and bannerView are one view (R.id.banner_ad_layout), and primeBanner and
     * bannerAdB are another, as assigned in onCreate. Changing the visibility through one name
     * changes it for all the others.
     */
    View bannerAd, bannerAdA, bannerAdB, primeBanner, bannerView, bottomBar;

    /**
     * This is a copy of ImageStore.imagePaths taken in onCreate, so later changes to the store do
     * not reach it. The adapter holds this same list object.
     */
    ArrayList<String> imagePaths;
    /** the current page index */
    PagerHelper pagerHelper = new PagerHelper();
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * The ProgressDialog built in onCreate. reload shows it, and PageSettledScrollListener
     * dismisses it when scrolling stops.
     */
    Dialog loadingDialog;

    /** the path of the current page */
    String currentPath;
    File currentFile;
    /** folder the gallery opens with when this viewer sends the user back to it */
    String folderPath;
    /**
     * deleteConfirmed makes onDestroy broadcast "reload_image_from_sdcard". needsReload is set by
     * onActivityResult.
     */
    boolean isFavorite, needsReload, deleteConfirmed;
    ImageView favoriteButton;
    TextView indicator;
    View editButton, beautyButton;

    /**
     * Probed once in onCreate by isInstalled. The direct share buttons read these flags and never
     * check again.
     */
    boolean facebookInstalled, instagramInstalled, twitterInstalled, whatsappInstalled, linkedinInstalled;
    String editedPath, beautyOutputPath;
    SimpleDateFormat fileNameDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    // details of the current item, filled by InfoClickListener
    String imageTitle, dateTaken, imageSize, imageWidth, imageHeight, imagePath, imageAddress;
    long videoDuration;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * onCreate sets durationFormat to UTC, so formatting a millisecond count as a Date gives
     * minutes and seconds with no zone offset. For example, 75000 formats as 01:15, but 3700000
     * (over an hour) formats as 01:40 because the pattern has no hour field.
     */
    SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
    /**
     * onCreate sets inJustDecodeBounds, so decoding with these options fills only outWidth and
     * outHeight and returns no bitmap.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity_show_image);

        imagePaths = new ArrayList<>(ImageStore.imagePaths);
        // The position is not range-checked here. For example, 10 with 10 paths shows "11/10" in
        // the indicator, while refreshButtons and refreshStatus return early.
        pagerHelper.position = getIntent().getIntExtra("select_position", 0);
        folderPath = getIntent().getStringExtra("select_image_folder_path");
        // opened from the gallery, the Album button just goes back to it
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_image_from_gallery",
                "select_image_from_gallery".equals(getIntent().getStringExtra("select_image_from_where"))).apply();
        decodeOptions.inJustDecodeBounds = true;
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        loadingDialog = progressDialog;

        facebookInstalled = isInstalled("com.facebook.katana");
        instagramInstalled = isInstalled("com.instagram.android");
        twitterInstalled = isInstalled("com.twitter.android");
        whatsappInstalled = isInstalled("com.whatsapp");
        linkedinInstalled = isInstalled("com.linkedin.android");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhotoAdapter();
        adapter.items = imagePaths;
        recyclerView.setAdapter(adapter);
        // The snap helper makes each fling settle on one item, which lets
        // PageSettledScrollListener map the visible range to a single page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new PageSettledScrollListener(this));
        // Jumps straight to the start page. The refresh calls at the end of onCreate fill in the
        // indicator, buttons and favorite state for this first page.
        pagerHelper.snapTo(recyclerView);

        indicator = (TextView) findViewById(R.id.indicator);
        favoriteButton = (ImageView) findViewById(R.id.favorite);
        editButton = findViewById(R.id.edit);
        beautyButton = findViewById(R.id.beauty);
        bannerAd = bannerAdA = bannerView = findViewById(R.id.banner_ad_layout);
        primeBanner = bannerAdB = findViewById(R.id.prime_banner_layout);
        bottomBar = findViewById(R.id.my_snackbar);

        // Each listener gets this activity and reads or writes its fields directly, so renaming a
        // field means updating the listener classes too.
        findViewById(R.id.album).setOnClickListener(new AlbumClickListener(this));
        findViewById(R.id.back_up_gallery).setOnClickListener(new BackToGalleryClickListener(this));
        findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.reload).setOnClickListener(new ReloadClickListener(this));
        findViewById(R.id.prime).setOnClickListener(new PrimeEntranceClickListener(this));
        favoriteButton.setOnClickListener(new FavoriteClickListener(this));
        findViewById(R.id.share).setOnClickListener(new ShowShareBarClickListener(this));
        findViewById(R.id.share_facebook).setOnClickListener(new ShareFacebookClickListener(this));
        findViewById(R.id.share_instagram).setOnClickListener(new ShareInstagramClickListener(this));
        findViewById(R.id.share_twitter).setOnClickListener(new ShareTwitterClickListener(this));
        findViewById(R.id.share_whatsapp).setOnClickListener(new ShareWhatsappClickListener(this));
        findViewById(R.id.share_linkedin).setOnClickListener(new ShareLinkedinClickListener(this));
        findViewById(R.id.share_more).setOnClickListener(new ShareMoreClickListener(this));
        findViewById(R.id.down_btn).setOnClickListener(new HideShareBarClickListener(this));
        findViewById(R.id.delete).setOnClickListener(new DeleteClickListener(this));
        editButton.setOnClickListener(new EditClickListener(this));
        beautyButton.setOnClickListener(new BeautyClickListener(this));
        findViewById(R.id.detail).setOnClickListener(new InfoClickListener(this));
        findViewById(R.id.banner_ad_close).setOnClickListener(new BannerAdCloseClickListener(this));
        primeBanner.setOnClickListener(new PrimeBannerLayoutClickListener(this));
        findViewById(R.id.prime_banner_button).setOnClickListener(new BannerPrimeClickListener(this));
        findViewById(R.id.prime_banner_close).setOnClickListener(new PrimeBannerCloseClickListener(this));

        // the banner ad shows when one is loaded and no ad-free check holds
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // isAdFree is evaluated first, so for packages that isAdFreePackage accepts, the other
        // checks and AdManager are never reached.
        if (!isAdFree(this) && !preferences.getBoolean("is_remove_ad", false) && !preferences.getBoolean("is_prime_month", false)
                && AdManager.getInstance(getApplicationContext()).hasAd("banner")) {
            AdManager.getInstance(getApplicationContext()).showAd(this, "banner", (ViewGroup) findViewById(R.id.banner_ad_container));
            bannerAd.setVisibility(View.VISIBLE);
        }

        refreshIndicator();
        refreshButtons();
        refreshStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // This is checked on every resume, so setting either preference while the activity is
        // paused takes effect on return. The prime banner is hidden at once, bannerView fades out,
        // and HideBannerAnimatorListener handles the end of the fade.
        if (preferences.getBoolean("is_remove_ad", false) || preferences.getBoolean("is_prime_month", false)) {
            primeBanner.setVisibility(View.GONE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(bannerView, "alpha", 1f, 0f);
            animator.addListener(new HideBannerAnimatorListener(this));
            animator.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the editor or beauty saved a new photo: the gallery reloads when the user goes back
        if (requestCode == 2 && resultCode == RESULT_OK) needsReload = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // At most one broadcast is sent per viewer, however many deletions set the flag.
        if (deleteConfirmed)
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reload_image_from_sdcard"));
    }

    /**
     * getPackageInfo throws PackageManager.NameNotFoundException for an unknown package. Any
     * exception here is taken to mean the app is not installed.
     */
    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    final void updateFavoriteButton() {
        favoriteButton.setImageResource(isFavorite ? R.drawable.ic_favorite_select : R.drawable.ic_favorite_default);
    }

    final void refreshIndicator() {
        // Shows a 1-based page; for example, position 0 with 5 paths reads "1/5".
        indicator.setText((pagerHelper.position + 1) + "/" + imagePaths.size());
    }

    /** edit and beauty work on photos only */
    final void refreshButtons() {
        // An out-of-range position returns early and leaves both buttons as they were.
        if (pagerHelper.position < 0 || pagerHelper.position >= imagePaths.size()) return;
        String path = imagePaths.get(pagerHelper.position);
        // A path containing ".mp4" anywhere hides both buttons.
        editButton.setVisibility(isEditable(path) ? View.VISIBLE : View.GONE);
        beautyButton.setVisibility(isBeautifiable(path) ? View.VISIBLE : View.GONE);
    }

    final void refreshStatus() {
        if (pagerHelper.position < 0 || pagerHelper.position >= imagePaths.size()) return;
        // Also updates currentPath, which the share methods and other listeners read.
        currentPath = imagePaths.get(pagerHelper.position);
        Image image = new Image();
        image.path = currentPath;
        // The lookup builds an Image with only path set, so contains finds a favorite only if
        // Image equality is decided by path.
        isFavorite = RecentPhotoStore.favoriteImages.contains(image);
        updateFavoriteButton();
    }

    /** redraws the list and goes back to its first page */
    final void reload() {
        // Reassigns the same imagePaths object and redraws every row. The dialog and zero alpha
        // hide the list until PageSettledScrollListener restores them when scrolling next stops.
        adapter.items = imagePaths;
        adapter.notifyDataSetChanged();
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
        recyclerView.setAlpha(0f);
        // The runnable is posted to run on the UI thread at least 100 ms later, after the data
        // change has been handed to the list.
        recyclerView.postDelayed(new ResetPositionDelayedRunnable(this), 100L);
    }

    final String getEditSaveDir() {
        // Builds DCIM/Camera on shared external storage; getBeautyDirectory returns the same
        // folder.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
    }

    static String getBeautyDirectory(ShowProductionImageActivity activity) {
        return activity.getEditSaveDir();
    }

    static boolean isEditable(String path) {
        // A null path is not editable, and neither is any path containing ".mp4" anywhere, such as
        // "a.mp4.jpg".
        return path != null && !path.contains(".mp4");
    }

    static boolean isBeautifiable(String path) {
        return isEditable(path);
    }

    /** packages that never show ads */
    static boolean isAdFree(ShowProductionImageActivity activity) {
        return PackageChecker.isAdFreePackage(activity.getPackageName());
    }

    static boolean access$7900(ShowProductionImageActivity activity) {
        return isAdFree(activity);
    }

    /** shares the current item to one app */
    static void shareToApp(ShowProductionImageActivity activity, String packageName) {
        // This is the same range guard as the refresh methods: an out-of-range page does nothing
        // and shows no toast.
        int i = activity.pagerHelper.position;
        if (i < 0 || i >= activity.imagePaths.size()) return;
        activity.currentPath = activity.imagePaths.get(i);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(activity.currentPath.contains(".mp4") ? "video/mp4" : "image/*");
        // toContentUri may add a MediaStore row for the file, and it gives null if that insert
        // fails, in which case the stream extra is null.
        intent.putExtra(Intent.EXTRA_STREAM, activity.toContentUri(new File(activity.currentPath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setPackage limits the intent to that app, so no chooser appears. If the app has no
        // ACTION_SEND handler, startActivity throws ActivityNotFoundException, which is swallowed
        // below.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /** a banner's close button */
    static void closeBanner(ShowProductionImageActivity activity) {
        // Once set, adHidden makes HideShareBarAnimatorListener leave both banners hidden.
        activity.adHidden = true;
        MobclickAgent.onEvent(activity, "banner_preview_click_close");
    }

    /**
     * The content URI of the MediaStore row of file; a row is added when there is none.
     */
    final Uri toContentUri(File file) {
        // The table is picked by the same ".mp4" substring test used elsewhere, so the lookup and
        // any insert go to the table that matches the intent's MIME type.
        Uri table = file.getPath().contains(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Matches rows whose DATA column equals the absolute path; only the first match's _ID is
        // used.
        Cursor cursor = getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            try {
                // finally closes the cursor on both outcomes, including the early return with the
                // found row.
                if (cursor.moveToFirst()) return ContentUris.withAppendedId(table, cursor.getLong(0));
            } finally {
                cursor.close();
            }
        }
        // When no row exists, one is inserted with only DATA set. insert returns the new row's
        // URI, or null on failure.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        return getContentResolver().insert(table, values);
    }

    /** the current page and how to scroll the list to it */
    static final class PagerHelper {
        /**
         * Not range-checked here; readers compare it with imagePaths.size() themselves.
         */
        int position;

        void snapTo(RecyclerView recyclerView) {
            recyclerView.scrollToPosition(position);
        }
    }

    /** one full-screen picture per path */
    final class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the same list object as imagePaths, so changes to that list appear after a notify
         * call.
         */
        public List<String> items;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each page is a plain ImageView created in code and sized to fill the RecyclerView.
            ImageView imageView = new ImageView(ShowProductionImageActivity.this);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Glide loads the path asynchronously and replaces any earlier load on the same
            // recycled view.
            Glide.with(ShowProductionImageActivity.this).load(items.get(position)).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero pages.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Asks the media scanner to look at a path again once it is connected.
     */
    static final class MediaScanConnection implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection scanner;
        private String filePath;

        /**
         * The constructor connects at once. The scan runs only after onMediaScannerConnected, and
         * the connection is released when that scan completes.
         */
        MediaScanConnection(Context context, String filePath) {
            this.filePath = filePath;
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner work out the type from the file extension.
            scanner.scanFile(filePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }
}
