/*
 * Shows the device's media in a two-page pager: page 0 is a four-column grid of one album's items
 * and page 1 is a list of albums. Albums come from AlbumLoader once storage permission is granted.
 * The chosen album, by default the one at index 1, is fed to ImageAdapter through ImageLoadTask,
 * and setAlbumList rebuilds the album page after each load. The adapter holds the selection, which
 * drives the share, delete and favorite actions; each of these ends by leaving select mode. Local
 * broadcasts tie the screen to other screens, and the flags showingAlbums, pendingAlbumLoad and
 * loadFirstAlbum decide which album a reload or a page switch shows.
 */
package com.midalia.singleselector;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.util.AppDialogs;
import com.base.common.util.ImageUtils;
import com.base.common.util.PackageChecker;
import com.base.common.util.S9AdDialog;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.midalia.singleselector.adapter.AlbumAdapter;
import com.midalia.singleselector.adapter.ImageAdapter;
import com.midalia.singleselector.adapter.ImageLoadTask;
import com.midalia.singleselector.db.FavoriteDatabase;
import com.midalia.singleselector.loader.AlbumLoader;
import com.midalia.singleselector.util.DensityUtils;
import com.midalia.singleselector.util.RecentPhotoStore;
import com.midalia.singleselector.entry.Album;
import com.midalia.singleselector.entry.Image;
import com.midalia.singleselector.entry.ImageStore;
import com.midalia.singleselector.view.CustomViewPager;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.garnolia.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class ImageProductionActivity extends AppCompatActivity {
    /**
     * Opens this screen from the given activity. The extras carry a selection limit of 0, a
     * single-selection flag and the folder path.
     */
    public static void start(Activity activity,String folderPath) {
        Intent intent = new Intent(activity, ImageProductionActivity.class);
        intent.putExtra("max_select_count", 0);
        intent.putExtra("is_single", true);
        intent.putExtra("folder_path", folderPath);
        activity.startActivity(intent);
    }

    /**
     * Action buttons for the current selection. They are visible only while the adapter reports a
     * selection, and every path that leaves select mode hides all three together.
     */
    ImageView shareButton, deleteButton, favoriteButton;
    FrameLayout smoothToTopLayout;
    RecyclerView photoRecycler;
    private RecyclerView albumRecycler;
    TextView folderNameText, selectCountText;

    /**
     * Views backing the pager, in page order: index 0 is the photo grid and index 1 is the album
     * list. GalleryPagerAdapter serves pages straight from this list, so the page indices used
     * throughout the class depend on the order they are added in onCreate.
     */
    private ArrayList<RecyclerView> pageViews = new ArrayList<>();

    AdvancedPagerSlidingTabStrip tabStrip;
    CustomViewPager viewPager;

    GridLayoutManager gridLayoutManager;

    RelativeLayout backLayout, closeLayout;
    private int pageIndex;

    /**
     * foundCameraAlbum is set by reloadImages when the remembered folder name matches an album
     * under one of the package names it checks. It is cleared in onPause and is passed to
     * AlbumAdapter together with cameraAlbumIndex.
     */
    private boolean imagesLoaded, foundCameraAlbum = false;
    private String packageName;

    ProgressDialog progressDialog;

    ArrayList<Album> albums;
    Album currentAlbum;

    /**
     * Shared by every click handler. A click that arrives within 500 ms of the last handled click
     * on any of these buttons is dropped, so a double tap runs only one action.
     */
    long lastClickTime;

    /**
     * showingAlbums is true while the grid shows an album picked from the album page, and it locks
     * pager swiping. pendingAlbumLoad asks the next switch to page 0 to load the album at index 1.
     * loadFirstAlbum makes reloadImages use index 1 instead of searching by folder name.
     */
    boolean showingAlbums, needsReload, pendingAlbumLoad, loadFirstAlbum;
    private int cameraAlbumIndex = 0;

    /**
     * Passed to RecentPhotoStore.startGallery when a delete leaves no items in the grid.
     */
    String folderPath = null;

    /**
     * Written by the delete flow: true when items other than the itemType 0 entries would remain
     * after removing the selection. It is reset to false once acted on.
     */
    boolean hasRemainingImages = false;

    ImageAdapter photoAdapter;

    /**
     * Looked up only when PackageChecker does not hide the prime entrance, so it can stay null;
     * each later use checks for null first.
     */
    FrameLayout primeLayout;

    /**
     * Decides the back-press ad roll: an ad is attempted when nextInt(N) returns 0, where N is the
     * fb_show_interval_times preference.
     */
    Random random = new Random();

    /**
     * Pattern for the names of edited output files, for example IMG_ followed by this stamp and
     * .jpg, giving one name per second.
     */
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");


    /**
     * Builds the whole screen. It records whether this launch came from a notification, creates
     * both pager pages, wires every button, sets up the grid and the adapter callbacks, and asks
     * for storage permission, which in turn starts album loading. It then registers the local
     * receiver, records a pick request from another app and may show a startup ad.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_activity_image_select);
        Intent intent = getIntent();
        if (intent != null) {
            // The notification preference is rewritten on every create, so the back handlers later
            // see whether this particular launch came from a notification. A launch without that
            // extra stores false.
            String str = intent.getStringExtra("notification");
            if (str != null && str.equals("notification")) {
                MobclickAgent.onEvent(this, "main_click_push");
                PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putBoolean("notification", true).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putBoolean("notification", false).apply();
            }
        }

        packageName = getPackageName();

        pageIndex = 0;

        imagesLoaded = false;

        // Shown while a delete runs. Cancelable with back but not by an outside touch; in this
        // class it is closed only by the receiver's dismiss_progressdialog branch.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        backLayout = (RelativeLayout) findViewById(R.id.btn_back);
        closeLayout = (RelativeLayout) findViewById(R.id.btn_close);

        // Both pages are built in code rather than inflated. They get no layout manager here; the
        // grid receives one further down and the album list receives one in setAlbumList.
        photoRecycler = new RecyclerView(this);
        albumRecycler = new RecyclerView(this);

        photoRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        albumRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Adding order fixes the page numbers: photoRecycler becomes page 0 and albumRecycler
        // becomes page 1.
        pageViews.add(photoRecycler);
        pageViews.add(albumRecycler);

        folderNameText = (TextView) findViewById(R.id.tv_folder_name);

        smoothToTopLayout = (FrameLayout) findViewById(R.id.smooth_to_top);
        shareButton = (ImageView) findViewById(R.id.share_image);
        deleteButton = (ImageView) findViewById(R.id.delete_image);
        favoriteButton = (ImageView) findViewById(R.id.favorite_image);
        selectCountText = (TextView) findViewById(R.id.select_count_text);

        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        // The adapter is attached before the tab strip binds to the pager, so the strip can read
        // the page count and the icons from GalleryPagerAdapter.
        viewPager.setAdapter(new GalleryPagerAdapter());
        tabStrip = (AdvancedPagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Returning to the grid after backing out of an album (pendingAlbumLoad) reloads
                // the index 1 album and hides the grid by setting its alpha to 0. It also sets
                // loadFirstAlbum so a later reloadImages keeps that album instead of searching by
                // name.
                if (position == 0) {

                    if (pendingAlbumLoad) {
                        ArrayList<Album> albums = ImageProductionActivity.this.albums;
                        if (albums != null && albums.size() > 0) {
                            if (photoRecycler != null) photoRecycler.setAlpha(0f);

                            // Index 1 is the default album everywhere in this class; loadAlbums
                            // and the fallback in reloadImages use it too.
                            Album album = albums.get(1);
                            if (album != null && photoAdapter != null) {
                                currentAlbum = album;
                                photoRecycler.scrollToPosition(0);
                                new ImageLoadTask(photoAdapter, album.images).execute();
                            }

                            // Cleared so that further page switches to 0 do not reload again until
                            // the back handler re-arms the flag.
                            pendingAlbumLoad = false;

                            loadFirstAlbum = true;
                        }
                    }

                    // Remembers the header text as the current folder name. confirm and
                    // reloadImages read it later to find the same album.
                    if (folderNameText != null) {
                        String folderName = folderNameText.getText().toString();
                        if (!TextUtils.isEmpty(folderName))
                            RecentPhotoStore.currentFolderName = folderName;
                    }
                } else {
                    // On the album page, the scroll-to-top button is hidden. The back handler
                    // faded the tab strip to alpha 0; it is faded back in 150 ms later, once the
                    // page change has begun.
                    if (smoothToTopLayout != null) smoothToTopLayout.setVisibility(View.GONE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tabStrip.setAlpha(1f);
                        }
                    }, 150);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is idle. Once a swipe settles while an album is open, swiping is locked,
                // so the album page can then be reached only through back, which unlocks it again.
                if (state == 0) {
                    if (showingAlbums) viewPager.setIsCanScroll(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // The prime entrance exists only when PackageChecker allows it for this package.
        if (!PackageChecker.hidesPrimeEntrance(getPackageName()))
        {
            primeLayout = findViewById(R.id.prime);
            primeLayout.setVisibility(View.VISIBLE);

            primeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches send the same local broadcast, asking another component to
                    // show the prime view. The entrance click is then logged with the screen name
                    // as its parameter.
                    if (System.currentTimeMillis() - lastClickTime > 500) {

                        if (PackageChecker.usesStartupAds(getPackageName())) {
                            LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(new Intent("show_prime_view"));
                        } else
                            {
                                LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(new Intent("show_prime_view"));
                            }

                        MobclickAgent.onEvent(ImageProductionActivity.this, "prime_entrance_para", "previewpage");

                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
        }

        // Mirrors the back-key path in onKeyDown without its select-mode step. From an opened
        // album it returns to the album page; otherwise it may show an interstitial ad and then
        // leaves the screen.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {

                    // Shows the tab strip at alpha 0, which onPageSelected fades in. It then
                    // switches to page 1, unlocks swiping and sets pendingAlbumLoad, so the next
                    // return to page 0 loads the default album rather than the one just left.
                    if (showingAlbums) {
                        tabStrip.setVisibility(View.VISIBLE);
                        tabStrip.setAlpha(0);

                        viewPager.setCurrentItem(1);
                        showingAlbums = false;
                        viewPager.setIsCanScroll(true);

                        folderNameText.setText(getResources().getString(R.string.albums));

                        pendingAlbumLoad = true;
                    } else {
                        // A launch from a notification hands off to the main screen through a
                        // broadcast instead of finishing here. In that path the ad is also skipped
                        // when the prime entrance is hidden.
                        if (PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("notification", false)) {
                            if (!PackageChecker.usesStartupAds(getPackageName()) && !PackageChecker.hidesPrimeEntrance(getPackageName())) {
                                // The interval comes from a string preference with default "1".
                                // nextInt(1) is always 0, so the ad is tried on every press, while
                                // "3" tries it on about one press in three. A value of 0 or below,
                                // or a non-numeric value, makes this line throw.
                                int int_value = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getString("fb_show_interval_times", "1"));

                                if (random.nextInt(int_value) == 0) {
                                    // Users with either the remove-ad flag or the monthly prime
                                    // flag never reach the ad code.
                                    if (!PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_remove_ad", false)
                                            && !PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_prime_month", false)) {
                                        MobclickAgent.onEvent(ImageProductionActivity.this, "main_click_album_back");

                                        // Tries the first ad key, then the second. Only when
                                        // neither ad is ready does it log a miss and preload both
                                        // keys for a later press.
                                        if (AdManager.getInstance(getApplicationContext()).hasAd("chaye")) {
                                            S9AdDialog.showAd(ImageProductionActivity.this, "chaye");
                                            MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show");
                                            MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show_para", "have");
                                            MobclickAgent.onEvent(ImageProductionActivity.this, "ad_show_para", "have");
                                        }
                                        else
                                        {
                                            if (AdManager.getInstance(getApplicationContext()).hasAd("chaye2")) {
                                                S9AdDialog.showAd(ImageProductionActivity.this, "chaye2");
                                                MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show");
                                                MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show_para", "have");
                                                MobclickAgent.onEvent(ImageProductionActivity.this, "ad_show_para", "have");
                                            }
                                            else
                                                {
                                                    MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show_para", "no");
                                                    MobclickAgent.onEvent(ImageProductionActivity.this, "ad_show_para", "no");

                                                    AdManager.getInstance(getApplicationContext()).preloadAds(ImageProductionActivity.this, "chaye");
                                                    AdManager.getInstance(getApplicationContext()).preloadAds(ImageProductionActivity.this, "chaye2");

                                                    // The stored time defaults to now, so a first miss
                                                    // reports "0". Later misses report the whole seconds
                                                    // since the previous miss, capped as "31" for
                                                    // anything over 30 s. For example, 12.5 s reports
                                                    // "12" and 45 s reports "31".
                                                    long ad_request_album_back_time = PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getLong("ad_request_album_back_time", System.currentTimeMillis());
                                                    MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_showfail_request_time",
                                                            (System.currentTimeMillis()- ad_request_album_back_time)/1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis()- ad_request_album_back_time)/1000));

                                                    // Stamps this miss so that the next miss measures
                                                    // its gap from it.
                                                    PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putLong("ad_request_album_back_time", System.currentTimeMillis()).apply();
                                                }
                                        }
                                    }
                                }
                            }

                            // Sent whether or not an ad was shown. This activity is not finished
                            // in this branch.
                            LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(new Intent("start_main_activity"));
                        } else {
                            // Outside a notification launch, only the startup-ads check gates the
                            // ad; the prime-entrance check used above is not applied.
                            if (!PackageChecker.usesStartupAds(getPackageName())) {
                                int int_value = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getString("fb_show_interval_times", "1"));

                                if (random.nextInt(int_value) == 0) {
                                    if (!PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_remove_ad", false)
                                            && !PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_prime_month", false)) {
                                        MobclickAgent.onEvent(ImageProductionActivity.this, "main_click_album_back");

                                        if (AdManager.getInstance(getApplicationContext()).hasAd("chaye")) {
                                            S9AdDialog.showAd(ImageProductionActivity.this, "chaye");
                                            MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show");
                                            MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show_para", "have");
                                            MobclickAgent.onEvent(ImageProductionActivity.this, "ad_show_para", "have");
                                        }
                                        else
                                        {
                                            if (AdManager.getInstance(getApplicationContext()).hasAd("chaye2")) {
                                                S9AdDialog.showAd(ImageProductionActivity.this, "chaye2");
                                                MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show");
                                                MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show_para", "have");
                                                MobclickAgent.onEvent(ImageProductionActivity.this, "ad_show_para", "have");
                                            }
                                            else
                                                {
                                                    MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show_para", "no");
                                                    MobclickAgent.onEvent(ImageProductionActivity.this, "ad_show_para", "no");

                                                    AdManager.getInstance(getApplicationContext()).preloadAds(ImageProductionActivity.this, "chaye");
                                                    AdManager.getInstance(getApplicationContext()).preloadAds(ImageProductionActivity.this, "chaye2");

                                                    long ad_request_album_back_time = PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getLong("ad_request_album_back_time", System.currentTimeMillis());
                                                    MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_showfail_request_time",
                                                            (System.currentTimeMillis()- ad_request_album_back_time)/1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis()- ad_request_album_back_time)/1000));

                                                    PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putLong("ad_request_album_back_time", System.currentTimeMillis()).apply();
                                                }
                                        }
                                    }
                                }
                            }

                            // Asks another screen to close, then finishes this one with no enter
                            // animation and a slide-out exit animation.
                            LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(new Intent("finish_production_activity"));
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                        }
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // Leaves select mode: it swaps the close button for back, hides the action buttons, clears
        // the adapter's checked state and selection, and may show the prime entrance again.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    backLayout.setVisibility(View.VISIBLE);
                    closeLayout.setVisibility(View.GONE);

                    shareButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    favoriteButton.setVisibility(View.GONE);

                    photoAdapter.selectMode = false;
                    photoAdapter.checkedPositions = null;
                    photoAdapter.notifyDataSetChanged();
                    photoAdapter.clearSelection();

                    updatePrimeVisibility();

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // Drives the scroll-to-top button from scroll events. On idle, it also rebuilds the
        // adapter's checkedPositions from the current selection.
        photoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any vertical movement shows the scroll-to-top button; the state callbacks below
                // decide when to hide it again.
                if (Math.abs(dy) > 0) {
                    smoothToTopLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // The visible range is read on every state change. Across four columns, a
                // lastVisibleItem above 10 means the grid has scrolled past its first few rows.
                firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

                switch (state) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            // At rest at the top, the button hides. When resting further down past
                            // index 10, it shows for 3.5 s and then hides. In between, it keeps
                            // whatever state the scroll left it in.
                            if (firstVisibleItem == 0) {
                                smoothToTopLayout.setVisibility(View.GONE);
                            } else {
                                if (lastVisibleItem > 10) {
                                    smoothToTopLayout.setVisibility(View.VISIBLE);
                                    smoothToTopLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            smoothToTopLayout.setVisibility(View.GONE);
                                        }
                                    }, 3500);
                                }
                            }

                            // Recomputes which adapter positions hold selected items by comparing
                            // paths, so checks are redrawn correctly after scrolling. For example,
                            // items at paths [a, b, c] with b selected give [1]. A path listed
                            // twice adds both positions, and any exception leaves the previous
                            // checkedPositions in place.
                            ArrayList<Integer> checkedPositions = new ArrayList<>();
                            ArrayList<String> imagePaths = new ArrayList<>();

                            ArrayList<Image> photoAdapterImages = photoAdapter.images;

                            if (photoAdapterImages != null && photoAdapterImages.size() > 0) {
                                int photoAdapterImagesCount = 0, selectedImagesCount = 0;
                                String str1 = null;

                                for (Image image_one : photoAdapterImages)
                                    imagePaths.add(image_one.path);

                                photoAdapterImagesCount = imagePaths.size();

                                ArrayList<Image> selectedImages = photoAdapter.selectedImages;

                                if (selectedImages != null && selectedImages.size() > 0) {
                                    selectedImagesCount = selectedImages.size();

                                    for (int i = 0; i < selectedImagesCount; i++) {
                                        str1 = selectedImages.get(i).path;

                                        for (int j = 0; j < photoAdapterImagesCount; j++) {
                                            if (imagePaths.get(j).equals(str1))
                                                checkedPositions.add(j);
                                        }
                                    }
                                }

                                photoAdapter.checkedPositions = checkedPositions;
                            }
                        } catch (Exception e) {
                        }

                        break;
                    // While dragging or settling, the button is shown unless the first row is
                    // visible.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (firstVisibleItem == 0) {
                            smoothToTopLayout.setVisibility(View.GONE);
                        } else {
                            smoothToTopLayout.setVisibility(View.VISIBLE);
                        }

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (firstVisibleItem == 0) {
                            smoothToTopLayout.setVisibility(View.GONE);
                        } else {
                            smoothToTopLayout.setVisibility(View.VISIBLE);
                        }

                        break;
                }
            }
        });

        // Collects a URI for every selected file that still exists and sends them all through one
        // multi-share chooser. Missing files are skipped, and nothing is sent if none remain.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    ArrayList<Image> selectedImages = photoAdapter.selectedImages;
                    ArrayList<Uri> imageUris = new ArrayList<>();

                    if (selectedImages != null && selectedImages.size() > 0) {
                        int selectedImagesCount = selectedImages.size();
                        File shareFile;

                        String imagePath;

                        for (int i = 0; i < selectedImagesCount; i++) {
                            imagePath = selectedImages.get(i).path;

                            // Paths containing .mp4 count as video and are shared as file URIs on
                            // every version. Images use a MediaStore content URI from getImageUri
                            // on API 24 and up, where plain file URIs may not be passed to other
                            // apps.
                            if (imagePath.contains(".mp4")) {
                                shareFile = new File(imagePath);

                                if (shareFile.exists() && shareFile.isFile())
                                    imageUris.add(Uri.fromFile(shareFile));
                            } else {
                                shareFile = new File(imagePath);

                                if (shareFile.exists() && shareFile.isFile())
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                        imageUris.add(getImageUri(shareFile));
                                    else
                                        imageUris.add(Uri.fromFile(shareFile));
                            }
                        }
                    }

                    if (imageUris.size() > 0) {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            // The grant flags let the receiving app open the content URIs; any
                            // failure to start the chooser is ignored.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                        } catch (Exception e) {
                        }
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // Asks for confirmation, then deletes every selected file together with its MediaStore row
        // and favorite entries on a worker thread. Afterwards it either leaves for the gallery,
        // when nothing would remain, or exits select mode and reloads.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ImageProductionActivity.this);
                    builder.setMessage(R.string.delete_tips)
                            .setPositiveButton(R.string.delete, null)
                            .setNegativeButton(R.string.cancel, null);

                    final AlertDialog dialog = builder.create();

                    // The button colors and listeners are set in onShow because getButton returns
                    // the buttons only once the dialog is showing. Replacing the listener means
                    // the code below runs on the delete click.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            button.setTextColor(Color.parseColor("#ED920F"));
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirmation closes before the progress dialog opens; a
                                    // failure to show the progress dialog does not stop the
                                    // delete.
                                    dialog.dismiss();

                                    try {
                                        if (progressDialog != null) progressDialog.show();
                                    } catch (Exception e){}

                                    photoAdapter.canShowProgress = false;

                                    try {
                                        // Deletion runs off the main thread because each file
                                        // needs a full MediaStore query. The UI updates that
                                        // follow are posted back with runOnUiThread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String imagePath = null;
                                                ArrayList<Image> selectedImages = photoAdapter.selectedImages;
                                                int selectedImagesCount = 0;

                                                if (selectedImages != null && selectedImages.size() > 0) {
                                                    selectedImagesCount = selectedImages.size();

                                                    for (int i = 0; i < selectedImagesCount; i++) {
                                                        Image image_one = selectedImages.get(i);
                                                        imagePath = image_one.path;

                                                        // A path containing .mp4 uses the video table;
                                                        // anything else uses the images table, which also
                                                        // clears a per-path preference.
                                                        if (imagePath.contains(".mp4")) {
                                                            File deleteFile = new File(imagePath);

                                                            if (deleteFile != null && deleteFile.exists()) {
                                                                // Scans every video row for one whose DATA path
                                                                // equals this file and deletes that row by _ID, so
                                                                // the media index drops the entry along with the
                                                                // file. The break means at most one row is removed
                                                                // per file.
                                                                Cursor cursor = getContentResolver().query(
                                                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                                                                                MediaStore.Video.Media._ID,
                                                                                MediaStore.Video.Media.DATA
                                                                        }, null, null, null
                                                                );

                                                                if (cursor != null) {
                                                                    while (cursor.moveToNext()) {
                                                                        int path_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                                                                        String path = cursor.getString(path_index);

                                                                        if (path.equals(deleteFile.getPath())) {
                                                                            int id_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                                                                            String id = cursor.getString(id_index);

                                                                            getContentResolver().delete(
                                                                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                                                    MediaStore.Video.Media._ID + "=" + id, null
                                                                            );

                                                                            break;
                                                                        }
                                                                    }

                                                                    cursor.close();
                                                                }

                                                                // The file is deleted after its index row. A media
                                                                // scan of the now-missing path then lets the system
                                                                // refresh its record.
                                                                deleteFile.delete();
                                                                new ScanConnectionClient(getApplicationContext(), deleteFile.getPath());

                                                                try {

                                                                    // Removes every favorite entry with the same path. j
                                                                    // and selectedCount step back after each removal so
                                                                    // the item that moved into slot j is checked too;
                                                                    // for example, favorites [x, p, p, y] with p deleted
                                                                    // leave [x, y].
                                                                    int selectedCount = RecentPhotoStore.favoriteImages.size();

                                                                    if (selectedCount > 0) {
                                                                        for (int j = 0; j < selectedCount; j++) {
                                                                            String selectedString = RecentPhotoStore.favoriteImages.get(j).path;

                                                                            if (selectedString.equals(imagePath)) {
                                                                                RecentPhotoStore.favoriteImages.remove(j);
                                                                                j--;
                                                                                selectedCount--;
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        } else {
                                                            File deleteFile = new File(imagePath);

                                                            if (deleteFile != null && deleteFile.exists()) {
                                                                // Same lookup as for videos, against the images
                                                                // table: scan for the matching DATA path and delete
                                                                // that single row by _ID.
                                                                Cursor cursor = getContentResolver().query(
                                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                                                                MediaStore.Images.Media._ID,
                                                                                MediaStore.Images.Media.DATA
                                                                        }, null, null, null
                                                                );

                                                                if (cursor != null) {
                                                                    while (cursor.moveToNext()) {
                                                                        int path_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                                                        String path = cursor.getString(path_index);

                                                                        if (path.equals(deleteFile.getPath())) {
                                                                            int id_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                                                                            String id = cursor.getString(id_index);

                                                                            getContentResolver().delete(
                                                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                                    MediaStore.Images.Media._ID + "=" + id, null
                                                                            );

                                                                            break;
                                                                        }
                                                                    }

                                                                    cursor.close();
                                                                }

                                                                deleteFile.delete(); // 删除硬盘图片
                                                                // If the file still exists after delete, a failure
                                                                // event is logged, and the flow carries on with the
                                                                // scan and cleanup either way.
                                                                if (deleteFile != null && deleteFile.exists())
                                                                    MobclickAgent.onEvent(ImageProductionActivity.this, "main_deletephoto_failed");
                                                                new ScanConnectionClient(getApplicationContext(), deleteFile.getPath());

                                                                // A preference stored under the image's own path, if
                                                                // there is one, is removed together with the file.
                                                                if (PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getString(imagePath, null) != null)
                                                                    PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().remove(imagePath).apply();

                                                                try {
                                                                    int selectedCount = RecentPhotoStore.favoriteImages.size();

                                                                    if (selectedCount > 0) {
                                                                        for (int j = 0; j < selectedCount; j++) {
                                                                            String selectedString = RecentPhotoStore.favoriteImages.get(j).path;

                                                                            if (selectedString.equals(imagePath)) {
                                                                                RecentPhotoStore.favoriteImages.remove(j);
                                                                                j--;
                                                                                selectedCount--;
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // Decides whether anything is left. count is the
                                                // number of itemType 0 entries, which confirm does
                                                // not treat as images; sum is the item count minus
                                                // the selection size. For example, 20 entries with 3
                                                // itemType 0 rows and 5 selected give sum 15, which
                                                // is above 3, so items remain.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ArrayList<Image> photoAdapterImages = photoAdapter.images;

                                                        int photoAdapterImagesCount = photoAdapterImages.size(), count = 0;

                                                        if (photoAdapterImagesCount > 0) {
                                                            for (int i = 0; i < photoAdapterImagesCount; i++) {
                                                                Image image = photoAdapterImages.get(i);

                                                                if (image.itemType == 0)
                                                                    count += 1;
                                                            }
                                                        }

                                                        int sum = photoAdapterImagesCount - selectedImages.size();

                                                        if (sum > count)
                                                            hasRemainingImages = true;
                                                        else
                                                            hasRemainingImages = false;

                                                        // With nothing left, the finish_activity broadcast
                                                        // also reaches this class's own receiver, which
                                                        // finishes it. The gallery is then opened for
                                                        // folderPath and the remembered folder name is
                                                        // cleared.
                                                        if (!hasRemainingImages) {
                                                            hasRemainingImages = false;
                                                            LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(new Intent("finish_activity"));

                                                            RecentPhotoStore.startGallery(ImageProductionActivity.this, folderPath);
                                                            RecentPhotoStore.currentFolderName = null;
                                                        } else {
                                                            // Otherwise the grid is hidden until reloaded,
                                                            // select mode is left, and the header shows the
                                                            // remembered folder name, or the albums title when
                                                            // there is none. The album data is then reloaded
                                                            // from storage.
                                                            if (photoRecycler != null) photoRecycler.setAlpha(0);

                                                            backLayout.setVisibility(View.VISIBLE);
                                                            closeLayout.setVisibility(View.GONE);

                                                            shareButton.setVisibility(View.GONE);
                                                            deleteButton.setVisibility(View.GONE);
                                                            favoriteButton.setVisibility(View.GONE);

                                                            updatePrimeVisibility();

                                                            photoAdapter.selectMode = false;
                                                            photoAdapter.checkedPositions = null;
                                                            photoAdapter.notifyDataSetChanged();

                                                            if (RecentPhotoStore.currentFolderName != null)
                                                                folderNameText.setText(RecentPhotoStore.currentFolderName);
                                                            else
                                                                folderNameText.setText(getResources().getString(R.string.albums));

                                                            hasRemainingImages = false;
                                                            reloadImages();
                                                        }

                                                        // The selection is cleared last, after the
                                                        // remaining-item math above has used its size.
                                                        photoAdapter.selectedImages.clear();
                                                    }
                                                });
                                            }
                                        }).start();
                                    } catch (Exception e) {
                                    }
                                }
                            });

                            Button button2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            button2.setTextColor(Color.parseColor("#ED920F"));
                            button2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });

                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    try {
                        dialog.show();
                    } catch (Exception e) {
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // Adds each selected path to RecentPhotoStore.favoriteImages with its MediaStore add time,
        // plus its duration for videos. It then leaves select mode, reloads, and removes repeated
        // entries from the favorites list.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    ArrayList<Image> selectedImages = photoAdapter.selectedImages;

                    if (selectedImages != null && selectedImages.size() > 0) {
                        int selectedImagesCount = selectedImages.size();

                        for (int i = 0; i < selectedImagesCount; i++) {
                            Image image_one = new Image();
                            String imagePath = selectedImages.get(i).path;

                            image_one.path = imagePath;

                            if (imagePath.contains(".mp4")) {
                                // Time and duration stay 0 when no MediaStore row has exactly this
                                // path. The loop does not break, so if several rows match, the
                                // last one wins.
                                long image_time = 0, duration = 0;

                                Cursor cursor = getContentResolver().query(
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                                                MediaStore.Video.Media.DATA,
                                                MediaStore.Video.Media.DURATION,
                                                MediaStore.Video.Media.DATE_ADDED
                                        }, null, null, null
                                );

                                File file = new File(imagePath);

                                if (cursor != null) {
                                    while (cursor.moveToNext()) {
                                        int path_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                                        String path = cursor.getString(path_index);

                                        if (path.equals(file.getPath())) {
                                            int date_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
                                            image_time = cursor.getLong(date_index);

                                            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                                            duration = cursor.getLong(durationIndex);
                                        }
                                    }

                                    cursor.close();
                                }

                                image_one.time = image_time;
                                image_one.duration = duration;

                                RecentPhotoStore.favoriteImages.add(image_one);
                            } else {
                                try {
                                    long image_time = 0, duration = 0;

                                    // Images query only the add time; duration stays 0. Any
                                    // failure skips just this item.
                                    Cursor cursor = getContentResolver().query(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                                    MediaStore.Images.Media.DATA,
                                                    MediaStore.Images.Media.DATE_ADDED
                                            }, null, null, null
                                    );

                                    File file = new File(imagePath);

                                    if (cursor != null) {
                                        while (cursor.moveToNext()) {
                                            int path_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                            String path = cursor.getString(path_index);

                                            if (path.equals(file.getPath())) {
                                                int date_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                                                image_time = cursor.getLong(date_index);
                                            }
                                        }

                                        cursor.close();
                                    }

                                    image_one.time = image_time;
                                    image_one.duration = duration;

                                    RecentPhotoStore.favoriteImages.add(image_one);
                                } catch (Exception e) {
                                }
                            }
                        }

                        // Leaves select mode in the same way as the close button, but clears
                        // selectedImages directly instead of calling clearSelection.
                        backLayout.setVisibility(View.VISIBLE);
                        closeLayout.setVisibility(View.GONE);

                        shareButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        favoriteButton.setVisibility(View.GONE);

                        updatePrimeVisibility();

                        photoAdapter.selectMode = false;
                        photoAdapter.checkedPositions = null;
                        photoAdapter.notifyDataSetChanged();
                        photoAdapter.selectedImages.clear();

                        // The reload runs so that the favorites album can reflect the new entries.
                        reloadImages();

                        // Drops repeated entries using List.contains, which relies on
                        // Image.equals, and keeps the order in which entries were first seen.
                        ArrayList<Image> addToFavoriteList = new ArrayList<>();
                        addToFavoriteList.clear();

                        for (Image image : RecentPhotoStore.favoriteImages) {
                            if (!addToFavoriteList.contains(image))
                                addToFavoriteList.add(image);
                        }

                        RecentPhotoStore.favoriteImages = addToFavoriteList;
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // For more than 10 items it first jumps to position 10, so the smooth scroll to 0 animates
        // only a short distance instead of the whole list. With 10 or fewer items it simply
        // smooth-scrolls.
        smoothToTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    if (photoAdapter != null) {
                        ArrayList<Image> photoAdapterImages = photoAdapter.images;

                        if (photoAdapterImages != null) {
                            if (photoAdapterImages.size() > 10) {
                                if (photoRecycler != null) {
                                    photoRecycler.scrollToPosition(10);
                                    photoRecycler.smoothScrollToPosition(0);
                                }
                            } else {
                                if (photoRecycler != null) {
                                    photoRecycler.smoothScrollToPosition(0);
                                }
                            }
                        }
                    }

                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // Four columns: items whose view type is 0 take all four spans and form a full-width row,
        // while every other item takes one cell.
        gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (photoAdapter.getItemViewType(position) == 0) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });

        photoRecycler.setHasFixedSize(true);
        photoRecycler.setLayoutManager(gridLayoutManager);

        photoAdapter = new ImageAdapter(this);
        photoRecycler.setAdapter(photoAdapter);

        ((SimpleItemAnimator) photoRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        // A tap on a grid item goes to confirm with its adapter position.
        photoAdapter.itemClickListener = new ImageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                confirm(position);
            }
        };

        // While anything is selected, it shows the action buttons, the count and the close button,
        // and hides the prime entrance for users who would otherwise see it. A count of 0 only
        // updates the text; the buttons are left to whichever path exits select mode.
        photoAdapter.selectionListener = new ImageAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                if (selectedCount > 0) {
                    shareButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    favoriteButton.setVisibility(View.VISIBLE);

                    selectCountText.setText(selectedCount + " " + getResources().getString(R.string.image_selected));

                    closeLayout.setVisibility(View.VISIBLE);
                    backLayout.setVisibility(View.GONE);

                    if (!PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_prime_month", false)
                            && !PackageChecker.hidesPrimeEntrance(getPackageName()) && primeLayout != null) {
                        primeLayout.setVisibility(View.GONE);
                    }
                } else {
                    selectCountText.setText("0 " + getResources().getString(R.string.image_selected));
                }
            }
        };

        // Starts album loading, either at once or after the permission prompt; the grid stays
        // transparent until a load makes it visible.
        checkStoragePermission();

        getWindow().setBackgroundDrawable(null);

        // The four local actions handled by receiver. It is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_activity");
        filter.addAction("reload_image_from_sdcard");
        filter.addAction("show_folder_image");
        filter.addAction("dismiss_progressdialog");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // A launch to pick a photo for another app is remembered in a preference, so confirm
        // returns the tapped image as a result instead of opening the viewer.
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            String action = launchIntent.getAction();
            if (action != null && (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)))
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("deal_with_third_party_gallery_photo", true).apply();
        }

        // A startup ad is shown only for packages using startup ads, when AppDialogs allows it and
        // the user has no monthly prime flag. It tries the first key, then the second, and
        // otherwise preloads both.
        if (PackageChecker.usesStartupAds(getPackageName()) && AppDialogs.shouldShowAd(this)
                && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all")) {
                AppDialogs.showAdDialog(this, "cp_for_all");
            } else {
                if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all2")) {
                    AppDialogs.showAdDialog(this, "cp_for_all2");
                } else {
                    AdManager.getInstance(getApplicationContext()).preloadAds(this, "cp_for_all");
                    AdManager.getInstance(getApplicationContext()).preloadAds(this, "cp_for_all2");
                }

            }
        }
    }

    /**
     * Serves the two prebuilt RecyclerViews from pageViews as pager pages and gives the tab strip
     * a 32 dp icon, selected and unselected, for each page. Both page titles are a single space,
     * so the tabs show icons only.
     */
    final class GalleryPagerAdapter extends PagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is returned every time, so destroyItem must remove it from
            // the container before it can be added again.
            RecyclerView view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is taken out by position from pageViews rather than from the object
            // argument; both refer to the same instance.
            super.destroyItem(container, position, object);
            container.removeView(pageViews.get(position));
        }

        @Override
        public Rect getPageIconBounds(int position) {
            return new Rect(0, 0, (int) DensityUtils.dpToPx(ImageProductionActivity.this, 32), (int) DensityUtils.dpToPx(ImageProductionActivity.this, 32));
        }

        @Override
        public Object getPageSelectIcon(int position) {
            if (position == 0)
                return R.drawable.ic_gallery_photo_select;
            else
                return R.drawable.ic_gallery_album_select;
        }

        @Override
        public Object getPageIcon(int position) {
            if (position == 0)
                return R.drawable.ic_gallery_photo;
            else
                return R.drawable.ic_gallery_album;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
                return " ";
            else
                return " ";
        }
    }

    /**
     * Handles a tap at an adapter position. It maps the tapped item to its index among image
     * entries only (itemType 1), then, depending on preferences, returns the image to a calling
     * app, sends it to the editor, or opens the full-screen viewer at that index. Any exception is
     * swallowed, so an out-of-range position does nothing.
     */
    final void confirm(int position) {
        try {
            if (photoAdapter != null) {
                if (position != -1) {
                    ArrayList<Image> photoAdapterImages = photoAdapter.images;
                    // The path at the raw adapter position; that position also counts itemType 0
                    // rows, so it is mapped to an image-only index below.
                    String clickedImage = photoAdapterImages.get(position).path;
                    ArrayList<Image> uncheckedImages = new ArrayList<>();
                    uncheckedImages.clear();

                    // Only itemType 1 entries are collected. For example, the list [row, a, b,
                    // row, c] tapped at position 4 gives uncheckedImages [a, b, c] and
                    // selectedIndex 2.
                    for (Image image : photoAdapterImages) {
                        if (image.itemType == 1)
                            uncheckedImages.add(image);
                    }

                    String str = null;
                    ArrayList<String> selectedImages = new ArrayList<>();
                    selectedImages.clear();

                    for (Image image : uncheckedImages)
                        selectedImages.add(image.path);

                    int size = uncheckedImages.size();
                    int selectedIndex = 0;

                    // The last matching path wins. A null path sets selectedIndex back to 0 unless
                    // a later entry matches, and a click with no match leaves it at 0.
                    for (int j = 0; j < size; j++) {
                        if ((str = uncheckedImages.get(j).path) != null) {
                            if (str.equals(clickedImage))
                                selectedIndex = j;
                        } else {
                            selectedIndex = 0;
                        }
                    }

                    // The header text is stored so reloadImages can return to this same album
                    // after the next screen closes.
                    if (folderNameText != null) {
                        String str1 = folderNameText.getText().toString();
                        if (!TextUtils.isEmpty(str1))
                            RecentPhotoStore.currentFolderName = str1;
                    }

                    // A pick request from another app returns the chosen image as the activity
                    // result.
                    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("deal_with_third_party_gallery_photo", false)) {
                        File imageFile = new File(selectedImages.get(selectedIndex));

                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            uri = getImageUri(imageFile);
                        else
                            uri = Uri.fromFile(imageFile);

                        // If no URI could be made, no result is set, and the caller receives the
                        // default canceled result when this activity finishes.
                        if (uri != null) {
                            Intent intent = new Intent();
                            intent.setData(uri);
                            setResult(RESULT_OK, intent);
                        }

                        finish();

                        // The pick flag is cleared after one use, so the next launch behaves
                        // normally unless it is another pick request.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("deal_with_third_party_gallery_photo", false).apply();
                    } else {
                        // In home-screen edit mode the chosen image goes to the editor. The output
                        // path sits in a DCIM subfolder chosen by package name and by whether
                        // ImageUtils reports standard mode.
                        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_edit", false)) {
                            try {
                                String pathHomeEdit = selectedImages.get(selectedIndex);

                                // isImageFile only looks for a known extension in the path, so a
                                // video returns here and the tap does nothing.
                                if (!isImageFile(pathHomeEdit))
                                    return;

                                String dirCameraPath = null;

                                if ("com.camera.s9.camera".equals(getPackageName()))
                                {
                                    if (ImageUtils.isStandardMode())
                                        dirCameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                                    else
                                        dirCameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "s9 camera";
                                }
                                else if ("com.phont.zxl".equals(getPackageName()))
                                {
                                    if (ImageUtils.isStandardMode())
                                        dirCameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                                    else
                                        dirCameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera X";
                                }
                                else if ("com.camera.mix.camera".equals(getPackageName()))
                                {
                                    if (ImageUtils.isStandardMode())
                                        dirCameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                                    else
                                        dirCameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "mix camera";
                                }
                                else if ("com.camera.one.s10.camera".equals(getPackageName()))
                                {
                                    if (ImageUtils.isStandardMode())
                                        dirCameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                                    else
                                        dirCameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "one s10 camera";
                                }

                                // For a package name not listed above, dirCameraPath stays null
                                // and new File(null) throws; the catch below swallows it, so the
                                // tap does nothing.
                                File fileCamera = new File(dirCameraPath);
                                if (!fileCamera.exists())
                                    fileCamera.mkdirs();

                                String cameraName = "IMG_" + fileNameFormat.format(new Date()) + ".jpg";

                                String outFileCamera = new File(fileCamera, cameraName).getAbsolutePath();

                                // Opens the editor for a result with request code 2, reading the
                                // chosen image and writing to the new timestamped file.
                                EditImageActivity.startEditForResult(this,
                                        pathHomeEdit,
                                        outFileCamera,
                                        2,
                                        "single_image_to_edit");
                            } catch (Exception e) {
                            }
                        } else {
                            // The image-only path list is handed over through ImageStore and the
                            // index is passed as select_position; the two line up because both
                            // come from uncheckedImages.
                            ImageStore.setImagePaths(selectedImages);
                            Intent intent = new Intent(this, ShowProductionImageActivity.class);
                            intent.putExtra("select_image_from_where", "select_image_from_gallery");
                            intent.putExtra("select_position", selectedIndex);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * needsReload is set when the permission dialog sent the user to app settings; on return, the
     * permission is checked again. The is_reload_image_from_sdcard flag, which this class only
     * reads and clears, triggers a single reload.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (needsReload) {
            needsReload = false;
            checkStoragePermission();
        }

        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_reload_image_from_sdcard", false)) {
            reloadImages();
            PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * Hides the grid first, so it stays transparent until a show_folder_image broadcast arrives
     * after loading. Below API 23 the permission is granted at install, so albums load at once.
     */
    private void checkStoragePermission() {
        if (photoRecycler != null) photoRecycler.setAlpha(0f);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 17 is the one onRequestPermissionsResult checks for.
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        17);
            } else {
                loadAlbums();
            }
        } else {
            loadAlbums();
        }
    }

    /**
     * On a grant, albums load. On a denial, a dialog that cannot be dismissed offers two choices:
     * Cancel finishes the screen, and Ok opens this app's settings page and sets needsReload so
     * onStart asks again on return.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 17) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                loadAlbums();
            else
                new AlertDialog.Builder(this).setCancelable(false).setTitle("Tip")
                        .setMessage("Storage read/write permission is required to save photos")
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                finish();
                            }
                        }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);

                        needsReload = true;
                    }
                }).show();
        }
    }

    /**
     * Loads albums and shows the default album at index 1, then builds the album page. The UI work
     * is posted with runOnUiThread, which also covers a callback delivered off the main thread.
     */
    private void loadAlbums() {
        AlbumLoader.load(this, new AlbumLoader.AlbumLoadCallback() {
            @Override
            public void onLoaded(ArrayList<Album> albumList) {
                albums = albumList;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (albums != null && !albums.isEmpty()) {
                            Album allPhotoAlbum = albums.get(1);
                            if (allPhotoAlbum != null && photoAdapter != null) {
                                currentAlbum = allPhotoAlbum;
                                photoRecycler.scrollToPosition(0);
                                new ImageLoadTask(photoAdapter, allPhotoAlbum.images).execute();
                            }

                            setAlbumList();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reloads albums and chooses what the grid shows: the index 1 album when loadFirstAlbum is
     * set; otherwise the album whose name equals RecentPhotoStore.currentFolderName, but only
     * under the package names listed below, falling back to index 1 when foundCameraAlbum is
     * false. The album page is rebuilt afterwards.
     */
    final void reloadImages() {
        if (photoRecycler != null) photoRecycler.setAlpha(0f);

        AlbumLoader.load(this, new AlbumLoader.AlbumLoadCallback() {
            @Override
            public void onLoaded(ArrayList<Album> albumList) {
                albums = albumList;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (albums != null && !albums.isEmpty()) {
                            int size = albums.size();

                            if (loadFirstAlbum) {
                                Album allPhotoAlbum = albums.get(1);
                                if (allPhotoAlbum != null && photoAdapter != null) {
                                    currentAlbum = allPhotoAlbum;
                                    photoRecycler.scrollToPosition(0);
                                    new ImageLoadTask(photoAdapter, allPhotoAlbum.images).execute();
                                }
                            } else {
                                // Every branch does the same load; they differ only in which
                                // package name they accept. A matching name under any other
                                // package does not set foundCameraAlbum.
                                for (int i = 0; i < size; i++) {
                                    String folderName;

                                    if ((folderName = albums.get(i).name) != null) {
                                        if (folderName.equals(RecentPhotoStore.currentFolderName) && packageName.equals("com.nice.camera")) {
                                            foundCameraAlbum = true;
                                            cameraAlbumIndex = i;

                                            Album snowAlbum = albums.get(i);
                                            if (snowAlbum != null && photoAdapter != null) {
                                                currentAlbum = snowAlbum;
                                                photoRecycler.scrollToPosition(0);
                                                new ImageLoadTask(photoAdapter, snowAlbum.images).execute();
                                            }
                                        } else if (folderName.equals(RecentPhotoStore.currentFolderName) && packageName.equals("com.camera.s9.camera")) {
                                            foundCameraAlbum = true;
                                            cameraAlbumIndex = i;

                                            Album S9Album = albums.get(i);
                                            if (S9Album != null && photoAdapter != null) {
                                                currentAlbum = S9Album;
                                                photoRecycler.scrollToPosition(0);
                                                new ImageLoadTask(photoAdapter, S9Album.images).execute();
                                            }
                                        } else if (folderName.equals(RecentPhotoStore.currentFolderName) && packageName.equals("com.phont.zxl")) {
                                            foundCameraAlbum = true;
                                            cameraAlbumIndex = i;

                                            Album mixAlbum = albums.get(i);
                                            if (mixAlbum != null && photoAdapter != null) {
                                                currentAlbum = mixAlbum;
                                                photoRecycler.scrollToPosition(0);
                                                new ImageLoadTask(photoAdapter, mixAlbum.images).execute();
                                            }
                                        } else if (folderName.equals(RecentPhotoStore.currentFolderName) && packageName.equals("com.camera.mix.camera")) {
                                            foundCameraAlbum = true;
                                            cameraAlbumIndex = i;

                                            Album cameraAlbum = albums.get(i);
                                            if (cameraAlbum != null && photoAdapter != null) {
                                                currentAlbum = cameraAlbum;
                                                photoRecycler.scrollToPosition(0);
                                                new ImageLoadTask(photoAdapter, cameraAlbum.images).execute();
                                            }
                                        } else if (folderName.equals(RecentPhotoStore.currentFolderName) && packageName.equals("com.camera.one.s10.camera")) {
                                            foundCameraAlbum = true;
                                            cameraAlbumIndex = i;

                                            Album cameraAlbum = albums.get(i);
                                            if (cameraAlbum != null && photoAdapter != null) {
                                                currentAlbum = cameraAlbum;
                                                photoRecycler.scrollToPosition(0);
                                                new ImageLoadTask(photoAdapter, cameraAlbum.images).execute();
                                            }
                                        }
                                    }
                                }

                                // Fallback to the default album when no named album was matched.
                                if (!foundCameraAlbum) {
                                    Album allPhotoAlbum = albums.get(1);
                                    if (allPhotoAlbum != null && photoAdapter != null) {
                                        currentAlbum = allPhotoAlbum;
                                        photoRecycler.scrollToPosition(0);
                                        new ImageLoadTask(photoAdapter, allPhotoAlbum.images).execute();
                                    }
                                }
                            }

                            // Called after the search, so the new AlbumAdapter receives the
                            // foundCameraAlbum and cameraAlbumIndex just computed.
                            setAlbumList();
                        }
                    }
                });
            }
        });
    }

    /**
     * Handles the four local actions registered in onCreate. finish_activity closes this screen,
     * reload_image_from_sdcard reloads, show_folder_image makes the pager and grid visible again
     * after a load hid them, and dismiss_progressdialog closes the delete progress dialog.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("finish_activity")) {
                    finish();
                    overridePendingTransition(0, com.base.common.R.anim.activity_out);
                } else if (action.equals("reload_image_from_sdcard"))
                    reloadImages();
                else if (action.equals("show_folder_image")) {
                    if (viewPager != null) viewPager.setAlpha(1f);
                    if (photoRecycler != null) photoRecycler.setAlpha(1f);
                } else if (action.equals("dismiss_progressdialog")) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * Builds a fresh AlbumAdapter each time albums change, passing foundCameraAlbum and
     * cameraAlbumIndex as they stand after the last reload. It does nothing for a null or empty
     * album list.
     */
    private void setAlbumList() {
        if (albums != null && !albums.isEmpty()) {
            albumRecycler.setLayoutManager(new LinearLayoutManager(this));
            AlbumAdapter albumAdapter = new AlbumAdapter(this, albums, foundCameraAlbum, cameraAlbumIndex);
            albumAdapter.albumClickListener = new AlbumAdapter.OnAlbumClickListener() {
                // Opening an album hides the tab strip and the content, leaves select mode, sets
                // showingAlbums so that back returns to the album page, clears both pending-load
                // flags, names the header, switches to page 0 and loads the album. The pager and
                // grid reappear when show_folder_image arrives.
                @Override
                public void onAlbumClick(Album album) {
                    tabStrip.setVisibility(View.GONE);
                    viewPager.setAlpha(0f);
                    photoRecycler.setAlpha(0f);

                    showingAlbums = true;
                    pendingAlbumLoad = false;
                    loadFirstAlbum = false;

                    photoAdapter.selectMode = false;
                    photoAdapter.checkedPositions = null;
                    photoAdapter.clearSelection();
                    photoAdapter.notifyDataSetChanged();

                    shareButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    favoriteButton.setVisibility(View.GONE);
                    closeLayout.setVisibility(View.GONE);
                    backLayout.setVisibility(View.VISIBLE);

                    updatePrimeVisibility();

                    RecentPhotoStore.currentFolderName = album.name;
                    folderNameText.setText(RecentPhotoStore.currentFolderName);

                    if (album.name.equals(getResources().getString(R.string.my_favorite)))
                        MobclickAgent.onEvent(ImageProductionActivity.this, "album_click_favourite");

                    // Switching to page 0 fires onPageSelected, which loads nothing extra because
                    // pendingAlbumLoad was cleared just above.
                    viewPager.setCurrentItem(0);

                    if (album != null && photoAdapter != null) {
                        currentAlbum = album;
                        photoRecycler.scrollToPosition(0);
                        new ImageLoadTask(photoAdapter, album.images).execute();
                    }
                }
            };

            albumRecycler.setAdapter(albumAdapter);
        }
    }

    /**
     * The back key goes through three levels: leaving select mode, then returning from an open
     * album to the album page, then the same ad-then-leave logic as the back button. The key-down
     * event is consumed with true, so the default back handling never finishes the activity on its
     * own; other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (photoAdapter.selectMode) {
                    backLayout.setVisibility(View.VISIBLE);
                    closeLayout.setVisibility(View.GONE);

                    shareButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    favoriteButton.setVisibility(View.GONE);

                    photoAdapter.selectMode = false;
                    photoAdapter.checkedPositions = null;
                    photoAdapter.notifyDataSetChanged();
                    photoAdapter.clearSelection();

                    updatePrimeVisibility();
                } else {
                    if (showingAlbums) {
                        tabStrip.setVisibility(View.VISIBLE);
                        tabStrip.setAlpha(0);

                        viewPager.setCurrentItem(1);
                        showingAlbums = false;
                        viewPager.setIsCanScroll(true);

                        folderNameText.setText(getResources().getString(R.string.albums));
                        pendingAlbumLoad = true;
                    } else {
                        // Same ad-then-leave logic as the back button in onCreate. Notification
                        // launches broadcast start_main_activity and stay, while other launches
                        // broadcast finish_production_activity and finish.
                        if (PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("notification", false)) {
                            if (!PackageChecker.usesStartupAds(getPackageName()) && !PackageChecker.hidesPrimeEntrance(getPackageName())) {
                                int int_value = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getString("fb_show_interval_times", "1"));

                                if (random.nextInt(int_value) == 0) {
                                    if (!PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_remove_ad", false)
                                            && !PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_prime_month", false)) {
                                        MobclickAgent.onEvent(ImageProductionActivity.this, "main_click_album_back");

                                        if (AdManager.getInstance(getApplicationContext()).hasAd("chaye")) {
                                            S9AdDialog.showAd(ImageProductionActivity.this, "chaye");
                                            MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show");
                                            MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show_para", "have");
                                            MobclickAgent.onEvent(ImageProductionActivity.this, "ad_show_para", "have");
                                        }
                                        else
                                        {
                                            if (AdManager.getInstance(getApplicationContext()).hasAd("chaye2")) {
                                                S9AdDialog.showAd(ImageProductionActivity.this, "chaye2");
                                                MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show");
                                                MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show_para", "have");
                                                MobclickAgent.onEvent(ImageProductionActivity.this, "ad_show_para", "have");
                                            }
                                            else
                                                {
                                                    MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show_para", "no");
                                                    MobclickAgent.onEvent(ImageProductionActivity.this, "ad_show_para", "no");

                                                    AdManager.getInstance(getApplicationContext()).preloadAds(ImageProductionActivity.this, "chaye");
                                                    AdManager.getInstance(getApplicationContext()).preloadAds(ImageProductionActivity.this, "chaye2");

                                                    long ad_request_album_back_time = PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getLong("ad_request_album_back_time", System.currentTimeMillis());
                                                    MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_showfail_request_time",
                                                            (System.currentTimeMillis()- ad_request_album_back_time)/1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis()- ad_request_album_back_time)/1000));

                                                    PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putLong("ad_request_album_back_time", System.currentTimeMillis()).apply();
                                                }
                                        }
                                    }
                                }
                            }

                            LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(new Intent("start_main_activity"));
                        } else {
                            if (!PackageChecker.usesStartupAds(getPackageName())) {
                                int int_value = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getString("fb_show_interval_times", "1"));

                                if (random.nextInt(int_value) == 0) {
                                    if (!PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_remove_ad", false)
                                            && !PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_prime_month", false)) {
                                        MobclickAgent.onEvent(ImageProductionActivity.this, "main_click_album_back");

                                        if (AdManager.getInstance(getApplicationContext()).hasAd("chaye")) {
                                            S9AdDialog.showAd(ImageProductionActivity.this, "chaye");
                                            MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show");
                                            MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show_para", "have");
                                            MobclickAgent.onEvent(ImageProductionActivity.this, "ad_show_para", "have");
                                        }
                                        else
                                        {
                                            if (AdManager.getInstance(getApplicationContext()).hasAd("chaye2")) {
                                                S9AdDialog.showAd(ImageProductionActivity.this, "chaye2");
                                                MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show");
                                                MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show_para", "have");
                                                MobclickAgent.onEvent(ImageProductionActivity.this, "ad_show_para", "have");
                                            }
                                            else
                                                {
                                                    MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_show_para", "no");
                                                    MobclickAgent.onEvent(ImageProductionActivity.this, "ad_show_para", "no");

                                                    AdManager.getInstance(getApplicationContext()).preloadAds(ImageProductionActivity.this, "chaye");
                                                    AdManager.getInstance(getApplicationContext()).preloadAds(ImageProductionActivity.this, "chaye2");

                                                    long ad_request_album_back_time = PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getLong("ad_request_album_back_time", System.currentTimeMillis());
                                                    MobclickAgent.onEvent(ImageProductionActivity.this, "ad_album_back_showfail_request_time",
                                                            (System.currentTimeMillis()- ad_request_album_back_time)/1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis()- ad_request_album_back_time)/1000));

                                                    PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putLong("ad_request_album_back_time", System.currentTimeMillis()).apply();
                                                }
                                        }
                                    }
                                }
                            }

                            LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(new Intent("finish_production_activity"));
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                        }
                    }
                }

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the analytics page session, which onPause ends. It also hides the prime entrance for
     * users with either paid flag, in case a purchase happened on another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ImageProductionActivity");
        MobclickAgent.onResume(this);

        if (PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_prime_month", false))
            if (primeLayout != null) primeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ImageProductionActivity");
        MobclickAgent.onPause(ImageProductionActivity.this);
        // Cleared on every pause, so the next reloadImages starts without a camera-album match
        // from an earlier search.
        foundCameraAlbum = false;
    }

    /**
     * Saves favorites by dropping and recreating favorite_table and then inserting each entry. The
     * path is the primary key, so the insert for a repeated path fails and only its first copy is
     * stored. With an empty list nothing is written and the old table stays as it was; any
     * database error is ignored.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (RecentPhotoStore.favoriteImages != null && RecentPhotoStore.favoriteImages.size() > 0) {
                SQLiteOpenHelper dbHelper = FavoriteDatabase.getInstance(ImageProductionActivity.this);
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                db.execSQL("DROP TABLE IF EXISTS favorite_table");
                db.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");

                ContentValues cv = null;
                int size = RecentPhotoStore.favoriteImages.size();

                for (int i = 0; i < size; i++) {
                    cv = new ContentValues();
                    cv.put("favorite_path", RecentPhotoStore.favoriteImages.get(i).path);
                    cv.put("favorite_time", RecentPhotoStore.favoriteImages.get(i).time);
                    cv.put("favorite_duration", RecentPhotoStore.favoriteImages.get(i).duration);

                    db.insert("favorite_table", null, cv);
                }
            }
        } catch (Exception e) {
        }

        // Home-screen edit mode is cleared whenever this screen stops, so it applies only to the
        // visit it was set for.
        PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putBoolean("from_homepage_edit", false).apply();
    }

    /**
     * Unregisters the receiver, clears the remembered folder name, and destroys the adapter's
     * banner ad, if any, before preloading a new banner for the next screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        RecentPhotoStore.currentFolderName = null;

        if (photoAdapter != null) {
            ImageAdapter adapter = photoAdapter;
            if (adapter.bannerAd != null) {
                adapter.bannerAd.destroy();
                AdManager.getInstance(adapter.context.getApplicationContext()).preloadAds(adapter.context, "banner");
                MobclickAgent.onEvent(adapter.context, "ad_request_native_banner");
            }
        }

        loadFirstAlbum = false;
    }

    /**
     * Returns a MediaStore content URI for an image file. If a row has this exact path, its _ID is
     * appended to the external images base, so _ID 42 ends in /42. Otherwise, if the file exists,
     * a new row is inserted for it and the insert's URI is returned. A missing file gives null.
     */
    public Uri getImageUri(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Shows the prime entrance only when neither paid flag is set and PackageChecker does not hide
     * it; it never hides the entrance, so hiding is left to callers.
     */
    final void updatePrimeVisibility() {
        if (!PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_remove_ad", false))
            if (!PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_prime_month", false)
                    && !PackageChecker.hidesPrimeEntrance(getPackageName())) {
                if (primeLayout != null) primeLayout.setVisibility(View.VISIBLE);
            }
    }

    /***
     * 判断文件是不是 image 文件
     *
     * @param file
     *            所要判断的文件
     * @return boolean
     */
    private static boolean isImageFile(String file) {
        // Matches by substring, in all-lowercase or all-uppercase only. For example, x.jpg and
        // X.JPG pass, while x.Jpg and x.jpeg do not.
        String sImage[] = new String[]{".jpg", ".png", ".bmp", ".gif", ".JPG", ".PNG", ".BMP", ".GIF"};
        for (String img : sImage) {
            if (file.contains(img)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Connects on construction, scans its single path once connected, and disconnects when that
     * scan completes. Each instance handles exactly one file and is not kept by its creator.
     */
    static final class ScanConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection scanner;
        private String filePath;

        public ScanConnectionClient(Context context, String filePath) {
            this.filePath = filePath;
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scanner.scanFile(filePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }
}
