/*
 * Shows the picture that was just saved, lets the user open it full screen, share it to one of
 * four fixed packages or through the system chooser, and opens store pages for related camera
 * apps. onCreate decides which interstitial, banner, rating dialog and promo buttons appear by
 * calling PackageChecker on the running package name and reading ad-related preference flags. It
 * also starts a background thread that reloads the shared list ImageUtils.shareApps and sets the
 * hasFacebook, hasInstagram, hasTwitter and hasWhatsapp flags that onClick reads later. A single
 * lastClickTime value ignores repeated taps on every button, and onDestroy releases the banner and
 * preloads the next one.
 */
package com.base.common;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.common.UI.RateStar.RateStarChecker;
import com.base.common.UI.RateStar.RateStarDialog;
import com.base.common.imageanim.PicViewActivity;
import com.base.common.util.AppDialogs;
import com.base.common.util.ImageUtils;
import com.base.common.util.PackageChecker;
import com.base.common.util.RateDialog;
import com.base.common.util.S9AdDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garnolia.ad.AdManager;
import com.garnolia.ad.BaseAd;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Random;

/**
 * Acts as the click listener for every share, navigation and promo button itself, so onClick tells
 * them apart by comparing the View reference against each field.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView profileImage;
    private ImageView backUpButton, backToHomeButton;
    private LinearLayout instagramButton, twitterButton, whatsappButton, facebookButton, moreShareButton,
            cameraXButton, s9CameraButton, mixCameraButton,oneS10CameraButton;
    /**
     * Recycled in onDestroy if it is set and not yet recycled.
     */
    private Bitmap bitmap;

    /**
     * Path of the image being shown and shared; taken from the launching intent, or else from the
     * "edit_extra_output" preference when the intent has none.
     */
    private String outputPath;
    /**
     * Time in milliseconds of the last accepted tap. All buttons and the prime view share it, so a
     * tap on any of them blocks taps on the others for 500 ms.
     */
    long lastClickTime;

    FrameLayout frameAdLayout;
    LinearLayout adLayout;
    View adDivider;

    private FrameLayout primeView;

    /**
     * Holds whichever banner was shown by the delayed runnables, so onDestroy can destroy it and
     * preload the same slot again.
     */
    BaseAd bannerAd;
    private boolean enterFromCamera;

    /**
     * Set on the background loader thread and read on the UI thread in onClick; they stay false
     * until that thread finds a matching package, so a tap before the load ends shows the "not
     * installed" toast.
     */
    boolean hasFacebook;
    boolean hasInstagram;
    boolean hasTwitter;
    boolean hasWhatsapp;
    /**
     * Used only to decide, at random, whether the "chaye" interstitial is offered on this visit.
     */
    private Random random = new Random();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Interstitial choice: CameraX builds try "cp_for_all" and then "cp_for_all2", and preload
        // both when neither is ready. Other builds, except Mix and OneS10, roll for "chaye". Mix
        // and OneS10 builds show no interstitial here.
        if (PackageChecker.isCameraX(getPackageName())) {
            if (AppDialogs.shouldShowAd(this)
                    && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all")) {
                    AppDialogs.showAdDialog(this, "cp_for_all");
                } else if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all2")) {
                    AppDialogs.showAdDialog(this, "cp_for_all2");
                } else {
                    AdManager.getInstance(getApplicationContext()).preloadAds(this, "cp_for_all");
                    AdManager.getInstance(getApplicationContext()).preloadAds(this, "cp_for_all2");
                }
            }
        } else if (!PackageChecker.isMixCamera(getPackageName()) && !PackageChecker.isOneS10Camera(getPackageName())) {

            // The interval is stored as a string preference, so it is parsed here; the default "1"
            // makes nextInt(1) always return 0, so the ad is offered on every visit, while "3"
            // gives about one visit in three.
            int showTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1"));
            if (random.nextInt(showTimes) == 0) {
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                        && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                    if (AdManager.getInstance(getApplicationContext()).hasAd("chaye")) {
                        S9AdDialog.showAd(this, "chaye");
                        MobclickAgent.onEvent(this, "ad_save_back_show");
                    }
                }
            }
        }
        // Screens of 240 dpi or less (for example hdpi) get the low-density layout; a 320 dpi
        // screen gets the normal one.
        if (getResources().getDisplayMetrics().densityDpi <= 240)
            setContentView(R.layout.activity_share_low);
        else
            setContentView(R.layout.activity_share);
        outputPath = getIntent().getStringExtra("extra_output");
        // Defaults to true when the extra is absent, so the back-to-camera icon is the default for
        // the three packages checked below.
        enterFromCamera = getIntent().getBooleanExtra("enter_from_camera", true);

        backUpButton = findViewById(R.id.back_up);
        backToHomeButton = findViewById(R.id.back_to_home);
        // The icon of the home button depends on the package: for three packages it shows
        // back-to-camera when entered from the camera and a close icon otherwise; for
        // "com.phont.zxl" it depends on ImageUtils.openedFromHome. Other packages keep the
        // layout's icon.
        if (getPackageName().equals("com.camera.s9.camera") || getPackageName().equals("com.camera.mix.camera") ||
                getPackageName().equals("com.camera.one.s10.camera")) {
            if (enterFromCamera)
                backToHomeButton.setImageResource(R.drawable.selector_share_back_to_camera);
            else
                backToHomeButton.setImageResource(R.drawable.selector_share_close);
        } else if (getPackageName().equals("com.phont.zxl")) {
            if (!ImageUtils.openedFromHome)
                backToHomeButton.setImageResource(R.drawable.selector_share_back_to_camera);
            else
                backToHomeButton.setImageResource(R.drawable.selector_tab_home);
        }


        profileImage = findViewById(R.id.profile_image);

        instagramButton = findViewById(R.id.instagram);
        twitterButton = findViewById(R.id.twitter);
        whatsappButton = findViewById(R.id.whatsapp);
        facebookButton = findViewById(R.id.facebook);

        moreShareButton = (LinearLayout) findViewById(R.id.more_share);
        cameraXButton = findViewById(R.id.camera_x);
        s9CameraButton = findViewById(R.id.s9_camera);
        mixCameraButton = findViewById(R.id.mix_camera);
        oneS10CameraButton = findViewById(R.id.one_s10_camera);
        // PackageChecker decides which promo button is hidden; Mix hides the Mix button, CameraX
        // hides the CameraX button, and every other package hides the S9 button.
        if (PackageChecker.isMixCamera(getPackageName()))
            mixCameraButton.setVisibility(View.GONE);
        else if (PackageChecker.isCameraX(getPackageName()))
            cameraXButton.setVisibility(View.GONE);
        else
            s9CameraButton.setVisibility(View.GONE);

        // OneS10 fell into the last branch above, which hid the S9 button, so it is shown again
        // here and the OneS10 button is hidden instead.
        if (PackageChecker.isOneS10Camera(getPackageName())) {
            oneS10CameraButton.setVisibility(View.GONE);
            s9CameraButton.setVisibility(View.VISIBLE);
        }

        frameAdLayout = findViewById(R.id.frame_ad_layout);
        adLayout = findViewById(R.id.ad_layout);
        adDivider = findViewById(R.id.ad_divider);

        // The prime entry is looked up only here, so primeView stays null for OneS10 builds;
        // onResume checks for that.
        if (!PackageChecker.isOneS10Camera(getPackageName())) {
            primeView = findViewById(R.id.prime);
            primeView.setVisibility(View.VISIBLE);
            primeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 500 ms of the last accepted tap are dropped.
                    if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                        return;
                    }
                    if (PackageChecker.isCameraX(getPackageName())) {
                        LocalBroadcastManager.getInstance(ShareActivity.this).sendBroadcast(new Intent("show_prime_view"));
                    } else {
                        LocalBroadcastManager.getInstance(ShareActivity.this).sendBroadcast(new Intent("show_prime_view"));
                    }
                    MobclickAgent.onEvent(ShareActivity.this, "prime_entrance_para", "savepage");
                    MobclickAgent.onEvent(ShareActivity.this, "topbar_savepage_click_prime");
                    lastClickTime = System.currentTimeMillis();
                }
            });
        }

        // Disk caching is turned off, so an image written again to the same path is read from the
        // file instead of from the disk cache.
        if (outputPath != null) {
            Glide.with(this)
                    .load(outputPath)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(profileImage);
        } else {
            // Fallback for launches without the extra; if the preference is also missing,
            // outputPath stays null and the preview stays empty.
            outputPath = PreferenceManager.getDefaultSharedPreferences(this).getString("edit_extra_output", null);
            if (outputPath != null) {
                Glide.with(this)
                        .load(outputPath)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .into(profileImage);
            }
        }
        backUpButton.setOnClickListener(this);
        backToHomeButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);

        instagramButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);

        moreShareButton.setOnClickListener(this);
        cameraXButton.setOnClickListener(this);
        s9CameraButton.setOnClickListener(this);
        mixCameraButton.setOnClickListener(this);
        oneS10CameraButton.setOnClickListener(this);

        // Banner path for every package that is not Mix, CameraX or OneS10; it runs 2 seconds
        // after onCreate and is skipped when remove-ad or prime-month is set.
        if (!PackageChecker.isMixCamera(getPackageName()) && !PackageChecker.isCameraX(getPackageName()) && !PackageChecker.isOneS10Camera(
                getPackageName())) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PreferenceManager.getDefaultSharedPreferences(ShareActivity.this).getBoolean("is_remove_ad",
                            false) || PreferenceManager.getDefaultSharedPreferences(ShareActivity.this)
                            .getBoolean("is_prime_month",
                                    false)) {
                        return;
                    }
                    // Clears any earlier ad view so the child count checked below reflects only
                    // this request.
                    adLayout.removeAllViews();
                    bannerAd = AdManager.getInstance(getApplicationContext()).showAd(ShareActivity.this, "banner", adLayout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Close handler given to the ad: it hides both the ad frame and its
                            // divider.
                            MobclickAgent.onEvent(ShareActivity.this, "close_native_ad");
                            frameAdLayout.setVisibility(View.GONE);
                            adDivider.setVisibility(View.GONE);
                        }
                    });

                    // The frame stays visible only when an ad object came back and it actually
                    // added a view to adLayout; in every other case control falls through to the
                    // hide steps below.
                    if (bannerAd != null) {
                        frameAdLayout.setVisibility(View.VISIBLE);
                        adDivider.setVisibility(View.VISIBLE);
                        MobclickAgent.onEvent(ShareActivity.this, "ad_download_sticker_show");
                        if (adLayout.getChildCount() != 0)
                            return;
                    }
                    frameAdLayout.setVisibility(View.GONE);
                    adDivider.setVisibility(View.GONE);
                }
            }, 2000);
        }

        // CameraX-only variant that shows the "download_sticker" slot after 2 seconds, if
        // shouldShowAd allows it and prime-month is off.
        if (PackageChecker.isCameraX(getPackageName())) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppDialogs.shouldShowAd(ShareActivity.this)
                            || PreferenceManager.getDefaultSharedPreferences(ShareActivity.this).getBoolean("is_prime_month",
                            false)) {
                        return;
                    }
                    adLayout.removeAllViews();
                    if (AdManager.getInstance(getApplicationContext()).hasAd("download_sticker")) {
                        bannerAd = AdManager.getInstance(getApplicationContext()).showAd(ShareActivity.this, "download_sticker", adLayout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                frameAdLayout.setVisibility(View.GONE);
                                adDivider.setVisibility(View.GONE);
                            }
                        });

                        // The frame is hidden when no ad object came back or when the ad added no
                        // view, so an empty bar is not left on screen.
                        if (bannerAd == null) {
                            frameAdLayout.setVisibility(View.GONE);
                            adDivider.setVisibility(View.GONE);
                            return;
                        } else {
                            frameAdLayout.setVisibility(View.VISIBLE);
                            adDivider.setVisibility(View.VISIBLE);
                            MobclickAgent.onEvent(ShareActivity.this, "ad_download_sticker_show");
                            if (adLayout.getChildCount() == 0) {
                                frameAdLayout.setVisibility(View.GONE);
                                adDivider.setVisibility(View.GONE);
                                return;
                            }
                        }
                    } else {
                        // Slot not ready: preload it for a later visit and hide the container now.
                        AdManager.getInstance(getApplicationContext()).preloadAds(ShareActivity.this, "download_sticker");
                        frameAdLayout.setVisibility(View.GONE);
                        adDivider.setVisibility(View.GONE);
                    }
                }
            }, 2000);

        }

        // Loading the installed share targets runs off the UI thread; any exception is swallowed,
        // which leaves the four flags at whatever they had been set to.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ImageUtils.shareApps != null && ImageUtils.shareApps.size() > 0) {
                        // Empties the shared static list before it is replaced by a new one under
                        // the class lock below.
                        ImageUtils.shareApps.clear();
                    }
                    synchronized (ShareActivity.class) {
                        ImageUtils.shareApps = ImageUtils.loadShareApps(getApplicationContext());
                        if (ImageUtils.shareApps.size() > 0) {
                            for (AppInfo item : ImageUtils.shareApps) {
                                // Matching uses contains on the package name, so any package name
                                // that includes one of these strings also sets the flag.
                                if (item.packageName.contains("com.facebook.katana")) {
                                    hasFacebook = true;
                                }
                                if (item.packageName.contains("com.instagram.android")) {
                                    hasInstagram = true;
                                }
                                if (item.packageName.contains("com.twitter.android")) {
                                    hasTwitter = true;
                                }
                                if (item.packageName.contains("com.whatsapp")) {
                                    hasWhatsapp = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();


        // Removes the window background, so only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);

        // CameraX builds count saves in "key_count_save" and show the star-rating dialog on the
        // first save ever, then only when RateStarChecker allows it.
        if (PackageChecker.isCameraX(getPackageName())) {
            SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int count = sps.getInt("key_count_save", 0);
            sps.edit().putInt("key_count_save", ++count).apply();
            SharedPreferences fsp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            if (fsp.getBoolean("key_first_save", true)) {
                // The first-save flag is cleared before the dialog is shown, so the first-save
                // case happens only once per install.
                fsp.edit().putBoolean("key_first_save", false).apply();
                RateStarDialog.show(this);
            } else {
                if (RateStarChecker.shouldShow(getApplicationContext())) {
                    RateStarDialog.show(this);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == backUpButton) {
            // Same 500 ms guard as the other branches: a tap at 1400 ms after an accepted one at
            // 1000 ms is ignored (400 <= 500), one at 1600 ms is accepted.
            if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                return;
            }
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            MobclickAgent.onEvent(this, "savepage_click_back");
            lastClickTime = System.currentTimeMillis();
            return;
        }

        if (v == backToHomeButton) {
            if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                return;
            }
            // Sends the local "receiver_finish" broadcast to any receiver registered for it, then
            // closes this screen.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("receiver_finish"));
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            MobclickAgent.onEvent(this, "savepage_click_camera");
            lastClickTime = System.currentTimeMillis();
            return;
        }

        if (v == profileImage) {
            if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                return;
            }
            // The viewer gets the file path plus the preview's on-screen rectangle and scale type;
            // the zero transition afterwards stops the system's default activity animation.
            Intent intent = new Intent(ShareActivity.this, PicViewActivity.class);
            intent.putExtra("image_file", outputPath);
            Rect rect = new Rect();
            profileImage.getGlobalVisibleRect(rect);
            intent.putExtra("rect", rect);
            intent.putExtra("scaleType", profileImage.getScaleType());
            startActivity(intent);
            overridePendingTransition(0, 0);

            lastClickTime = System.currentTimeMillis();
            return;
        }

        if (v == instagramButton) {
            if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                return;
            }

            MobclickAgent.onEvent(this, "savepage_click_share_para", "instagram");

            // Each share button posts its analytics event first, then shares only when the
            // background loader found the matching package; otherwise a toast is shown.
            if (hasInstagram) {
                shareToPackage("com.instagram.android");
            } else {
                try {
                    Toast.makeText(ShareActivity.this, "You have not installed this app", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }

            lastClickTime = System.currentTimeMillis();
            return;
        }

        if (v == twitterButton) {
            if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                return;
            }
            MobclickAgent.onEvent(this, "savepage_click_share_para", "twitter");

            if (hasTwitter) {
                shareToPackage("com.twitter.android");
            } else {
                try {
                    Toast.makeText(ShareActivity.this, "You have not installed this app", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }

            lastClickTime = System.currentTimeMillis();
            return;
        }

        if (v == whatsappButton) {
            if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                return;
            }
            MobclickAgent.onEvent(this, "savepage_click_share_para", "whatsapp");

            if (hasWhatsapp) {
                shareToPackage("com.whatsapp");
            } else {
                try {
                    Toast.makeText(ShareActivity.this, "You have not installed this app", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }

            lastClickTime = System.currentTimeMillis();
            return;
        }

        if (v == facebookButton) {
            if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                return;
            }
            MobclickAgent.onEvent(this, "savepage_click_share_para", "facebook");

            if (hasFacebook) {
                shareToPackage("com.facebook.katana");
            } else {
                try {
                    Toast.makeText(ShareActivity.this, "You have not installed this app", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }

            lastClickTime = System.currentTimeMillis();
            return;
        }

        if (v == moreShareButton) {
            if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                return;
            }
            MobclickAgent.onEvent(this, "savepage_click_share");

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // A null path or a path that is not an existing regular file leads to the "Error!"
            // toast instead of the chooser.
            File f = outputPath != null ? new File(outputPath) : null;

            if (f != null && f.exists() && f.isFile()) {
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, getMediaUri(f));
                } else {
                    shareIntent.setType("image/*");
                    Uri uri = Uri.fromFile(f);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "");

                // NEW_TASK is set on the inner share intent, and the chooser wraps it.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, "Share"));
            } else {
                try {
                    Toast.makeText(ShareActivity.this, "Error!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
            lastClickTime = System.currentTimeMillis();
            return;
        }

        // The four promo buttons differ only in the package id passed to openInPlayStore.
        if (v == cameraXButton) {
            if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                return;
            }
            openInPlayStore(this, "com.phont.zxl");
            lastClickTime = System.currentTimeMillis();
            return;
        }

        if (v == s9CameraButton) {
            if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                return;
            }
            openInPlayStore(this, "com.camera.s9.camera");
            lastClickTime = System.currentTimeMillis();
            return;
        }

        if (v == mixCameraButton) {
            if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                return;
            }
            openInPlayStore(this, "com.camera.mix.camera");
            lastClickTime = System.currentTimeMillis();
            return;
        }
        if (v == oneS10CameraButton) {
            if ((System.currentTimeMillis() - lastClickTime) <= 500) {
                return;
            }
            openInPlayStore(this, "com.camera.one.s10.camera");
            lastClickTime = System.currentTimeMillis();
            return;
        }
    }

    private Uri getMediaUri(File f) {
        String filePath = f.getAbsolutePath();
        String idStr = MediaStore.Images.Media._ID;
        Uri uri = null;
        Cursor mediaCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                , new String[]{idStr}, MediaStore.Images.Media.DATA + "=? "
                , new String[]{filePath}, null);
        // The cursor is closed only in this branch.
        if (mediaCursor != null && mediaCursor.moveToFirst()) {
            int id = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
            mediaCursor.close();
        } else {
            if (f.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // The new row gets only the DATA column; the returned Uri comes from the insert.
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }else {
                uri = null;
            }
        }
        return uri;
    }

    private static void openInPlayStore(Context context, String packageName) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + packageName));
        i.setPackage("com.android.vending");
        if (!tryStartActivity(context, i)) {
            // Retry without Google Play
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            // Clearing the package lets any browser or other app take the web URL.
            i.setPackage(null);
            if (!tryStartActivity(context, i)) {
                try {
                    Toast.makeText(context, context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns false only for ActivityNotFoundException; any other exception from startActivity
     * reaches the caller.
     */
    private static boolean tryStartActivity(Context context, Intent i) {
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Shares outputPath to one package through the chooser. A null path does nothing; a path that
     * is not an existing file still sends the intent, without EXTRA_STREAM. Every exception is
     * swallowed.
     */
    private void shareToPackage(String packageName) {
        try {
            if (outputPath != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                File file = new File(outputPath);
                if (file.exists() && file.isFile()) {
                    // Same Uri choice as in the more-share branch: MediaStore content Uri from API
                    // 24, file Uri before that.
                    if (Build.VERSION.SDK_INT >= 24) {
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, getMediaUri(file));
                    } else {
                        shareIntent.setType("image/*");
                        Uri uri = Uri.fromFile(file);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                }
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                // Restricting the intent to one package limits the chooser to activities of that
                // package.
                shareIntent.setPackage(packageName);

                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same exit animation and event as the back-up button,
        // without the 500 ms guard.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            MobclickAgent.onEvent(this, "savepage_click_back");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();

        final String ZXL = "com.nice.photo.editor";
        final String BGP = "com.photo.collage.photo.grid";
        String pkgName = getPackageName();

        // The rating counter runs only when the package name is one of these two values.
        if (!ZXL.equals(pkgName) && !BGP.equals(pkgName))
            return;

        // RateDialog.rateCount is static, so it keeps counting across ShareActivity instances;
        // when it reaches exactly 20 and neither rateClicked nor rateLater is set, the dialog is
        // shown and the count restarts at 0.
        RateDialog.rateCount ++;
        final int MAX_RATE_COUNT = 20;
        if (RateDialog.rateCount == MAX_RATE_COUNT) {
            if (!RateDialog.rateClicked && !RateDialog.rateLater){
                RateDialog.showRateDialog(this);
                // If either flag is set, the count is not reset and keeps rising past 20, so the
                // == test does not match again.
                RateDialog.rateCount = 0;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShareActivity");
        MobclickAgent.onResume(this);

        // Hides the prime entry once remove-ad or prime-month is set, for example after a purchase
        // made from the broadcast-opened prime view; primeView is null on OneS10 builds, hence the
        // check.
        if ((PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false))) {
            if (primeView != null) {
                primeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page and session started in onResume.
        MobclickAgent.onPageEnd("ShareActivity");
        MobclickAgent.onPause(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
        }
        if (PackageChecker.isCameraX(getPackageName()))
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_editor_item_activity"));

        // Clears the flags so a later use of this instance does not read values found by this
        // load.
        hasFacebook = false;
        hasInstagram = false;
        hasTwitter = false;
        hasWhatsapp = false;


        if (profileImage != null) {
            Drawable d = profileImage.getDrawable();
            if (d != null) {
                // Detaching the drawable's callback and clearing the background drop references
                // from the drawable to the view being destroyed.
                d.setCallback(null);
            }
            profileImage.setBackground(null);
            profileImage = null;
        }


        // Only CameraX among the three excluded builds shows a banner, so only it destroys
        // "download_sticker" and preloads it; the other packages destroy and preload "banner".
        // Nothing is preloaded when no banner was shown.
        if (PackageChecker.isMixCamera(getPackageName()) || PackageChecker.isCameraX(getPackageName()) || PackageChecker.isOneS10Camera(
                getPackageName())) {
            if (PackageChecker.isCameraX(getPackageName())) {
                if (bannerAd != null) {
                    bannerAd.destroy();
                    AdManager.getInstance(getApplicationContext()).preloadAds(ShareActivity.this, "download_sticker");
                }
            }
        } else {
            if (bannerAd != null) {
                bannerAd.destroy();
                AdManager.getInstance(getApplicationContext()).preloadAds(ShareActivity.this, "banner");
            }
        }
    }
}
