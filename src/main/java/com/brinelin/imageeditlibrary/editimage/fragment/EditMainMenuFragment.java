/*
 * Runs the editor's main tool menu. It inflates one of two menu layouts, points fourteen tool
 * buttons at one click handler, and on most clicks moves the host EditImageActivity's view pager
 * to that tool's page and prepares the matching fragment and panels through the activity's public
 * fields. Most tool paths then broadcast receiver_btn_click with the tool's display name through
 * LocalBroadcastManager and log MobclickAgent events; many broadcast receiver_btn_click_fail when
 * no activity is set. onActivityCreated may play a slide-in of the button row, counted in static
 * ImageUtils state and capped by a stored preference. onResume, after a delay, reads preference
 * flags and can jump straight to stickers, or to filters with a preset filter type.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.util.ImageUtils;
import com.base.common.util.LogUtil;
import com.base.common.util.PackageChecker;
import com.blan.utilcode.util.a_2;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.adapter.BorderAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.ColorAdapterHolder;
import com.brinelin.imageeditlibrary.editimage.utils.DimensionUtil;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.umeng.analytics.MobclickAgent;

/**
 * The fragment is itself the click listener for every menu button, so onClick tells the buttons
 * apart by comparing the clicked view with the stored button fields.
 */
public class EditMainMenuFragment extends BaseEditFragment2 implements View.OnClickListener {
    public static final String TAG = "com.brinelin.imageeditlibrary.editimage.fragment.m";
    /**
     * Each click path and shortcut checks this for null before touching the activity's views and
     * fragments. While it is null, the open methods and most onClick branches broadcast
     * receiver_btn_click_fail and do not switch pages.
     */
    public EditImageActivity activity;
    /**
     * Inflated once and kept for the fragment's lifetime. onActivityCreated looks up every button
     * inside it, and onCreateView always sets it before that runs.
     */
    private View mainMenuView;
    /**
     * The row holding the tool buttons, and the target of both intro animations.
     */
    private LinearLayout itemLayout;
    /**
     * All button fields are bound in onActivityCreated and compared by identity in onClick. A
     * clicked view that matches none of them only triggers hideEditPanel.
     */
    private LinearLayout stickersButton;
    private LinearLayout filterButton;
    private LinearLayout cropButton;
    private LinearLayout rotateButton;
    private LinearLayout textButton;
    private LinearLayout tagButton;
    private LinearLayout shapeButton;
    private LinearLayout paintButton;
    private LinearLayout adjustButton;
    private LinearLayout tiltShiftButton;
    private LinearLayout vignetteButton;
    private LinearLayout backgroundButton;
    private LinearLayout borderButton;
    private LinearLayout gotoBeautyButton;


    /**
     * introAnimatorSet jumps the row off-screen in zero time. Its end listener then builds and
     * starts slideAnimatorSet to bring the row back.
     */
    private AnimatorSet introAnimatorSet;
    private AnimatorSet slideAnimatorSet;
    /**
     * Both animators are replaced inside the intro's end listener, so once the intro has finished
     * they refer to the slide-back animations.
     */
    private ObjectAnimator translationAnimator;
    private ObjectAnimator alphaAnimator;

    /**
     * Returns a fresh fragment with no arguments. The activity field is not set here, so until it
     * is assigned the click paths find a null activity.
     */
    public static EditMainMenuFragment newInstance() {
        return new EditMainMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated fragment view reuses the cached view, so the layout choice below is made
        // only once per fragment instance.
        if (mainMenuView == null) {
            // The layout depends on PackageChecker.checkPackage applied to the value from a_2.a().
            // Both layouts need every button id looked up in onActivityCreated, or findViewById
            // returns null and setOnClickListener throws.
            if (PackageChecker.checkPackage(a_2.a())) {
                // Inflated with a null parent, so the container is not used and the root's layout_
                // attributes from XML are not applied.
                mainMenuView = inflater.inflate(R.layout.fragment_edit_image_main_menu, null);
            } else {
                mainMenuView = inflater.inflate(R.layout.fragment_edit_image_main_menu_s9, null);
            }
        }


        return mainMenuView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The lookups run after the view exists. Because mainMenuView is cached, each later call
        // rebinds the same views again.
        itemLayout = (LinearLayout) mainMenuView.findViewById(R.id.item_layout);

        stickersButton = (LinearLayout) mainMenuView.findViewById(R.id.btn_stickers);
        filterButton = (LinearLayout) mainMenuView.findViewById(R.id.btn_fliter);
        cropButton = (LinearLayout) mainMenuView.findViewById(R.id.btn_crop);
        rotateButton = (LinearLayout) mainMenuView.findViewById(R.id.btn_rotate);
        textButton = (LinearLayout) mainMenuView.findViewById(R.id.btn_text);
        tagButton = (LinearLayout) mainMenuView.findViewById(R.id.btn_tag);
        shapeButton = (LinearLayout) mainMenuView.findViewById(R.id.btn_shape);
        paintButton = (LinearLayout) mainMenuView.findViewById(R.id.btn_paint);
        adjustButton = (LinearLayout) mainMenuView.findViewById(R.id.btn_colormatrix);
        tiltShiftButton = (LinearLayout) mainMenuView.findViewById(R.id.btn_tiltshift);
        vignetteButton = (LinearLayout) mainMenuView.findViewById(R.id.btn_vignette);
        backgroundButton = (LinearLayout) mainMenuView.findViewById(R.id.btn_background);
        borderButton = (LinearLayout) mainMenuView.findViewById(R.id.btn_border);
        gotoBeautyButton = (LinearLayout) mainMenuView.findViewById(R.id.goto_beauty);

        // One listener, this fragment, serves all fourteen buttons, so a click on any of them ends
        // up in onClick.
        stickersButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
        adjustButton.setOnClickListener(this);
        tiltShiftButton.setOnClickListener(this);
        vignetteButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        borderButton.setOnClickListener(this);
        gotoBeautyButton.setOnClickListener(this);

        // ImageUtils.shouldAnimate and ImageUtils.animationCount are static state shared with
        // other code. The intro is tried at most once each time shouldAnimate is raised, because
        // this block lowers it whenever a context exists.
        if (ImageUtils.shouldAnimate) {
            Context context = getContext();
            if (context != null) {
                // The intro plays only while fewer than three plays have been counted in this
                // process and the stored flag is absent. The flag carries the limit across process
                // restarts, while the counter only lasts within one process.
                if (ImageUtils.animationCount < 3) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                    if (!pref.getBoolean("is_edit_anim_three_times", false)) {
                        introAnimatorSet = new AnimatorSet();
                        slideAnimatorSet = new AnimatorSet();

                        // This set has zero duration. translationX jumps from 0 to -1000 px and
                        // alpha stays 0 from start to end, so the row is hidden off to the left at
                        // once.
                        translationAnimator = ObjectAnimator
                                .ofFloat(itemLayout, "translationX", 0, -1000);
                        alphaAnimator = ObjectAnimator.ofFloat(itemLayout,
                                "alpha", 0, 0);
                        introAnimatorSet.setDuration(0);
                        introAnimatorSet.play(translationAnimator).with(alphaAnimator);
                        // The slide-back is built and started only from the intro's end listener,
                        // which keeps the jump and the slide in order.
                        introAnimatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                // Runs from -1000 px back to 0 with alpha held at 1. After a 300
                                // ms start delay the row slides in over 1200 ms, which is 1500 ms
                                // from the start in all.
                                translationAnimator = ObjectAnimator
                                        .ofFloat(itemLayout, "translationX", -1000, 0);
                                alphaAnimator = ObjectAnimator.ofFloat(itemLayout,
                                        "alpha", 1, 1);
                                slideAnimatorSet.setStartDelay(300);
                                slideAnimatorSet.setDuration(1200);
                                slideAnimatorSet.play(translationAnimator).with(alphaAnimator);
                                slideAnimatorSet.start();
                            }
                        });
                        introAnimatorSet.start();
                        // Counted when the intro starts, not when the slide ends. Example: with
                        // counts 0, 1 and 2 the intro plays each time, and the third play raises
                        // the count to 3.
                        ImageUtils.animationCount++;
                    }
                }
                // This check sits outside the count test, so a count that reached 3 on this call
                // is saved at once. Later calls find the flag and skip the intro. Any call made
                // while the count is 3 writes the flag again.
                if (ImageUtils.animationCount == 3) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                    pref.edit().putBoolean("is_edit_anim_three_times", true).apply();
                }
                // Lowered only when a context was present. With no context the flag stays raised,
                // and the next onActivityCreated tries again.
                ImageUtils.shouldAnimate = false;
            }
        }
    }

    /**
     * Delay for the shortcut check posted from onResume. It is set there just before the post
     * reads it.
     */
    private long delayMillis;

    @Override
    public void onResume() {
        super.onResume();
        // Reads the same stored flag as the intro. While the intro may still play, the delay is
        // 1500 ms, equal to the intro's 300 ms start delay plus its 1200 ms slide. Otherwise it is
        // 200 ms.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());

        if(!pref.getBoolean("is_edit_anim_three_times", false)) {
            delayMillis = 1500;
        } else {
            delayMillis = 200;
        }

        // new Handler() binds to the calling thread's looper. onResume runs on the main thread, so
        // the check below runs there too, delayMillis later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by the time the delay ends. getContext then returns
                // null and nothing opens.
                if (getContext() != null) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                    // Flags are tested in a fixed order; the first true one wins and returns, so
                    // at most one tool opens per resume. The six sticker flags all lead to the
                    // same hideEditPanel and openStickers calls and, unlike the filter flags, are
                    // not cleared here.
                    if (pref.getBoolean("edit_emoji", false)) {
                        // Any exception from opening is caught and ignored, and the return still
                        // runs afterwards, so later flags are not tried.
                        try {
                            hideEditPanel();
                            openStickers();
                        } catch (Exception e) {
                        }
                        return;
                    }
                    if (pref.getBoolean("edit_face", false)) {
                        try {
                            hideEditPanel();
                            openStickers();
                        } catch (Exception e) {
                        }
                        return;
                    }
                    if (pref.getBoolean("edit_glass", false)) {
                        try {
                            hideEditPanel();
                            openStickers();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    if (pref.getBoolean("edit_love", false)) {
                        try {
                            hideEditPanel();
                            openStickers();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    if (pref.getBoolean("edit_flicker", false)) {
                        try {
                            hideEditPanel();
                            openStickers();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    if (pref.getBoolean("edit_star", false)) {
                        try {
                            hideEditPanel();
                            openStickers();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    // Each filter flag is cleared with apply before opening, so that shortcut
                    // fires once. apply writes to disk in the background, but the in-memory
                    // preferences read false straight away, so the next resume does not repeat it.
                    if(pref.getBoolean("edit_filter_retro", false)) {
                        final SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("edit_filter_retro", false).apply();
                        try {
                            // FilterListFragment.filterType is a static field. It is set before
                            // openFilters, so it is already in place when openFilters calls reload
                            // on the filter list.
                            FilterListFragment.filterType = "outside_r";
                            hideEditPanel();
                            openFilters();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    if(pref.getBoolean("edit_filter_classic", false)) {
                        final SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("edit_filter_classic", false).apply();
                        try {
                            FilterListFragment.filterType = "blackwhite";
                            hideEditPanel();
                            openFilters();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    if(pref.getBoolean("edit_filter_festive", false)) {
                        final SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("edit_filter_festive", false).apply();
                        try {
                            FilterListFragment.filterType = "life";
                            hideEditPanel();
                            openFilters();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    if(pref.getBoolean("edit_filter_mellow", false)) {
                        final SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("edit_filter_mellow", false).apply();
                        try {
                            FilterListFragment.filterType = "portrait_m";
                            hideEditPanel();
                            openFilters();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    if(pref.getBoolean("edit_filter_blonde", false)) {
                        final SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("edit_filter_blonde", false).apply();
                        try {
                            FilterListFragment.filterType = "portrait_b";
                            hideEditPanel();
                            openFilters();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    if(pref.getBoolean("edit_filter_vibrant", false)) {
                        final SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("edit_filter_vibrant", false).apply();
                        try {
                            FilterListFragment.filterType = "outside_v";
                            hideEditPanel();
                            openFilters();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    if(pref.getBoolean("edit_filter_seaside", false)) {
                        final SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("edit_filter_seaside", false).apply();
                        try {
                            FilterListFragment.filterType = "seaside_a";
                            hideEditPanel();
                            openFilters();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    if(pref.getBoolean("edit_filter_foodie", false)) {
                        final SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("edit_filter_foodie", false).apply();
                        try {
                            FilterListFragment.filterType = "foodie_a";
                            hideEditPanel();
                            openFilters();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    if(pref.getBoolean("edit_filter_chromatic", false)) {
                        final SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("edit_filter_chromatic", false).apply();
                        try {
                            FilterListFragment.filterType = "stilllife_c";
                            hideEditPanel();
                            openFilters();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    if(pref.getBoolean("edit_filter_minimumism", false)) {
                        final SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("edit_filter_minimumism", false).apply();
                        try {
                            FilterListFragment.filterType = "architecture_m";
                            hideEditPanel();
                            openFilters();
                        } catch (Exception e) {
                        }
                        return;
                    }

                    // The last shortcut. If none of the flags is true, the runnable ends without
                    // opening anything.
                    if(pref.getBoolean("edit_filter_season", false)) {
                        final SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("edit_filter_season", false).apply();
                        try {
                            FilterListFragment.filterType = "season";
                            hideEditPanel();
                            openFilters();
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            }
        }, delayMillis);


    }

    /**
     * Hides the activity's subtitleText, and does nothing while activity is null. onClick calls it
     * first for every click, and every onResume shortcut calls it before opening.
     */
    public final void hideEditPanel() {
        if(activity != null) {
            activity.subtitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Single entry point for every button. Most branches set the view pager to a fixed page and
     * activity.currentMode to the same number, prepare that page's fragment, send
     * receiver_btn_click and an edit_click_ event, then send a newuser_operation_para event while
     * new_user_statistics reads true, its default.
     */
    @Override
    public void onClick(View v) {
        hideEditPanel();
        if (v == stickersButton) {
            openStickers();
            if (activity != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                // new_user_statistics defaults to true, so this extra event is sent in every
                // branch until something stores false under that key.
                if (pref.getBoolean("new_user_statistics", true)) {
                    MobclickAgent.onEvent(activity, "newuser_operation_para", "edit-sticker");
                }
            }
        } else if (v == filterButton) {
            openFilters();
            if (activity != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                if (pref.getBoolean("new_user_statistics", true)) {
                    MobclickAgent.onEvent(activity, "newuser_operation_para", "edit-filter");
                }
                return;
            }
        } else if (v == cropButton) {
            // The whole crop branch sits inside this check. A null activity therefore skips
            // everything here, including the receiver_btn_click_fail broadcast that other branches
            // send.
            if(activity != null) {
                // Among the menu branches, only crop makes the activity's top bar visible.
                activity.topBar.setVisibility(View.VISIBLE);
                Intent intent = new Intent("receiver_btn_click");
                // btn_name carries the tool's localized title from resources. The crop title is
                // sent before the crop page is prepared, unlike the other branches, which prepare
                // first.
                intent.putExtra("btn_name", getResources().getString(R.string.crop));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                // The edit_click_ event is logged with getContext(), while the new-user event
                // further down uses the activity.
                MobclickAgent.onEvent(getContext(), "edit_click_crop");
                try {
                    if (activity != null) {
                        if (activity.viewPager != null) {
                            // Page 3 belongs to crop, and currentMode below is set to the same
                            // number.
                            activity.viewPager.setCurrentItem(3);
                        }
                        if (activity.blendFragment != null) {
                            BlendFragment cropFragment = activity.blendFragment;
                            cropFragment.activity.currentMode = 3;
                            // The source bitmap is shown and fitted to the screen first, so
                            // getBitmapRect returns the fitted on-screen rectangle used as the
                            // starting crop area.
                            cropFragment.activity.mainImageView.setImageBitmap(cropFragment.activity.sourceBitmap);
                            cropFragment.activity.mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                            cropFragment.bitmapRect = cropFragment.activity.mainImageView.getBitmapRect();
                            // If the view reports no bitmap rectangle, the crop panel's rect and
                            // cropRatio keep their earlier values.
                            if (cropFragment.bitmapRect != null) {
                                cropFragment.activity.cropPanel.setCropRect(cropFragment.bitmapRect);
                                // Width over height of the fitted rectangle. Example: a 900 by 600
                                // px rect gives a cropRatio of 1.5.
                                cropFragment.cropRatio = cropFragment.bitmapRect.width() / cropFragment.bitmapRect.height();
                            }
                            cropFragment.activity.filterContainer.setVisibility(View.VISIBLE);
                            cropFragment.cropPanel = cropFragment.activity.cropPanel;
                            // Free crop is shown as selected each time crop opens.
                            cropFragment.freeCropIcon.setImageResource(R.drawable.ic_crop_free_select);
                            cropFragment.freeCropText.setTextColor(-14561894);
                        }
                    } else {
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                    }
                } catch (Exception e) {
                }
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                if (pref.getBoolean("new_user_statistics", true)) {
                    MobclickAgent.onEvent(activity, "newuser_operation_para", "edit-crop");
                }
                return;
            }
        } else if (v == rotateButton) {
            try {
                if (activity != null) {
                    if (activity.viewPager != null) {
                        // Page and mode 4 for rotate.
                        activity.viewPager.setCurrentItem(4);
                    }
                    if (activity.rotateFragment != null) {
                        RotateFragment rotateFragment = activity.rotateFragment;
                        rotateFragment.activity.currentMode = 4;
                        rotateFragment.activity.mainImageView.setImageBitmap(rotateFragment.activity.sourceBitmap);
                        rotateFragment.activity.mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        // Rotation works on a mutable copy (copy with isMutable true), so
                        // sourceBitmap itself is untouched. With a null source, rotateBitmap keeps
                        // whatever it held before.
                        if (rotateFragment.activity.sourceBitmap != null) {
                            rotateFragment.rotateBitmap = rotateFragment.activity.sourceBitmap
                                    .copy(rotateFragment.activity.sourceBitmap.getConfig(), true);
                        }
                        // ShowRunnable runs 80 ms later on this thread's looper, so it runs only
                        // after the rest of this branch, including the broadcast, has finished.
                        new Handler().postDelayed(new RotateFragment.ShowRunnable(rotateFragment), 80L);
                        rotateFragment.activity.filterContainer.setVisibility(View.GONE);
                    }
                    // Sent whenever the activity exists, even if rotateFragment is null and
                    // nothing was prepared.
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.rotate));
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_rotate");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) {
            }
            if (activity != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                if (pref.getBoolean("new_user_statistics", true)) {
                    MobclickAgent.onEvent(activity, "newuser_operation_para", "edit-rotate");
                }
                return;
            }
        } else if (v == textButton) {
            try {
                if (activity != null) {
                    if (activity.viewPager != null) {
                        // Page and mode 5 for text.
                        activity.viewPager.setCurrentItem(5);
                    }
                    if (activity.tiltShiftFragment != null) {
                        // The text page's TextFragment is held in activity.tiltShiftFragment.
                        TextFragment addTextFragment = activity.tiltShiftFragment;
                        addTextFragment.activity.currentMode = 5;
                        addTextFragment.activity.mainImageView.setImageBitmap(addTextFragment.activity.sourceBitmap);
                        // Scaling is switched on for mainImageView here, and no display type is
                        // set, unlike the fitted views in the other branches.
                        addTextFragment.activity.mainImageView.setScaleEnabled(true);
                        addTextFragment.textStickerView.setVisibility(View.VISIBLE);
                        // Clears the previous input and hides the option layout each time text
                        // opens.
                        addTextFragment.inputText.setText("");
                        addTextFragment.activity.filterContainer.setVisibility(View.GONE);
                        addTextFragment.optionLayout.setVisibility(View.GONE);
                        addTextFragment.activity.compareButton.setVisibility(View.GONE);
                        // Hands the compare button, now hidden, to the text sticker view.
                        addTextFragment.textStickerView.setCompareBtn(addTextFragment.activity.compareButton);
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.text));
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_text");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) {
            }
            if (activity != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                if (pref.getBoolean("new_user_statistics", true)) {
                    MobclickAgent.onEvent(activity, "newuser_operation_para", "edit-text");
                }
                return;
            }
        } else if (v == tagButton) {
            // openTagEditor covers the page switch, the broadcasts and the null-activity case.
            // This branch adds only the new-user event.
            openTagEditor();
            if (activity != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                if (pref.getBoolean("new_user_statistics", true)) {
                    MobclickAgent.onEvent(activity, "newuser_operation_para", "edit-tag");
                }
                return;
            }
        } else if (v == shapeButton) {
            try {
                if (activity != null) {
                    if (activity.viewPager != null) {
                        // Page and mode 8.
                        activity.viewPager.setCurrentItem(8);
                    }
                    if (activity.doodleFragment != null) {
                        DoodleFragment2 shapeFragment = activity.doodleFragment;
                        // The DoodleFragment2 draws on the activity's framePanel, which becomes
                        // its doodleView.
                        shapeFragment.doodleView = shapeFragment.activity.framePanel;
                        shapeFragment.activity.currentMode = 8;
                        shapeFragment.activity.mainImageView.setImageBitmap(shapeFragment.activity.sourceBitmap);
                        shapeFragment.activity.mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        // mainImageView is hidden and the doodle view shown in its place. Its
                        // getWidth and getHeight below still return the last laid-out size,
                        // because no layout pass runs in between.
                        shapeFragment.activity.mainImageView.setVisibility(View.GONE);
                        shapeFragment.activity.doodleFragment.doodleView.setVisibility(View.VISIBLE);
                        Bitmap bitmap = shapeFragment.activity.sourceBitmap;
                        if (bitmap != null) {
                            // Screen size in pixels, read from the default display's metrics.
                            Display defaultDisplay = ((WindowManager) shapeFragment.getContext().getApplicationContext()
                                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                            DisplayMetrics metrics = new DisplayMetrics();
                            defaultDisplay.getMetrics(metrics);
                            int screenWidth = metrics.widthPixels;
                            Display heightDisplay = ((WindowManager) shapeFragment.getContext().getApplicationContext()
                                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                            DisplayMetrics heightMetrics = new DisplayMetrics();
                            heightDisplay.getMetrics(heightMetrics);
                            int screenHeight = heightMetrics.heightPixels;
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            int viewWidth = shapeFragment.activity.mainImageView.getWidth();
                            int viewHeight = shapeFragment.activity.mainImageView.getHeight();
                            float bitmapWidth = width;
                            float bitmapHeight = height;
                            // Aspect ratio as width over height. Each scaling case below sets one
                            // side and derives the other from it.
                            float ratio = bitmapWidth * 1.0F / bitmapHeight;
                            // fit the bitmap to the screen or the image view, keeping its aspect ratio
                            if (width >= screenWidth && height <= screenHeight) {
                                // Case one, a bitmap at least as wide as the screen and no taller:
                                // width becomes the screen width minus 32 dp. Example: a 1080 px
                                // screen at density 3 gives 1080 - 96 = 984, so a 2000 by 1000
                                // bitmap (ratio 2) becomes 984 by 492.
                                LogUtil.log();
                                int targetWidth = screenWidth
                                        - Math.round(DimensionUtil.dpToPx(shapeFragment.getContext()
                                        .getApplicationContext(), 32.0F));
                                bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, Math.round(targetWidth / ratio), true);
                            } else if (width < screenWidth && height < screenHeight
                                    || width > screenWidth && height > screenHeight) {
                                // Case two, both sides smaller than the screen or both larger: the
                                // bitmap fits inside mainImageView less 32 dp of width and 82 dp
                                // of height. Example at density 3 with a 1080 by 1500 view: the
                                // limits are 984 by 1254, so an 800 by 600 bitmap becomes 984 by
                                // 738.
                                LogUtil.log();
                                int targetWidth = viewWidth - Math.round(DimensionUtil.dpToPx(shapeFragment.getContext()
                                        .getApplicationContext(), 32.0F));
                                float maxWidth = targetWidth;
                                int targetHeight = viewHeight - Math.round(DimensionUtil.dpToPx(shapeFragment.getContext()
                                        .getApplicationContext(), 82.0F));
                                float maxHeight = targetHeight;
                                // Compares the width and height scale factors, and the smaller one
                                // decides which side is pinned to its limit. In the example,
                                // 984/800 = 1.23 is below 1254/600 = 2.09, so width is pinned. On
                                // a tie the else branch pins height.
                                if (maxWidth * 1.0F / bitmapWidth < 1.0F * maxHeight / bitmapHeight) {
                                    bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, Math.round(maxWidth / ratio), true);
                                } else {
                                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(maxHeight * ratio), targetHeight, true);
                                }
                            } else if (height > screenHeight && width < screenWidth) {
                                // Case three, taller than the screen but narrower: height becomes
                                // the screen height minus 32 dp and width follows the ratio.
                                // Example: a 1920 px screen at density 3 gives 1824, so a 1000 by
                                // 2400 bitmap becomes 760 by 1824.
                                LogUtil.log();
                                int targetHeight = screenHeight
                                        - Math.round(DimensionUtil.dpToPx(shapeFragment.getContext()
                                        .getApplicationContext(), 32.0F));
                                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(targetHeight * ratio), targetHeight, true);
                            } else {
                                // The bitmap stays unscaled here. Only two cases reach this point:
                                // width equal to the screen width with a taller height, or a
                                // narrower width with height equal to the screen height.
                                LogUtil.log();
                                LogUtil.log();
                                LogUtil.log();
                                LogUtil.log();
                                LogUtil.log();
                            }
                        }
                        // Receives the scaled copy, or sourceBitmap itself, possibly null, when no
                        // scaling ran.
                        shapeFragment.doodleView.setBitmap(bitmap);
                        shapeFragment.activity.filterContainer.setVisibility(View.GONE);
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.shape));
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_shape");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) {
            }
            if (activity != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                if (pref.getBoolean("new_user_statistics", true)) {
                    MobclickAgent.onEvent(activity, "newuser_operation_para", "edit-shape");
                }
                return;
            }
        } else if (v == paintButton) {
            try {
                if (activity != null) {
                    if (activity.viewPager != null) {
                        // Page and mode 6 for paint. Its DoodleFragment is held in
                        // activity.textStickerFragment.
                        activity.viewPager.setCurrentItem(6);
                    }
                    if (activity.textStickerFragment != null) {
                        DoodleFragment paintFragment = activity.textStickerFragment;
                        // the paint panel is set up only the first time it is shown
                        if (paintFragment.isFirstShow) {
                            // Borrows the activity's doodle view, undo and compare buttons and
                            // stroke seekbar, then binds the fragment's own views from its
                            // mainView. If mainView is not yet inflated, findViewById throws and
                            // the catch below drops the rest of this branch.
                            paintFragment.doodleView = paintFragment.activity.doodleView;
                            paintFragment.undoButton = paintFragment.activity.undoButton;
                            paintFragment.compareButton = paintFragment.activity.compareButton;
                            paintFragment.sizeBar = paintFragment.activity.paintStrokeWidthSeekbar;
                            paintFragment.doodleView.setOnDoodlerTouchListener(new DoodleFragment.DoodlerTouchListener(paintFragment));
                            paintFragment.colorList = (RecyclerView) paintFragment.mainView.findViewById(R.id.paint_color_list);
                            paintFragment.paintIcon = (ImageView) paintFragment.mainView.findViewById(R.id.paint);
                            paintFragment.eraserIcon = (ImageView) paintFragment.mainView.findViewById(R.id.paint_eraser);
                            paintFragment.eraserLayout = (LinearLayout) paintFragment.mainView.findViewById(R.id.ll_eraser);
                            paintFragment.paintLayout = (LinearLayout) paintFragment.mainView.findViewById(R.id.ll_paint);
                            paintFragment.paintText = (TextView) paintFragment.mainView.findViewById(R.id.tv_doodle_paint);
                            paintFragment.eraserText = (TextView) paintFragment.mainView.findViewById(R.id.tv_doodle_eraser);
                            paintFragment.colorList.setHasFixedSize(false);
                            LinearLayoutManager manager = new LinearLayoutManager(paintFragment.getContext());
                            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            paintFragment.colorList.setLayoutManager(manager);
                            // The color picker row scrolls horizontally and is backed by a
                            // ColorAdapterHolder that takes the fragment as its callback.
                            paintFragment.colorAdapter = new ColorAdapterHolder(paintFragment.getContext(), paintFragment);
                            paintFragment.colorList.setAdapter(paintFragment.colorAdapter);
                            paintFragment.eraserLayout.setOnClickListener(paintFragment);
                            paintFragment.paintLayout.setOnClickListener(paintFragment);
                            // A new Paint with anti-aliasing, dithering and bitmap filtering on.
                            paintFragment.paint = new Paint();
                            paintFragment.paint.setAntiAlias(true);
                            paintFragment.paint.setDither(true);
                            paintFragment.paint.setFilterBitmap(true);
                            paintFragment.compareButton.setOnTouchListener(new DoodleFragment.CompareTouchListener(paintFragment));
                            // Starting ink is white with a 3 dp stroke, which is 9 px at density
                            // 3. Both are set before initPaintMode runs.
                            paintFragment.doodleView.setColor(Color.WHITE);
                            float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F,
                                    paintFragment.getResources().getDisplayMetrics());
                            paintFragment.doodleView.setStrokeWidth(strokeWidth);
                            paintFragment.initPaintMode();
                            // The seekbar runs from 0 to 25 dp in whole pixels and starts at half.
                            // Example at density 3: max 75 and progress 37, after integer
                            // division. The size listener is attached before the progress is set.
                            int maxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0F,
                                    paintFragment.getResources().getDisplayMetrics());
                            paintFragment.sizeBar.setMax(maxSize);
                            paintFragment.sizeBar.setOnProgressChangedListener(new DoodleFragment.BrushSizeListener(paintFragment));
                            paintFragment.sizeBar.setProgress(maxSize / 2);
                            // Cleared only after the whole setup succeeds. If any step throws,
                            // isFirstShow stays true and the setup runs again on the next click.
                            paintFragment.isFirstShow = false;
                        }
                        paintFragment.activity.currentMode = 6;
                        // Runs on every entry: the compare view shows the current source, fitted
                        // to the screen, with scaling off.
                        paintFragment.activity.compareImageView.setImageBitmap(paintFragment.activity.sourceBitmap);
                        paintFragment.activity.compareImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        paintFragment.activity.compareImageView.setScaleEnabled(false);
                        paintFragment.activity.filterContainer.setVisibility(View.GONE);
                        new Handler().postDelayed(new DoodleFragment.ShowRunnable(paintFragment), 80L);
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.doodle));
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_doodle");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) {
            }
            if (activity != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                if (pref.getBoolean("new_user_statistics", true)) {
                    MobclickAgent.onEvent(activity, "newuser_operation_para", "edit-doodle");
                }
                return;
            }
        } else if (v == adjustButton) {
            try {
                if (activity != null) {
                    if (activity.viewPager != null) {
                        // Page and mode 9. The AdjustFragment in activity.shapeFragment is
                        // prepared only when its own activity reference is non-null; otherwise
                        // just the page switch and broadcasts happen.
                        activity.viewPager.setCurrentItem(9);
                    }
                    if (activity.shapeFragment != null) {
                        AdjustFragment colorMatrixFragment = activity.shapeFragment;
                        if (colorMatrixFragment.activity != null) {
                            colorMatrixFragment.activity.currentMode = 9;
                            colorMatrixFragment.activity.mainImageView.setImageBitmap(colorMatrixFragment.activity.sourceBitmap);
                            colorMatrixFragment.activity.mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                            // The compare view is loaded with the source, fitted and with scaling
                            // off, then left hidden.
                            colorMatrixFragment.activity.compareImageView.setImageBitmap(colorMatrixFragment.activity.sourceBitmap);
                            colorMatrixFragment.activity.compareImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                            colorMatrixFragment.activity.compareImageView.setScaleEnabled(false);
                            colorMatrixFragment.activity.compareImageView.setVisibility(View.GONE);
                            new Handler().postDelayed(new AdjustFragment.ShowRunnable(colorMatrixFragment), 80L);
                            colorMatrixFragment.activity.filterContainer.setVisibility(View.GONE);
                            colorMatrixFragment.activity.compareButton.setVisibility(View.GONE);
                            // The detail layout starts hidden each time adjust opens.
                            colorMatrixFragment.detailLayout.setVisibility(View.GONE);
                        }
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.adjust));
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_adjust");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) {
            }
            if (activity != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                if (pref.getBoolean("new_user_statistics", true)) {
                    MobclickAgent.onEvent(activity, "newuser_operation_para", "edit-adjust");
                }
                return;
            }
        } else if (v == tiltShiftButton) {
            try {

                if (activity != null) {
                    if (activity.viewPager != null) {
                        // Page and mode 10. The TiltShiftFragment is held in
                        // activity.frameFragment.
                        activity.viewPager.setCurrentItem(10);
                    }
                    if (activity.frameFragment != null) {
                        TiltShiftFragment tiltShiftFragment = activity.frameFragment;
                        tiltShiftFragment.activity.currentMode = 10;
                        tiltShiftFragment.activity.mainImageView.setImageBitmap(tiltShiftFragment.activity.sourceBitmap);
                        tiltShiftFragment.activity.mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        // mainImageView is hidden and tiltShiftPanel is shown in its place a few
                        // lines below.
                        tiltShiftFragment.activity.mainImageView.setVisibility(View.GONE);
                        TiltShiftImageView tiltShiftView = tiltShiftFragment.activity.tiltShiftPanel;
                        Bitmap bitmap = tiltShiftFragment.activity.sourceBitmap;
                        try {
                            // If the progress dialog fails to show, the error is ignored and the
                            // rest of the setup still runs.
                            tiltShiftView.progressDialog.show();
                        } catch (Exception e) {
                        }
                        tiltShiftView.bitmap = bitmap;
                        // The panel only gets a bitmap that is live. With a null or recycled
                        // source the displayed image is left as it was, though the blur thread
                        // below still starts.
                        if (tiltShiftView.bitmap != null && !tiltShiftView.bitmap.isRecycled()) {
                            tiltShiftView.setImageBitmap(tiltShiftView.bitmap);
                        }
                        tiltShiftView.setOnTouchListener(tiltShiftView);
                        // Each entry starts a new background thread on blurRunnable and keeps it
                        // in blurThread, replacing the earlier reference.
                        tiltShiftView.blurThread = new Thread(tiltShiftView.blurRunnable);
                        tiltShiftView.blurThread.start();
                        tiltShiftFragment.activity.tiltShiftPanel.setVisibility(View.VISIBLE);
                        tiltShiftFragment.activity.filterContainer.setVisibility(View.GONE);
                        // performClick runs the radial button's own click handler, so radial mode
                        // is chosen through the fragment's code. The seekbar then starts at 50.
                        tiltShiftFragment.radialButton.performClick();
                        tiltShiftFragment.seekBar.setProgress(50);
                        tiltShiftFragment.optionsPanel.setVisibility(View.VISIBLE);
                        tiltShiftFragment.progressLabel.setVisibility(View.GONE);
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.tilt_shift));
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_tilt-shift");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) {
            }
            if (activity != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                if (pref.getBoolean("new_user_statistics", true)) {
                    MobclickAgent.onEvent(activity, "newuser_operation_para", "edit-blur");
                }
                return;
            }
        } else if (v == vignetteButton) {
            try {
                if (activity != null) {
                    if (activity.viewPager != null) {
                        // Page and mode 11. The PaintFragment held in activity.paintFragment is
                        // prepared with the vignette panel.
                        activity.viewPager.setCurrentItem(11);
                    }
                    if (activity.paintFragment != null) {
                        PaintFragment vignetteFragment = activity.paintFragment;
                        vignetteFragment.activity.currentMode = 11;
                        vignetteFragment.activity.mainImageView.setImageBitmap(vignetteFragment.activity.sourceBitmap);
                        vignetteFragment.activity.mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        vignetteFragment.activity.compareImageView.setImageBitmap(vignetteFragment.activity.sourceBitmap);
                        vignetteFragment.activity.compareImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        vignetteFragment.activity.compareImageView.setScaleEnabled(false);
                        vignetteFragment.activity.compareImageView.setVisibility(View.GONE);
                        // The fitted rectangle is read after setImageBitmap and FIT_TO_SCREEN and
                        // before mainImageView is hidden. It is then passed to vignettePanel
                        // through setBitmapRectF.
                        RectF bitmapRect = vignetteFragment.activity.mainImageView.getBitmapRect();
                        vignetteFragment.activity.mainImageView.setVisibility(View.GONE);
                        vignetteFragment.activity.vignettePanel.setBitmapRectF(bitmapRect);
                        VignetteImageView vignetteView = vignetteFragment.activity.vignettePanel;
                        // vignettePanel gets the sourceBitmap reference itself, fitted to the
                        // screen.
                        vignetteView.bitmap = vignetteFragment.activity.sourceBitmap;
                        vignetteView.setImageBitmap(vignetteView.bitmap);
                        vignetteView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                        vignetteFragment.activity.vignettePanel.setVisibility(View.VISIBLE);
                        // filterContainer stays visible for vignette, as for crop and border; the
                        // other tool branches here hide it.
                        vignetteFragment.activity.filterContainer.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new PaintFragment.ShowRunnable(vignetteFragment), 80L);
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.vignette));
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_vignette");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) {
            }
            if (activity != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                if (pref.getBoolean("new_user_statistics", true)) {
                    MobclickAgent.onEvent(activity, "newuser_operation_para", "edit-vignette");
                }
                return;
            }
        } else if (v == backgroundButton) {
            try {
                if (activity != null) {
                    if (activity.viewPager != null) {
                        activity.viewPager.setCurrentItem(12);
                    }
                    if (activity.stickerFragment != null) {
                        // Page 12. enterBackgroundMode on the fragment in activity.stickerFragment
                        // does the background setup, and this branch does not change currentMode.
                        activity.stickerFragment.enterBackgroundMode();
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.edit_background));
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_background");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) {
            }
            if (activity != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                if (pref.getBoolean("new_user_statistics", true)) {
                    MobclickAgent.onEvent(activity, "newuser_operation_para", "edit-background");
                }
                return;
            }
        } else if (v == borderButton) {
            try {
                if (activity != null) {
                    if (activity.viewPager != null) {
                        // Page and mode 13. The BorderFragment is held in activity.textFragment.
                        activity.viewPager.setCurrentItem(13);
                    }
                    if (activity.textFragment != null) {
                        BorderFragment borderFragment = activity.textFragment;
                        borderFragment.activity.currentMode = 13;
                        // Needs a live source bitmap. It is copied into a mutable originalBitmap,
                        // and the border list gets a new layout manager, adapter and click
                        // listener on every entry.
                        if (borderFragment.activity.sourceBitmap != null && !borderFragment.activity.sourceBitmap.isRecycled()) {
                            borderFragment.originalBitmap = borderFragment.activity.sourceBitmap
                                    .copy(borderFragment.activity.sourceBitmap.getConfig(), true);
                            borderFragment.activity.mainImageView.setImageBitmap(borderFragment.activity.sourceBitmap);
                            borderFragment.activity.mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                            borderFragment.activity.compareImageView.setImageBitmap(borderFragment.activity.sourceBitmap);
                            borderFragment.activity.compareImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                            borderFragment.activity.compareImageView.setScaleEnabled(false);
                            borderFragment.borderView = borderFragment.activity.borderPanel;
                            borderFragment.layoutManager = new LinearLayoutManager(borderFragment.getContext());
                            borderFragment.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            borderFragment.borderAdapter = new BorderAdapter(borderFragment);
                            borderFragment.borderList.setLayoutManager(borderFragment.layoutManager);
                            borderFragment.borderList.setAdapter(borderFragment.borderAdapter);
                            borderFragment.borderAdapter.onItemClickListener = new BorderFragment.BorderClickListener(borderFragment);
                            new Handler().postDelayed(new BorderFragment.ShowRunnable(borderFragment), 80L);
                            borderFragment.activity.filterContainer.setVisibility(View.VISIBLE);
                            borderFragment.activity.compareButton.setVisibility(View.VISIBLE);
                        } else {
                            if (borderFragment.getActivity() != null) {
                                try {
                                    Toast.makeText(borderFragment.getActivity(), R.string.edit_error, Toast.LENGTH_SHORT)
                                            .show();
                                } catch (Exception e) {
                                }
                            }
                            borderFragment.backToMain();
                        }
                    }
                    Intent intent = new Intent("receiver_btn_click");
                    intent.putExtra("btn_name", getResources().getString(R.string.border));
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    MobclickAgent.onEvent(getContext(), "edit_click_border");
                } else {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
                }
            } catch (Exception e) {
            }
            if (activity != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                if (pref.getBoolean("new_user_statistics", true)) {
                    MobclickAgent.onEvent(activity, "newuser_operation_para", "edit-border");
                }
                return;
            }
        } else if (v == gotoBeautyButton) {
            // Broadcasts edit_to_beauty, then finishes the editor activity. No analytics event is
            // sent, and a null activity does nothing.
            if (activity != null) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("edit_to_beauty"));
                activity.finish();
            }
        }

    }

    /**
     * 处理贴图与特效
     */
    private void openStickers() {
        // Page 1. setupStickers runs when effectFragment exists. Used by the sticker button and by
        // all six sticker shortcuts in onResume.
        try {
            if (activity != null) {
                if (activity.viewPager != null) {
                    activity.viewPager.setCurrentItem(1);
                }
                if (activity.effectFragment != null) {
                    activity.effectFragment.setupStickers();
                }
                Intent intent = new Intent("receiver_btn_click");
                intent.putExtra("btn_name", getResources().getString(R.string.stickers));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                MobclickAgent.onEvent(getContext(), "edit_click_stickers");
            } else {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 切换到滤镜
     */
    private void openFilters() {
        // Page 2. reload is called after any filterType that an onResume shortcut set, and it runs
        // on every filter entry, not only on shortcuts.
        try {
            if (activity != null) {
                if (activity.viewPager != null) {
                    activity.viewPager.setCurrentItem(2);
                }
                if (activity.filterListFragment != null) {
                    activity.filterListFragment.reload();
                }
                Intent intent = new Intent("receiver_btn_click");
                intent.putExtra("btn_name", getResources().getString(R.string.fliter));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                MobclickAgent.onEvent(getContext(), "edit_click_fliter");
            } else {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Moves to page 7 and enters the tag editor. Exceptions are dropped, as in the other open
     * methods.
     */
    public void openTagEditor() {
        // Page 7. hideTextEditor is called on tagFragment when it exists, before the
        // receiver_btn_click broadcast is sent.
        try {
            if (activity != null) {
                if (activity.viewPager != null) {
                    activity.viewPager.setCurrentItem(7);
                }
                if (activity.tagFragment != null) {
                    activity.tagFragment.hideTextEditor();
                }
                Intent intent = new Intent("receiver_btn_click");
                intent.putExtra("btn_name", getResources().getString(R.string.tag));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                MobclickAgent.onEvent(getContext(), "edit_click_tag");
            } else {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("receiver_btn_click_fail"));
            }
        } catch (Exception e) {
        }
    }

}
