/*
 * Runs the main menu of the beauty screen. Most taps reset the main image and broadcast the tool's
 * title as a local "fragment_name" intent. They then move the activity's bottom pager to that
 * tool's page and prepare the tool's fragment or view, all held by the BeautyActivity in the
 * activity field. That field must be set before clicks or resume work run, and exceptions inside a
 * handler are caught and dropped. On creation the item row may play a slide-in hint, counted in
 * ImageUtils and switched off in default shared preferences after three plays. On each resume,
 * one-shot preference flags can open the lipstick, hair colour or a makeup panel after a delay,
 * and CompareButtonListener and HairColorViewListener serve the teeth whitening tool.
 */
package image.beauty.com.imagebeauty.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.util.ImageUtils;
import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;
import com.midalia.common.util.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.view.BigEyesView;
import image.beauty.com.imagebeauty.view.SlimFaceView;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener for its own menu rows: initView registers this instance on each
 * row, and onClick tells them apart by comparing the clicked view with the stored fields, so each
 * field must hold the exact view found in rootView.
 */
public final class BeautyMainFragment extends BaseBeautyFragment implements View.OnClickListener {
    /**
     * Public and never assigned in this class; every handler reads the activity's pager, views,
     * bitmaps and tool fragments through it, and onDestroy sets it to null.
     */
    public BeautyActivity activity;

    /**
     * Inflated once in onCreateView and reused on later calls until onDestroy sets it back to
     * null; initView finds every menu row in it.
     */
    private View rootView;
    /**
     * Row of menu items that the first-run hint slides in from the left; it is found in initView
     * like the clickable rows.
     */
    private LinearLayout itemLayout;
    private LinearLayout retouchLayout;//美容
    private LinearLayout beautyFilterLayout;//滤镜
    private LinearLayout smootherLayout;//磨皮
    private LinearLayout brightSkinLayout;//美白
    private LinearLayout skinColorLayout;//肤色
    private LinearLayout hairColorLayout;//染头发
    private LinearLayout lipColorLayout;//唇彩
    private LinearLayout teethWhiteLayout;//牙齿
    private LinearLayout bigEyesLayout;//大眼
    private LinearLayout slimFaceLayout;//瘦脸
    private LinearLayout brightEyesLayout;//亮眼睛
    private LinearLayout absLayout;//腹部
    private LinearLayout pecsLayout;//胸部
    private LinearLayout armLayout;//手臂
    private LinearLayout eyeBrowLayout;//眉毛
    private LinearLayout eyeLashLayout;//睫毛
    private LinearLayout eyeShadowLayout;//眼影
    private LinearLayout contactsLayout;//美瞳
    private LinearLayout blushLayout;//腮红
    private LinearLayout gotoEditLayout;//去编辑
    /**
     * Mutable copy of the main bitmap made when teeth whitening opens and handed to the colour
     * view's init; it is recycled when set-up fails and in onDestroy, and keeps its previous value
     * when the main bitmap is null or recycled.
     */
    private Bitmap teethBackupBitmap;
    /**
     * Animators for the first-run hint: animatorSet moves the item row off to the left and makes
     * it transparent in zero time, and delayAnimatorSet then plays the slide back in;
     * translationAnimator and alphaAnimator are reassigned between the two stages.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator translationAnimator;
    private ObjectAnimator alphaAnimator;
    private AnimatorSet delayAnimatorSet;
    /**
     * Delay in milliseconds before onResume's posted check of the one-shot panel flags; recomputed
     * on every resume.
     */
    private long delayMillis ;

    /**
     * Builds the fragment with no arguments bundle; the activity field is not set here, so the
     * caller has to assign it before the fragment handles clicks or resumes.
     */
    public static BeautyMainFragment newInstance() {
        final BeautyMainFragment fragment = new BeautyMainFragment();
        return fragment;
    }

    @Nullable
    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   @Nullable final ViewGroup container,
                                   @Nullable final Bundle savedInstanceState) {
        // Inflation happens only when no view is cached, so later calls before onDestroy return
        // the same view tree; it is inflated with a null parent and the framework attaches the
        // returned view to the container.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.main_fragment, null);
        }
        return rootView;
    }

    @Override
    public final void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to run before the hint below, which targets itemLayout, and before any
        // click, since onClick compares against the fields it fills; it relies on rootView already
        // being set by onCreateView.
        initView();
        // The hint is considered only while the shared ImageUtils.showBeautyAnim flag is true, and
        // the flag is cleared at the end of this block, so it runs at most once each time that
        // flag is raised.
        if (ImageUtils.showBeautyAnim && null != getContext()) {
            int anim_times = ImageUtils.beautyAnimCount;
            // Two gates limit the hint to three plays: the static beautyAnimCount, and the
            // preference is_beauty_anim_three_times, which survives restarts. Example: with the
            // count at 0, 1 and 2 the hint plays and the count becomes 1, 2 and 3; at 3 the
            // preference is written below, so later runs skip even when the count is back below
            // three.
            if (anim_times < 3){
                boolean isThreeTimes = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("is_beauty_anim_three_times", false);
                if (!isThreeTimes){
                    animatorSet = new AnimatorSet();
                    delayAnimatorSet = new AnimatorSet();
                    // First stage: a zero-duration set moves the row 600 pixels to the left and
                    // sets its alpha to 0 (both alpha values are 0), hiding it before the
                    // slide-in.
                    translationAnimator = ObjectAnimator.ofFloat(itemLayout, "translationX", 0.0f, -600f);
                    alphaAnimator = ObjectAnimator.ofFloat(itemLayout,"alpha",0.0f,0.0f);
                    animatorSet.setDuration(0);
                    animatorSet.play(translationAnimator).with(alphaAnimator);
                    animatorSet.start();
                    // When the first set ends, the listener builds the second stage: after 200 ms
                    // the row slides from -600 back to 0 over 1000 ms while alpha is held at 1, so
                    // it stays fully opaque throughout the slide.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            translationAnimator = ObjectAnimator.ofFloat(itemLayout, "translationX",-600f, 0.0f);
                            alphaAnimator = ObjectAnimator.ofFloat(itemLayout,"alpha",1.0f,1.0f);
                            delayAnimatorSet.setStartDelay(200);
                            delayAnimatorSet.setDuration(1000);
                            delayAnimatorSet.play(translationAnimator).with(alphaAnimator);
                            delayAnimatorSet.start();
                        }
                    });
                    // Counted only when the hint is started, not when the gates above skip it.
                    ImageUtils.beautyAnimCount = ImageUtils.beautyAnimCount +1;
                }
            }
            // Checked outside the gate so the preference is written on the call where the count
            // reaches 3, and again on any later call that sees exactly 3; commit writes it
            // synchronously.
            if (ImageUtils.beautyAnimCount == 3){
               PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("is_beauty_anim_three_times", true).commit();
            }
            ImageUtils.showBeautyAnim = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 1000 ms wait applies while the three-play preference is still false, the same case
        // in which onActivityCreated can start the slide-in (200 ms delay plus 1000 ms); once it
        // is true, 200 ms is used.
        boolean isThreeTimes = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("is_beauty_anim_three_times", false);
        if (!isThreeTimes){
            delayMillis = 1000;
        }else {
            delayMillis = 200;
        }
        // Handler() binds to the calling thread's looper, here the main thread, so the panel
        // switch runs on the UI thread after delayMillis; a new task is posted on every resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by the time this runs; getContext() is then null
                // and nothing is done.
                if (null != getContext()) {
                    // One-shot requests stored as boolean preferences are checked in a fixed
                    // order: lipstick, hair colour, eye shadow, eyelash, eyebrow, blush. Only the
                    // first flag found true is handled before the method returns, so any other set
                    // flags remain and are handled one per later resume.
                    boolean isLipstick = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("beauty_lipstick", false);
                    if (isLipstick) {
                        // The flag is cleared before the panel is opened, so a failure swallowed
                        // by the catch below still does not reopen the panel on the next resume;
                        // apply writes asynchronously.
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("beauty_lipstick", false).apply();
                        try {
                            // Resets the main image before switching tools, the same first step
                            // onClick takes.
                            if (activity.mainImageView != null){
                                activity.mainImageView.resetImage();
                            }
                            final Intent fragmentNameIntent = new Intent("fragment_name");
                            fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.lipstick));
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);
                            // Shares the lipstick path with a tap on the lip row, but without the
                            // analytics event sent there.
                            showLipstickPanel();
                        } catch (Exception e) {
                        }
                        return;
                    }
                    boolean isHairColor = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("beauty_haircolor", false);
                    if (isHairColor) {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("beauty_haircolor", false).apply();
                        try {
                            if (activity.mainImageView != null){
                                activity.mainImageView.resetImage();
                            }
                            final Intent fragmentNameIntent = new Intent("fragment_name");
                            fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.hair_color));
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);
                            // Same path as a tap on the hair colour row, through
                            // showHairColorPanel, without its analytics event.
                            showHairColorPanel();
                        } catch (Exception e) {
                        }
                        return;
                    }
                    boolean isShadow = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("beauty_shadow", false);
                    if (isShadow) {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("beauty_shadow", false).apply();
                        try {
                            if (activity.mainImageView != null){
                                activity.mainImageView.resetImage();
                            }
                            final Intent fragmentNameIntent = new Intent("fragment_name");
                            fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_eye_shadow));
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);
                            // Page 11 is the same makeup page that onMenuItemClicked opens. The
                            // mode set below must match the value used there: 5 eye shadow, 4
                            // eyelash, 7 eyebrow, 8 blush.
                            if (activity.bottomPager != null) {
                                activity.bottomPager.setCurrentItem(11);
                            }
                            if (activity.makeupFragment != null) {
                                activity.makeupFragment.mode = 5;
                                activity.makeupFragment.onShow();
                            }
                        } catch (Exception e) {
                        }
                        return;
                    }
                    boolean isEyeLash = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("beauty_eyelash", false);
                    if (isEyeLash) {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("beauty_eyelash", false).apply();
                        try {
                            if (activity.mainImageView != null){
                                activity.mainImageView.resetImage();
                            }
                            final Intent fragmentNameIntent = new Intent("fragment_name");
                            fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_eye_lash));
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);
                            if (activity.bottomPager != null) {
                                activity.bottomPager.setCurrentItem(11);
                            }
                            if (activity.makeupFragment != null) {
                                activity.makeupFragment.mode = 4;
                                activity.makeupFragment.onShow();
                            }
                        } catch (Exception e) {
                        }
                        return;
                    }
                    boolean isEyeBrow = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("beauty_eyebrow", false);
                    if (isEyeBrow) {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("beauty_eyebrow", false).apply();
                        try {
                            if (activity.mainImageView != null){
                                activity.mainImageView.resetImage();
                            }
                            final Intent fragmentNameIntent = new Intent("fragment_name");
                            fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_eye_brow));
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                            if (activity.bottomPager != null) {
                                activity.bottomPager.setCurrentItem(11);
                            }
                            if (activity.makeupFragment != null) {
                                activity.makeupFragment.mode = 7;
                                activity.makeupFragment.onShow();
                            }
                        } catch (Exception e) {
                        }
                        return;
                    }
                    // Blush is the last flag checked; if none of the six is set, the task ends
                    // without changing anything.
                    boolean isBlush = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("beauty_blush", false);
                    if (isBlush) {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("beauty_blush", false).apply();
                        try {
                            if (activity.mainImageView != null){
                                activity.mainImageView.resetImage();
                            }
                            final Intent fragmentNameIntent = new Intent("fragment_name");
                            fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_blush));
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                            if (activity.bottomPager != null) {
                                activity.bottomPager.setCurrentItem(11);
                            }
                            if (activity.makeupFragment != null) {
                                activity.makeupFragment.mode = 8;
                                activity.makeupFragment.onShow();
                            }
                        } catch (Exception e) {
                        }
                        return;
                    }
                }
            }
        }, delayMillis);

    }

    /**
     * Binds each menu row from rootView and registers this fragment as its click listener; an id
     * absent from the main_fragment layout gives null and the following setOnClickListener call
     * throws.
     */
    private void initView() {
        itemLayout = rootView.findViewById(R.id.item_layout);
        retouchLayout = rootView.findViewById(R.id.ll_retouch);
        retouchLayout.setOnClickListener(this);

        beautyFilterLayout = rootView.findViewById(R.id.ll_beauty_filter);
        beautyFilterLayout.setOnClickListener(this);

        smootherLayout = rootView.findViewById(R.id.ll_smoother);
        smootherLayout.setOnClickListener(this);

        brightSkinLayout = rootView.findViewById(R.id.ll_bright_skin);
        brightSkinLayout.setOnClickListener(this);

        skinColorLayout = rootView.findViewById(R.id.ll_skin_color);
        skinColorLayout.setOnClickListener(this);

        hairColorLayout = rootView.findViewById(R.id.ll_hair_color);
        hairColorLayout.setOnClickListener(this);

        lipColorLayout = rootView.findViewById(R.id.ll_lip_color);
        lipColorLayout.setOnClickListener(this);

        teethWhiteLayout = rootView.findViewById(R.id.ll_teeth_white);
        teethWhiteLayout.setOnClickListener(this);

        bigEyesLayout = rootView.findViewById(R.id.ll_big_eyes);
        bigEyesLayout.setOnClickListener(this);

        slimFaceLayout = rootView.findViewById(R.id.ll_slim_face);
        slimFaceLayout.setOnClickListener(this);

        brightEyesLayout = rootView.findViewById(R.id.ll_bright_eyes);
        brightEyesLayout.setOnClickListener(this);

        absLayout = rootView.findViewById(R.id.ll_abs);
        absLayout.setOnClickListener(this);

        pecsLayout = rootView.findViewById(R.id.ll_pecs);
        pecsLayout.setOnClickListener(this);

        armLayout = rootView.findViewById(R.id.ll_arm);
        armLayout.setOnClickListener(this);

        eyeBrowLayout = rootView.findViewById(R.id.ll_eye_brow);
        eyeBrowLayout.setOnClickListener(this);

        eyeLashLayout = rootView.findViewById(R.id.ll_eye_lash);
        eyeLashLayout.setOnClickListener(this);

        eyeShadowLayout = rootView.findViewById(R.id.ll_eye_shadow);
        eyeShadowLayout.setOnClickListener(this);

        contactsLayout = rootView.findViewById(R.id.ll_contacts);
        contactsLayout.setOnClickListener(this);

        blushLayout = rootView.findViewById(R.id.ll_blush);
        blushLayout.setOnClickListener(this);

        // The edit entry is a row too; onClick handles it without the fragment_name broadcast.
        gotoEditLayout = rootView.findViewById(R.id.goto_edit);
        gotoEditLayout.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View view) {
        // Every tap first resets the main image view if it exists; a null activity throws here and
        // is caught, and the tap still goes on to its branch.
        try {
            if (activity.mainImageView != null){
                activity.mainImageView.resetImage();
            }
        } catch (Exception e) {
        }
        // Rows are matched with equals against the fields set in initView. Each branch broadcasts
        // a local fragment_name intent carrying the tool's title, selects the tool's page in
        // bottomPager and prepares the tool; pages used are retouch 7, filter 8, smoother 6,
        // bright skin 3, skin colour 4, big eyes 5, slim face 9, and 1, 2 and 11 through the
        // helpers.
        if (view.equals(retouchLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.retouch));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);
                if (activity.bottomPager != null) {
                    activity.bottomPager.setCurrentItem(7);
                }
                if (activity.retouchFragment != null) {
                    final RetouchFragment retouchFragment = activity.retouchFragment;
                    // The retouch tool gets a mutable copy of the main bitmap in the same config,
                    // a separate object from mainBitmap; currentFunction 8 is then set and the top
                    // bar and side actions are hidden in favour of functionLayout.
                    retouchFragment.srcBitmap = retouchFragment.activity.mainBitmap.copy(retouchFragment.activity.mainBitmap.getConfig(), true);
                    retouchFragment.activity.currentFunction = 8;
                    retouchFragment.activity.topBarLayout.setVisibility(View.GONE);
                    retouchFragment.activity.leftActionView.setVisibility(View.GONE);
                    retouchFragment.activity.rightActionView.setVisibility(View.GONE);
                    retouchFragment.activity.functionLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        } else if (view.equals(beautyFilterLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_filter));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                if (activity.bottomPager != null) {
                    activity.bottomPager.setCurrentItem(8);
                }
                // The filter panel needs no bitmap set-up here; only its onShow is called once the
                // page is selected.
                if (activity.filterFragment != null) {
                    activity.filterFragment.onShow();
                }
                // Analytics events sit at the end of each try block, so they are sent only when
                // the steps before them ran without throwing.
                MobclickAgent.onEvent(activity, "beauty_click_filter");
            } catch (Exception e) {
            }
        } else if (view.equals(smootherLayout)) {
            try {
                // Smoothing and brightening both depend on PhotoProcessing.isSupported(); when it
                // is false a long toast is shown and onClick returns before the title broadcast
                // and page change, so the menu stays as it was.
                if (!PhotoProcessing.isSupported()) {
                    Toast.makeText(getContext(), R.string.unsupport, Toast.LENGTH_LONG).show();
                    return;
                }
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.smoother));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                if (activity.bottomPager != null) {
                    activity.bottomPager.setCurrentItem(6);
                }
                if (activity.smootherFragment != null) {
                    activity.smootherFragment.onShow();
                }
                MobclickAgent.onEvent(activity, "beauty_click_smoother");
            } catch (Exception e) {
            }
        } else if (view.equals(brightSkinLayout)) {
            try {
                if (!PhotoProcessing.isSupported()) {
                    Toast.makeText(getContext(), R.string.unsupport, Toast.LENGTH_LONG).show();
                    return;
                }
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.bright_color));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                if (activity.bottomPager != null) {
                    activity.bottomPager.setCurrentItem(3);
                }
                if (activity.brightSkinFragment != null) {
                    activity.brightSkinFragment.onShow();
                }
                MobclickAgent.onEvent(activity, "beauty_click_brighten");
            } catch (Exception e) {
            }
        } else if (view.equals(skinColorLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.skin_color));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                if (activity.bottomPager != null) {
                    activity.bottomPager.setCurrentItem(4);
                }
                if (activity.skinColorFragment != null) {
                    final SkinColorFragment skinColorFragment = activity.skinColorFragment;
                    // Skin colour sets currentFunction 5, hides whichever of the top bar and side
                    // actions exist, and resets the slider to 50 before capturing pixels.
                    skinColorFragment.activity.currentFunction = 5;
                    if (skinColorFragment.activity.topBarLayout != null) {
                        skinColorFragment.activity.topBarLayout.setVisibility(View.GONE);
                    }
                    if (skinColorFragment.activity.leftActionView != null) {
                        skinColorFragment.activity.leftActionView.setVisibility(View.GONE);
                    }
                    if (skinColorFragment.activity.rightActionView != null) {
                        skinColorFragment.activity.rightActionView.setVisibility(View.GONE);
                    }
                    skinColorFragment.activity.functionLayout.setVisibility(View.VISIBLE);
                    if (skinColorFragment.seekBar != null) {
                        skinColorFragment.seekBar.setProgress(50);
                    }
                    // Pixels are captured only from a live main bitmap; otherwise srcPixels and
                    // dstPixels keep whatever they held. Example: a 1000 x 800 bitmap gives
                    // pixelCount 800000, so each array holds 800000 packed colour ints (about 3.2
                    // MB), and getPixels fills srcPixels row by row with a stride equal to the
                    // width.
                    if (skinColorFragment.activity.mainBitmap != null && !skinColorFragment.activity.mainBitmap.isRecycled()) {
                        skinColorFragment.bitmapWidth = skinColorFragment.activity.mainBitmap.getWidth();
                        skinColorFragment.bitmapHeight = skinColorFragment.activity.mainBitmap.getHeight();
                        final int pixelCount = skinColorFragment.bitmapWidth * skinColorFragment.bitmapHeight;
                        skinColorFragment.srcPixels = new int[pixelCount];
                        skinColorFragment.dstPixels = new int[pixelCount];
                        skinColorFragment.activity.mainBitmap.getPixels(skinColorFragment.srcPixels, 0, skinColorFragment.bitmapWidth,
                                0, 0, skinColorFragment.bitmapWidth, skinColorFragment.bitmapHeight);
                    }
                    skinColorFragment.activity.compareButton.setOnCompareTouchListener(new SkinColorCompareListener(skinColorFragment));
                }
                MobclickAgent.onEvent(activity, "beauty_click_skintone");
            } catch (Exception e) {
            }
        } else if (view.equals(hairColorLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.hair_color));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                showHairColorPanel();
                MobclickAgent.onEvent(activity, "beauty_click_haircolor");
            } catch (Exception e) {
            }
        } else if (view.equals(lipColorLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.lipstick));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                showLipstickPanel();
                MobclickAgent.onEvent(activity, "beauty_click_lipstick");
            } catch (Exception e) {
            }
        } else if (view.equals(teethWhiteLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.teeth_white));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                // currentFunction is set to 3 before prepareFunction is called; teeth whitening is
                // drawn in activity.colorView instead of a pager page, with the bottom pager
                // hidden below.
                activity.currentFunction = 3;
                activity.prepareFunction();

                // a failed copy or setup skips the rest of the set-up but still reports the click
                teethWhite:
                {
                    // The backup copy is made only from a live main bitmap. If the copy throws or
                    // runs out of memory, the catch restores the pager and hides the brush and
                    // colour view. It then recycles whatever teethBackupBitmap still holds, since
                    // the failed copy assigned nothing, returns to the main screen and leaves the
                    // block.
                    if (activity.mainBitmap != null && !activity.mainBitmap.isRecycled()) {
                        try {
                            teethBackupBitmap = activity.mainBitmap.copy(activity.mainBitmap.getConfig(), true);
                        } catch (Exception | OutOfMemoryError e) {
                            if (activity != null) {
                                activity.bottomPager.setVisibility(View.VISIBLE);
                                activity.brushLayout.setVisibility(View.GONE);
                                activity.colorView.clear();
                                activity.colorView.setVisibility(View.GONE);
                                BitmapUtils.recycle(teethBackupBitmap);
                                activity.resetToMain();
                            }
                            break teethWhite;
                        }
                    }
                    // Finger touches on the colour view reveal the compare button, and the compare
                    // button toggles the colour view's show-original flag; both listeners reach
                    // the views through this fragment's activity field.
                    activity.colorView.setOnFingerTouchListener(new HairColorViewListener(BeautyMainFragment.this));
                    activity.compareButton.setOnCompareTouchListener(new CompareButtonListener(BeautyMainFragment.this));
                    // The brush slider and paint width start at 15 with radius 7, and the brush
                    // and eraser icons and the brush label are reset to their starting images.
                    activity.brushSizeSeekBar.setProgress(15);
                    activity.colorView.setPaintWidth(15);
                    activity.colorView.setRadius(7);
                    activity.brushImage.setImageResource(R.drawable.ic_edit_seclect);
                    activity.eraserImage.setImageResource(R.drawable.ic_eraser_beauty);
                    activity.brushText.setText(R.string.text_brush);
                    // The colour view is reset and put in mode 1 before it is shown; the main
                    // image, bottom pager and top bar are hidden so the colour view, drawn with
                    // alpha 127, is the visible editing surface.
                    activity.colorView.reset();
                    activity.colorView.mode = 1;
                    activity.bottomPager.setVisibility(View.GONE);
                    activity.mainImageView.setVisibility(View.GONE);
                    activity.topBarLayout.setVisibility(View.GONE);
                    activity.colorView.setVisibility(View.VISIBLE);
                    activity.colorView.setAlpha(127);
                    try {
                        // init receives 3 and the backup bitmap, which is null if no copy has ever
                        // been made; its failure path matches the copy failure above.
                        activity.colorView.init(3, teethBackupBitmap);
                    } catch (Exception | OutOfMemoryError e) {
                        if (activity != null) {
                            activity.bottomPager.setVisibility(View.VISIBLE);
                            activity.brushLayout.setVisibility(View.GONE);
                            activity.colorView.clear();
                            activity.colorView.setVisibility(View.GONE);
                            BitmapUtils.recycle(teethBackupBitmap);
                            activity.resetToMain();
                        }
                        break teethWhite;
                    }
                    // The same colour 0xF6F9FA is written to the paint colour field and both
                    // setters, and the teeth flag is set before the brush layout and function
                    // layout are made visible.
                    activity.colorView.paintColor = 0xF6F9FA;
                    activity.colorView.setTempPaintColor(0xF6F9FA);
                    activity.colorView.setColorPaintColor(0xF6F9FA);
                    activity.colorView.setIsTeethWhite(true);
                    activity.brushLayout.setVisibility(View.VISIBLE);

                    activity.functionLayout.setVisibility(View.VISIBLE);
                }
                MobclickAgent.onEvent(activity, "beauty_click_teeth");
            } catch (Exception e) {
            }
        } else if (view.equals(bigEyesLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.big_eyes));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                if (activity.bottomPager != null) {
                    activity.bottomPager.setCurrentItem(5);
                }
                bigEyes:
                if (activity.bigEyesFragment != null) {
                    final BigEyesFragment bigEyesFragment = activity.bigEyesFragment;
                    bigEyesFragment.activity.currentFunction = 6;
                    if (bigEyesFragment.activity.mainBitmap != null && !bigEyesFragment.activity.mainBitmap.isRecycled()) {
                        try {
                            bigEyesFragment.srcBitmap = bigEyesFragment.activity.mainBitmap.copy(bigEyesFragment.activity.mainBitmap.getConfig(), true);
                        } catch (Exception | OutOfMemoryError e) {
                            bigEyesFragment.recycleBitmap();
                            if (bigEyesFragment.activity != null) {
                                bigEyesFragment.activity.resetToMain();
                            }
                            break bigEyes;
                        }
                    }
                    bigEyesFragment.activity.compareButton.setOnCompareTouchListener(new BigEyesCompareListener(bigEyesFragment));
                    bigEyesFragment.activity.mainImageView.setVisibility(View.GONE);
                    bigEyesFragment.activity.topBarLayout.setVisibility(View.GONE);
                    bigEyesFragment.activity.leftActionView.setVisibility(View.GONE);
                    bigEyesFragment.activity.rightActionView.setVisibility(View.GONE);
                    bigEyesFragment.activity.bigEyesView.setVisibility(View.VISIBLE);
                    final BigEyesView bigEyesView = bigEyesFragment.activity.bigEyesView;
                    // resultBitmap and originalBitmap point to the same srcBitmap object at entry.
                    // If srcBitmap is still null here (main bitmap null and no earlier copy),
                    // getWidth throws and the outer catch ends the click without the analytics
                    // event.
                    bigEyesView.resultBitmap = bigEyesView.originalBitmap = bigEyesFragment.srcBitmap;
                    bigEyesView.imageWidth = bigEyesView.resultBitmap.getWidth();
                    bigEyesView.imageHeight = bigEyesView.resultBitmap.getHeight();
                    // The undo list starts empty on every entry into the tool.
                    bigEyesView.undoBitmaps = new ArrayList<>();
                    bigEyesView.requestLayout();
                    bigEyesView.invalidate();
                    bigEyesFragment.activity.functionLayout.setVisibility(View.VISIBLE);
                    bigEyesFragment.progressDialog = bigEyesFragment.activity.progressDialog;
                    bigEyesFragment.activity.bigEyesView.setOnBigEyesTouchListener(new BigEyesTouchListener(bigEyesFragment));
                    // Views of the big eyes panel are looked up from that fragment's rootView on
                    // every entry, and their listeners are replaced each time.
                    bigEyesFragment.noFaceText = (TextView) bigEyesFragment.rootView.findViewById(R.id.tv_big_eyes_noface);
                    bigEyesFragment.autoManualImage = (ImageView) bigEyesFragment.rootView.findViewById(R.id.iv_auto_manual);
                    bigEyesFragment.autoManualText = (TextView) bigEyesFragment.rootView.findViewById(R.id.tv_automanual);
                    final FrameLayout seekBarTouchLayout = (FrameLayout) bigEyesFragment.rootView.findViewById(R.id.big_eyes_seekbar_touch_layout);
                    bigEyesFragment.sizeSeekBar = (SeekBar) bigEyesFragment.rootView.findViewById(R.id.sb_big_eyes_size);
                    seekBarTouchLayout.setOnTouchListener(new BigEyesSeekBarTouchListener(bigEyesFragment));
                    bigEyesFragment.sizeSeekBar.setOnSeekBarChangeListener(new BigEyesSeekBarChangeListener(bigEyesFragment));
                    bigEyesFragment.autoManualLayout = (LinearLayout) bigEyesFragment.rootView.findViewById(R.id.ll_auto_manual);
                    bigEyesFragment.autoManualLayout.setOnClickListener(new BigEyesAutoManualClickListener(bigEyesFragment));
                    // Detection starts only when no landmarks exist and the activity still asks
                    // for it. A running task is cancelled first and the image path is passed to
                    // the new task. needDetectFace is then cleared, so later entries take the else
                    // branch even if no landmarks arrive.
                    if (bigEyesFragment.activity.faceLandmarks == null && bigEyesFragment.activity.needDetectFace) {
                        // landmarks are not known yet: detect them in the background first
                        bigEyesFragment.activity.progressDialog.show();
                        if (bigEyesFragment.faceDetectTask != null) {
                            bigEyesFragment.faceDetectTask.cancel(true);
                        }
                        bigEyesFragment.faceDetectTask = bigEyesFragment.new FaceDetectTask();
                        bigEyesFragment.faceDetectTask.execute(new String[]{bigEyesFragment.activity.imagePath});
                        bigEyesFragment.activity.needDetectFace = false;
                    } else {
                        if (bigEyesFragment.activity.hasFace && bigEyesFragment.activity.faceLandmarks != null) {
                            // eyeWidth is the larger of two x-spans, landmarks 56 to 64 and 72 to
                            // 80. Example: x values 100 and 140 give 40, and 200 and 236 give 36,
                            // so eyeWidth is 40; the ternary picks the second span only when it is
                            // at least the first.
                            final int leftEyeWidth = (int) (bigEyesFragment.activity.faceLandmarks.get(64).x - bigEyesFragment.activity.faceLandmarks.get(56).x);
                            final int rightEyeWidth = (int) (bigEyesFragment.activity.faceLandmarks.get(80).x - bigEyesFragment.activity.faceLandmarks.get(72).x);
                            bigEyesFragment.eyeWidth = leftEyeWidth <= rightEyeWidth ? rightEyeWidth : leftEyeWidth;
                            // Each eye centre takes x from one landmark (60 or 76) and y halfway
                            // to a second (68 or 84), minus a quarter of the image view's bitmap
                            // rect top. Example: y values 300 and 320 give 310, and a top of 80
                            // gives 310 - 20 = 290 after truncation to int.
                            final int leftEyeX = (int) bigEyesFragment.activity.faceLandmarks.get(60).x;
                            final double leftEyeY = bigEyesFragment.activity.faceLandmarks.get(60).y
                                    + (bigEyesFragment.activity.faceLandmarks.get(68).y - bigEyesFragment.activity.faceLandmarks.get(60).y) / 2.0;
                            final float leftTop = bigEyesFragment.activity.mainImageView.getBitmapRect().top;
                            bigEyesFragment.leftEyeCenter = new Point(leftEyeX, (int) (leftEyeY - leftTop / 4.0F));
                            final int rightEyeX = (int) bigEyesFragment.activity.faceLandmarks.get(76).x;
                            final double rightEyeY = bigEyesFragment.activity.faceLandmarks.get(76).y
                                    + (bigEyesFragment.activity.faceLandmarks.get(84).y - bigEyesFragment.activity.faceLandmarks.get(76).y) / 2.0;
                            final float rightTop = bigEyesFragment.activity.mainImageView.getBitmapRect().top;
                            bigEyesFragment.rightEyeCenter = new Point(rightEyeX, (int) (rightEyeY - rightTop / 4.0F));
                            // With a face, the slider range is maxEyeSize and it starts at half of
                            // it (integer division, so a max of 15 starts at 7), and the view is
                            // switched to automatic mode.
                            bigEyesFragment.sizeSeekBar.setMax(bigEyesFragment.maxEyeSize);
                            bigEyesFragment.sizeSeekBar.setProgress(bigEyesFragment.sizeSeekBar.getMax() / 2);
                            bigEyesFragment.activity.bigEyesView.setAuto(true);
                        } else {
                            // Without a detected face the slider is shown with the no-face text,
                            // and the view's auto setting is not changed here.
                            bigEyesFragment.sizeSeekBar.setVisibility(View.VISIBLE);
                            bigEyesFragment.noFaceText.setVisibility(View.VISIBLE);
                        }
                        // Both outcomes refresh the mode controls and preview; the detection
                        // branch above does not reach these calls.
                        bigEyesFragment.updateModeView();
                        bigEyesFragment.updatePreview();
                    }
                }
                MobclickAgent.onEvent(activity, "beauty_click_bigeyes");
            } catch (Exception e) {
            }
        } else if (view.equals(slimFaceLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.slim_face));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                if (activity.bottomPager != null) {
                    activity.bottomPager.setCurrentItem(9);
                }
                slimFace:
                if (activity.slimFaceFragment != null) {
                    final SlimFaceFragment slimFaceFragment = activity.slimFaceFragment;
                    // Slim face follows big eyes with currentFunction 10 and page 9: a mutable
                    // copy of the main bitmap, the same failure handling, and the same
                    // labelled-break exit to the analytics event.
                    slimFaceFragment.activity.currentFunction = 10;
                    if (slimFaceFragment.activity.mainBitmap != null && !slimFaceFragment.activity.mainBitmap.isRecycled()) {
                        try {
                            slimFaceFragment.srcBitmap = slimFaceFragment.activity.mainBitmap.copy(slimFaceFragment.activity.mainBitmap.getConfig(), true);
                        } catch (Exception | OutOfMemoryError e) {
                            slimFaceFragment.recycleBitmap();
                            if (slimFaceFragment.activity != null) {
                                slimFaceFragment.activity.resetToMain();
                            }
                            break slimFace;
                        }
                    }
                    slimFaceFragment.activity.compareButton.setOnCompareTouchListener(new SlimFaceCompareListener(slimFaceFragment));
                    slimFaceFragment.activity.mainImageView.setVisibility(View.GONE);
                    slimFaceFragment.activity.topBarLayout.setVisibility(View.GONE);
                    slimFaceFragment.activity.leftActionView.setVisibility(View.GONE);
                    slimFaceFragment.activity.rightActionView.setVisibility(View.GONE);
                    slimFaceFragment.activity.slimFaceView.setVisibility(View.VISIBLE);
                    final SlimFaceView slimFaceView = slimFaceFragment.activity.slimFaceView;
                    final Bitmap srcBitmap = slimFaceFragment.srcBitmap;
                    // The view is reset before the new bitmap is set, its size fields are taken
                    // from that bitmap, and a new touchPoints list drops points from a previous
                    // entry before setupBitmap runs.
                    slimFaceView.reset();
                    slimFaceView.bitmap = srcBitmap;
                    slimFaceView.bitmapWidth = slimFaceView.bitmap.getWidth();
                    slimFaceView.bitmapHeight = slimFaceView.bitmap.getHeight();
                    slimFaceView.touchPoints = new ArrayList<>();
                    slimFaceView.setupBitmap(slimFaceView.bitmap);
                    slimFaceView.requestLayout();
                    slimFaceView.invalidate();
                    slimFaceFragment.activity.functionLayout.setVisibility(View.VISIBLE);
                    slimFaceFragment.progressDialog = slimFaceFragment.activity.progressDialog;
                    slimFaceFragment.noFaceText = (TextView) slimFaceFragment.rootView.findViewById(R.id.tv_slim_face_noface);
                    slimFaceFragment.autoManualText = (TextView) slimFaceFragment.rootView.findViewById(R.id.tv_automanual);
                    slimFaceFragment.autoManualImage = (ImageView) slimFaceFragment.rootView.findViewById(R.id.iv_auto_manual);
                    slimFaceFragment.autoManualLayout = (LinearLayout) slimFaceFragment.rootView.findViewById(R.id.ll_auto_manual);
                    slimFaceFragment.faceModeLayout = (LinearLayout) slimFaceFragment.rootView.findViewById(R.id.ll_face_mode);
                    slimFaceFragment.faceModeText = (TextView) slimFaceFragment.rootView.findViewById(R.id.tv_face_mode);
                    slimFaceFragment.autoManualLayout.setOnClickListener(new SlimFaceAutoManualClickListener(slimFaceFragment));
                    slimFaceFragment.faceModeImage = (ImageView) slimFaceFragment.rootView.findViewById(R.id.iv_face_mode);
                    slimFaceFragment.faceModeLayout.setOnClickListener(new SlimFaceModeClickListener(slimFaceFragment));
                    final FrameLayout seekBarTouchLayout = (FrameLayout) slimFaceFragment.rootView.findViewById(R.id.slim_face_seekbar_touch_layout);
                    slimFaceFragment.sizeSeekBar = (SeekBar) slimFaceFragment.rootView.findViewById(R.id.sb_slim_face_size);
                    seekBarTouchLayout.setOnTouchListener(new SlimFaceSeekBarTouchListener(slimFaceFragment));
                    slimFaceFragment.sizeSeekBar.setOnSeekBarChangeListener(new SlimFaceSeekBarChangeListener(slimFaceFragment));
                    // Same detection rule as big eyes: only when landmarks are absent and
                    // detection is still requested, with any earlier task cancelled and
                    // needDetectFace cleared.
                    if (slimFaceFragment.activity.faceLandmarks == null && slimFaceFragment.activity.needDetectFace) {
                        // landmarks are not known yet: detect them in the background first
                        slimFaceFragment.activity.progressDialog.show();
                        if (slimFaceFragment.faceDetectTask != null) {
                            slimFaceFragment.faceDetectTask.cancel(true);
                        }
                        slimFaceFragment.faceDetectTask = slimFaceFragment.new FaceDetectTask();
                        slimFaceFragment.faceDetectTask.execute(new String[]{slimFaceFragment.activity.imagePath});
                        slimFaceFragment.activity.needDetectFace = false;
                    } else {
                        if (slimFaceFragment.activity.hasFace && slimFaceFragment.activity.faceLandmarks != null) {
                            // The cast binds before the division, so the x-distance from landmark
                            // 22 to 14 is truncated and then halved in integer arithmetic.
                            // Example: x values 500 and 300 give 200, so faceHalfWidth is 100, the
                            // slider max is 50 and the starting progress is 25.
                            slimFaceFragment.faceHalfWidth = (int) (slimFaceFragment.activity.faceLandmarks.get(14).x - slimFaceFragment.activity.faceLandmarks.get(22).x) / 2;
                            slimFaceFragment.leftFacePoint = slimFaceFragment.activity.faceLandmarks.get(22);
                            slimFaceFragment.rightFacePoint = slimFaceFragment.activity.faceLandmarks.get(14);
                            slimFaceFragment.sizeSeekBar.setMax(slimFaceFragment.faceHalfWidth / 2);
                            slimFaceFragment.sizeSeekBar.setProgress(slimFaceFragment.sizeSeekBar.getMax() / 2);
                        } else {
                            // Without landmarks, the face-mode switch is hidden and the no-face
                            // text is shown. The auto/manual switch and the size slider, which
                            // manual mode uses, stay visible.
                            slimFaceFragment.sizeSeekBar.setVisibility(View.VISIBLE);
                            slimFaceFragment.faceModeLayout.setVisibility(View.GONE);
                            slimFaceFragment.noFaceText.setVisibility(View.VISIBLE);
                        }
                        slimFaceFragment.updateModeView();
                        slimFaceFragment.updatePreview();
                    }
                }
                MobclickAgent.onEvent(activity, "beauty_click_facelift");
            } catch (Exception e) {
            }
        } else if (view.equals(absLayout)) {
            try {
                // Each makeup row broadcasts its own title and then calls onMenuItemClicked, which
                // picks the makeup mode and opens page 11.
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_abs));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                onMenuItemClicked(view);
            } catch (Exception e) {
            }
        } else if (view.equals(pecsLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_pecs));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                onMenuItemClicked(view);
            } catch (Exception e) {
            }
        } else if (view.equals(armLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_arm));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                onMenuItemClicked(view);
            } catch (Exception e) {
            }
        } else if (view.equals(eyeBrowLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_eye_brow));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                onMenuItemClicked(view);
            } catch (Exception e) {
            }
        } else if (view.equals(eyeLashLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_eye_lash));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                onMenuItemClicked(view);
            } catch (Exception e) {
            }
        } else if (view.equals(eyeShadowLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_eye_shadow));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                onMenuItemClicked(view);
            } catch (Exception e) {
            }
        } else if (view.equals(contactsLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_contacts));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                onMenuItemClicked(view);
            } catch (Exception e) {
            }
        } else if (view.equals(blushLayout)) {
            try {
                final Intent fragmentNameIntent = new Intent("fragment_name");
                fragmentNameIntent.putExtra("fragment_name", getContext().getResources().getString(R.string.beauty_blush));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(fragmentNameIntent);

                onMenuItemClicked(view);
            } catch (Exception e) {
            }
        } else if (view.equals(gotoEditLayout)) {
            // The edit row sends a local beauty_to_edit intent and finishes the activity, and does
            // nothing once onDestroy has cleared activity.
            if (null != activity){
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("beauty_to_edit"));
                activity.finish();
            }
        }
    }

    /**
     * Opens the hair colour tool on pager page 1. prepareFunction runs after the page switch and
     * only when the pager exists, and onShow runs whenever the hair colour fragment exists. Used
     * by the hair colour row and the resume flag.
     */
    private void showHairColorPanel() {
        if (activity.bottomPager != null) {
            activity.bottomPager.setCurrentItem(1);
            activity.prepareFunction();
        }
        if (activity.hairColorFragment != null) {
            activity.hairColorFragment.onShow();
        }
    }

    /**
     * Opens the lipstick tool on page 2 and calls its onShow; unlike the hair colour path it does
     * not call prepareFunction. Used by the lip row and the resume flag.
     */
    private void showLipstickPanel() {
        if (activity.bottomPager != null) {
            activity.bottomPager.setCurrentItem(2);
        }
        if (activity.lipstickFragment != null) {
            activity.lipstickFragment.onShow();
        }
    }

    /**
     * Maps a makeup item to makeupFragment.mode: abs 1, pecs 2, arm 3, eyelash 4, eye shadow 5,
     * contacts 6, eyebrow 7, blush 8. Any other view gives 0. All of these items share page 11.
     * Abs, pecs and arm send no analytics event.
     */
    private void onMenuItemClicked(final View view) {
        int function = 0;
        if (absLayout.equals(view)) {
            function = 1;
        } else if (pecsLayout.equals(view)) {
            function = 2;
        } else if (armLayout.equals(view)) {
            function = 3;
        } else if (contactsLayout.equals(view)) {
            function = 6;
            MobclickAgent.onEvent(activity, "beauty_click_contact");
        } else if (blushLayout.equals(view)) {
            function = 8;
            MobclickAgent.onEvent(activity, "beauty_click_blush");
        } else if (eyeShadowLayout.equals(view)) {
            function = 5;
            MobclickAgent.onEvent(activity, "beauty_click_shadow");
        } else if (eyeLashLayout.equals(view)) {
            function = 4;
            MobclickAgent.onEvent(activity, "beauty_click_lash");
        } else if (eyeBrowLayout.equals(view)) {
            function = 7;
            MobclickAgent.onEvent(activity, "beauty_click_brow");
        }
        // The page is selected before the mode is written and onShow is called, so the makeup
        // fragment is shown with the mode chosen above.
        if (activity.bottomPager != null) {
            activity.bottomPager.setCurrentItem(11);
        }
        if (activity.makeupFragment != null) {
            activity.makeupFragment.mode = function;
            activity.makeupFragment.onShow();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The teeth backup is recycled here; clearing rootView makes a later onCreateView inflate
        // a new tree, and clearing activity makes later handlers hit their null checks or catch
        // blocks.
        BitmapUtils.recycle(teethBackupBitmap);
        activity = null;
        rootView = null;
    }
}
