/*
 * Lays out the main camera screen in pixels and runs the three-page pager around it. The pixel
 * positions come from the screen size, the saved "preference_ratio" value and measured view
 * heights. onLayoutReady defers the layout pass, positions the shutter, bars, preview and sticker
 * layer, and stores some results in AppDisplay statics (proBarTop, bottomBarTop, topBarHeight,
 * filterPanelOffset); layoutLockExposure later reads two of these. setupViewPager builds the pages
 * (camera fragment, blank middle page, gallery) and must run before selectPage and the page
 * queries. On each page change it hides or restores the camera controls, pauses or resumes the
 * preview, and sets up the gallery the first time it is reached. The class also builds the image
 * picker dialog, loads the photo preview page and swaps icon drawables.
 */
package com.ss.phont.UI;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.abeauty.camerwzl.R;
import com.base.common.util.AppDialogs;
import com.base.common.util.ImageUtils;
import com.base.common.util.LogUtil;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.midalia.singleselector.view.SpeedRecyclerView;
import com.garnolia.ad.AdManager;
import com.progress.loading.LoadingDialog;
import com.ss.phont.MainActivity;
import com.ss.phont.MyRecyclerViewLayoutManager;
import com.ss.phont.ScreenUtils;
import com.ss.phont.UI.adapter.FragmentLeftAdapter;
import com.ss.phont.UI.adapter.FragmentListAdapter;
import com.ss.phont.UI.adapter.ProModeAdapter;
import com.ss.phont.fragment.CameraFragment;
import com.ss.phont.fragment.GalleryFragment;
import com.ss.phont.fragment.HideShareBarClickListener;
import com.ss.phont.fragment.ShowShareBarClickListener;
import com.ss.phont.fragment.LoadPhotosRunnable;
import com.ss.phont.fragment.DeleteClickListener;
import com.ss.phont.fragment.BeautyClickListener;
import com.ss.phont.fragment.EditClickListener;
import com.ss.phont.fragment.InfoClickListener;
import com.ss.phont.fragment.RateClickListener;
import com.ss.phont.fragment.BackToCameraClickListener;
import com.ss.phont.fragment.ShowShareBarAnimatorListener;
import com.ss.phont.fragment.PrimeEntranceClickListener;
import com.ss.phont.fragment.PrimeBannerLayoutClickListener;
import com.ss.phont.fragment.PrimeBannerCloseClickListener;
import com.ss.phont.fragment.BackToFirstPhotoClickListener;
import com.ss.phont.fragment.AlbumClickListener;
import com.ss.phont.fragment.BackToCameraIconClickListener;
import com.ss.phont.fragment.FavoriteClickListener;
import com.ss.phont.fragment.ShareFacebookClickListener;
import com.ss.phont.fragment.ShareInstagramClickListener;
import com.ss.phont.fragment.ShareTwitterClickListener;
import com.ss.phont.fragment.ShareWhatsappClickListener;
import com.ss.phont.fragment.ShareLinkedinClickListener;
import com.ss.phont.fragment.ShareMoreClickListener;
import com.ss.phont.state.AppDisplay;
import com.ss.phont.state.AppState;
import com.ss.phont.state.PhotoCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Controller for camera pages ui.
 * Including {@link CameraFragment}, {@link GalleryFragment}
 * and {@link PageIndicator}, {@link PreviewPageView}, etc.
 */
public final class CameraPagerController extends CameraUiController {

    /**
     * Pager created and filled by setupViewPager; selectPage, initStickerTypes and initStickers
     * check it for null so they can be called before that.
     */
    ViewPager viewPager;

    /**
     * Assigned while setupViewPager builds the page list (page 0); forwardPermissionResult relays
     * permission results to it.
     */
    public CameraFragment cameraFragment;
    /**
     * Page 2 fragment, assigned in setupViewPager; the page-change listener sets up its views
     * lazily on first arrival and scrolls it to item 0 when it is selected.
     */
    public GalleryFragment galleryFragment;
    /**
     * Created lazily by ensureProAdapter; onOrientationChanged and refreshProAdapter both test it
     * for null before rebinding it.
     */
    public ProModeAdapter proAdapter;

    /**
     * Replaced by a newly built dialog on every showImagePicker call.
     */
    private AlertDialog pickerDialog;
    /**
     * Adapter of the picker's image list; refreshImagePicker and setPickerFlag are no-ops until
     * showImagePicker has created it.
     */
    private FragmentLeftAdapter imagePicker;
    /**
     * Inflated on the first showImagePicker call and reused by every later dialog, so its switch
     * and list keep their view objects between calls.
     */
    private View pickerView;

    @Override
    public final void layoutUi() {
        super.layoutUi();
    }

    @Override
    protected final void onOrientationChanged(float orientation) {
        // Both literals are equal, so only the null test matters; the new rotation goes to the
        // adapter and notifyDataSetChanged rebinds every row so the items can redraw at that
        // angle.
        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl") && proAdapter != null) {
            proAdapter.rotation = orientation;
            proAdapter.notifyDataSetChanged();
        }
    }

    public CameraPagerController(MainActivity activity) {
        super(activity);
    }

    /**
     * True until the first deferred layout pass ends; it gates the one-time work: sliding the
     * hide-mode panel and beauty list off to the right, sizing the comparison circle, computing
     * filterPanelOffset and redrawing the filters.
     */
    boolean firstLayout = true;
    /**
     * Index of the blank middle page, which leaves the camera controls visible; onPageSelected
     * compares every selected position with it.
     */
    int defaultPage = 1;

    /**
     * 根据屏幕比例布置预览
     */
    @Override
    public final void onLayoutReady() {

        // If the layout has no bottom bar nothing is positioned, and the pending-layout flag
        // handled at the end of the pass is left untouched.
        final RelativeLayout bottomBar = (RelativeLayout) activity.findViewById(R.id.bottom_bar);
        if (bottomBar == null) {
            return;
        }
        // Posting to the bottom bar defers the body to the UI message queue, so the getHeight()
        // calls below read sizes from a finished layout instead of the zeros an unmeasured view
        // reports.
        bottomBar.post(new Runnable() {
            public void run() {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                // The ratio value picks one of three preview layouts further down; any value other
                // than the 4x3 or 1x1 keys, including the default "preference_ratio_fs", is
                // treated as full screen.
                String ratio = sharedPreferences.getString("preference_ratio", "preference_ratio_fs");
                int screenWidth = ScreenUtils.getScreenSize(activity)[0];
                int screenHeight = ScreenUtils.getScreenSize(activity)[1];

                View preview = activity.findViewById(R.id.preview);
                final View takePhoto = activity.findViewById(R.id.take_photo);
                final View settings;
                // The two literals are equal, so the negated test is false and the home view is
                // the top-bar reference whose height is used in the fit check and stored as
                // topBarHeight.
                if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                    settings = activity.findViewById(R.id.settings);
                } else {
                    settings = activity.findViewById(R.id.home);
                }
                View stickerView = activity.findViewById(R.id.sticker_view);
                View hideModeOrViewPager = activity.findViewById(R.id.hide_mode);
                View vp = activity.findViewById(R.id.rv_beauty);
                // Height of the page indicator strip in pixels; the shutter is placed this far
                // above the screen bottom when the tall-button branch runs.
                int dimension = (int) activity.getResources().getDimension(R.dimen.page_indicator_height);
                int marginHorizontal = (int) activity.getResources().getDimension(R.dimen.take_photo_margin_horizontal);
                final View indicator = activity.findViewById(R.id.page_indicator);
                // Pins the indicator to the bottom edge and parks the two switch-camera halves off
                // screen before any margin below is worked out from the indicator's size.
                layoutSwitchCameraAnim();
                // On the first pass only, the hide-mode panel and the beauty list are shifted
                // right by a full screen width, so they start outside the visible area.
                if (TextUtils.equals("com.phont.zxl", "com.phont.zxl") && firstLayout) {
                    hideModeOrViewPager.animate().translationX(screenWidth).start();
                    hideModeOrViewPager.animate().translationY(0f).start();
                    vp.animate().translationX(screenWidth).start();
                    vp.animate().translationY(0f).start();
                }
                // These are the views' own layout-param objects, so values written here or by
                // layoutRatioViews only take effect when setLayoutParams is called on them further
                // down.
                RelativeLayout.LayoutParams stickerViewParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
                RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
                RelativeLayout.LayoutParams fp3 = (RelativeLayout.LayoutParams) preview.getLayoutParams();
                RelativeLayout.LayoutParams fp4 = (RelativeLayout.LayoutParams) hideModeOrViewPager.getLayoutParams();
                RelativeLayout.LayoutParams fp5 = (RelativeLayout.LayoutParams) takePhoto.getLayoutParams();
                // Three quarters of the screen height minus 1.25 times the pro bar's measured
                // height; for example 1920*3/4 - 160 - 40 = 1240. It is used only to place the
                // comparison circle.
                int top = (screenHeight) * 3 / 4 - activity.findViewById(R.id.rv_camera2_pro).getHeight() - activity.findViewById(R.id.rv_camera2_pro).getHeight() / 4;
                // Checks whether the shutter is taller than the space left below a 4:3 preview and
                // the top view. On a 1080x1920 screen with a 150 px top view that space is 1920 -
                // 1440 - 150 = 330, so a 350 px shutter takes this branch and a 200 px one takes
                // the layoutRatioViews branch.
                if (takePhoto.getHeight() > screenHeight - screenWidth * 4 / 3 - settings.getHeight()) {
                    LogUtil.log();
                    if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                        fp5.topMargin = (screenHeight - screenWidth * 4 / 3 - takePhoto.getHeight()) / 2 + screenWidth * 4 / 3;
                        fp.topMargin = screenWidth * 4 / 3;
                    } else {
                        // Puts the shutter just above the indicator strip and aligns the bottom
                        // bar's top with it; with a 350 px shutter and a 100 px strip both margins
                        // become 1920 - 350 - 100 = 1470.
                        fp5.topMargin = screenHeight - takePhoto.getHeight() - dimension;
                        fp.topMargin = fp5.topMargin;
                    }

                    // From here the pro bar, camera2 bottom bar and beauty list are stacked upward
                    // from the screen bottom, each ending above the indicator and the shutter's
                    // measured height.
                    if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                        View rvCamera2Pro = activity.findViewById(R.id.rv_camera2_pro);
                        RelativeLayout.LayoutParams lp8 = (RelativeLayout.LayoutParams) rvCamera2Pro.getLayoutParams();
                        // Pro bar top = screen height minus indicator, shutter and pro bar
                        // heights, e.g. 1920 - 100 - 350 - 160 = 1310; the value is also kept in
                        // AppDisplay so the exposure row can be placed against it.
                        lp8.topMargin = screenHeight - indicator.getHeight() - takePhoto.getHeight() - rvCamera2Pro.getHeight();
                        rvCamera2Pro.setLayoutParams(lp8);
                        AppDisplay.proBarTop = lp8.topMargin;

                        View camera2BottomBar = activity.findViewById(R.id.camera2_bottom_bar);
                        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) camera2BottomBar.getLayoutParams();
                        // Same stacking with the camera2 bottom bar's own height plus the c.a(10)
                        // term; AppDisplay.bottomBarTop keeps the result for the exposure row when
                        // pro mode is off.
                        lp4.topMargin = screenHeight - indicator.getHeight() - takePhoto.getHeight() - camera2BottomBar.getHeight() - com.blan.utilcode.util.c.a((float) 10);
                        camera2BottomBar.setLayoutParams(lp4);
                        AppDisplay.bottomBarTop = lp4.topMargin;

                        RelativeLayout.LayoutParams rvBeauty = (RelativeLayout.LayoutParams) activity.findViewById(R.id.rv_beauty).getLayoutParams();
                        rvBeauty.topMargin = screenHeight - indicator.getHeight() - takePhoto.getHeight() - activity.findViewById(R.id.rv_beauty).getHeight();
                        activity.findViewById(R.id.rv_beauty).setLayoutParams(rvBeauty);
                        View ll_gallery = activity.findViewById(R.id.ll_gallery);

                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) ll_gallery.getLayoutParams();
                        // The gallery button goes right of the shutter: half the screen, plus half
                        // the shutter's layout width, the horizontal margin and the c.a(10) term.
                        // The arithmetic relies on fp5.width being an explicit pixel size.
                        lp2.leftMargin = screenWidth / 2 + fp5.width / 2 + marginHorizontal + com.blan.utilcode.util.c.a((float) 10);
                        // Centers the gallery button vertically on the shutter: shutter top + half
                        // its height - half the button's height, e.g. 1470 + 175 - 40 = 1605.
                        lp2.topMargin = fp5.topMargin + fp5.height / 2 - ll_gallery.getHeight() / 2;
                        ll_gallery.setLayoutParams(lp2);

                        View ll_switch_video = activity.findViewById(R.id.ll_switch_video);
                        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) ll_switch_video.getLayoutParams();
                        // Mirror image of the gallery placement: the switch-video button's right
                        // edge sits the same distance left of the shutter, so its own width is
                        // subtracted as well.
                        lp3.leftMargin = screenWidth / 2 - fp5.width / 2 - marginHorizontal - ll_switch_video.getWidth() - com.blan.utilcode.util.c.a((float) 10);
                        lp3.topMargin = fp5.topMargin + fp5.height / 2 - ll_switch_video.getHeight() / 2;
                        ll_switch_video.setLayoutParams(lp3);

                        View tv_camera2_pro = activity.findViewById(R.id.tv_camera2_pro);
                        LinearLayout.LayoutParams llp5 = (LinearLayout.LayoutParams) tv_camera2_pro.getLayoutParams();
                        // The pro and HDR labels each get a twelfth of the screen height as top
                        // margin and a third of the width, e.g. 160 px and 360 px on 1080x1920.
                        llp5.topMargin = screenHeight / 12;
                        llp5.width = screenWidth / 3;
                        tv_camera2_pro.setLayoutParams(llp5);

                        View tv_camera2_hdr = activity.findViewById(R.id.tv_camera2_hdr);
                        LinearLayout.LayoutParams llp6 = (LinearLayout.LayoutParams) tv_camera2_hdr.getLayoutParams();
                        llp6.topMargin = llp5.topMargin;
                        llp6.width = llp5.width;
                        tv_camera2_hdr.setLayoutParams(llp6);

                        // The comparison circle is sized and placed only on the first pass, so
                        // later passes keep its position even if the bar heights change.
                        if (firstLayout) {
                            View comparison = activity.findViewById(R.id.tv_camera2_filter_comparison);
                            int diameter = (int) activity.getResources().getDimension(R.dimen.filter_comparison_diameter);//取个好看的圓形直径
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) comparison.getLayoutParams();
                            layoutParams.width = diameter;
                            layoutParams.height = diameter;
                            // Circle top = top - diameter - 16 dp + the filter_comparison_offset
                            // dimension - the c.a(15) term, so the circle ends above the reference
                            // height worked out from the pro bar.
                            layoutParams.topMargin = top - diameter -
                                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics()) +
                                    (int) activity.getResources().getDimension(R.dimen.filter_comparison_offset) -
                                    com.blan.utilcode.util.c.a((float) 15);
                            comparison.setLayoutParams(layoutParams);
                        }

                        // Published after the controls are placed so other code can read the top
                        // view's measured height from AppDisplay.
                        AppDisplay.topBarHeight = settings.getHeight();
                    }

                    //调整预览的位置
                    if (ratio.equals("preference_ratio_4x3")) {
                        // In 4:3 mode the preview starts at the screen top and the sticker layer
                        // is width*4/3 tall, e.g. 1440 px on a 1080 px wide screen.
                        fp3.topMargin = 0;
                        stickerViewParams.height = screenWidth * 4 / 3;
                    } else if (ratio.equals("preference_ratio_1x1")) {
                        // A square preview is centered between the screen top and the bottom bar:
                        // (1470 - 1080) / 2 = 195 px from the top in the example above.
                        fp3.topMargin = (fp.topMargin - screenWidth) / 2;
                        stickerViewParams.height = screenWidth;
                    } else {
                        fp3.topMargin = 0;
                        // Full-screen mode: no top offset, and the sticker layer covers the whole
                        // screen height.
                        stickerViewParams.height = screenHeight;
                    }
                } else {
                    LogUtil.log();
                    // When the shutter fits, layoutRatioViews rewrites the same layout-param
                    // objects fetched above. It also sets proBarTop and bottomBarTop, which is why
                    // the exposure row is laid out after it.
                    layoutRatioViews();
                    layoutLockExposure();
                }

                // These setLayoutParams calls apply the margins written by either branch above,
                // including the ones written by layoutRatioViews into the same objects.
                takePhoto.setLayoutParams(fp5);
                bottomBar.setLayoutParams(fp);

                // Both literals are equal, so this copy is skipped and the sticker layer keeps
                // whatever top margin the branch above gave it.
                if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                    stickerViewParams.topMargin = fp3.topMargin;
                }

                preview.setLayoutParams(fp3);
                stickerView.setLayoutParams(stickerViewParams);

                // layoutProModeRows writes into the hide-mode params that fp4 already points to;
                // the setLayoutParams call that follows is what applies its height and top margin.
                layoutProModeRows();

                hideModeOrViewPager.setLayoutParams(fp4);

                if (TextUtils.equals("com.phont.zxl", "com.phont.zxl") && firstLayout) {

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.findViewById(R.id.rv_filter).getLayoutParams();
                    // The offset is measured from the hide-mode panel height set by
                    // layoutProModeRows: panel height minus the filter list's top margin, e.g. 720
                    // - 200 = 520.
                    AppDisplay.filterPanelOffset = fp4.height - layoutParams.topMargin;
                }

                if (firstLayout) {
                    // On the first pass the panel is pushed down by its own height, so it starts
                    // fully below its laid-out position.
                    hideModeOrViewPager.setTranslationY(fp4.height);
                    if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                        redrawFilters();
                    }
                    // Cleared only at the end of the deferred pass, so every first-pass check
                    // inside this runnable sees true.
                    firstLayout = false;
                }

                applyRatioBackground();

                // A layout request recorded elsewhere in AppState is handled once, after
                // everything above has been positioned, and the flag is then cleared.
                if (AppState.layoutPending) {
                    activity.handlePendingLayout();
                    AppState.layoutPending = false;
                }

            }
        });
    }


    /**
     * Places the exposure row above whichever bar is showing. It reads AppDisplay.proBarTop or
     * bottomBarTop, so those must have been set by a layout pass first; before that the statics
     * keep whatever value they last held.
     */
    private void layoutLockExposure() {
        View lockExp = activity.findViewById(R.id.ll_lock_exp);
        int height = lockExp.getHeight();
        FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) lockExp.getLayoutParams();
        boolean showUi = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_show_camera2_pro_mode", false);
        String ratio = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_ratio", "preference_ratio_fs");
        View preview = activity.findViewById(R.id.preview);
        RelativeLayout.LayoutParams fp3 = (RelativeLayout.LayoutParams) preview.getLayoutParams();
        // Preview bottom = its top margin plus measured height; the row is placed against this
        // edge when the preview does not fill the screen.
        int previewBottom = fp3.topMargin + preview.getHeight();
        // With pro mode on the row sits against the pro bar, otherwise against the camera2 bottom
        // bar.
        int indicatorTop = showUi ? AppDisplay.proBarTop : AppDisplay.bottomBarTop;
        // In full-screen mode the row sits directly on top of the chosen bar, e.g. 1310 - 80 =
        // 1230.
        if ("preference_ratio_fs".equals(ratio)) {
            fp.topMargin = indicatorTop - height;

        } else {
            // If the gap between the preview bottom and the bar is smaller than the row, the row
            // moves up to overlap the preview's bottom edge instead of the bar.
            if (indicatorTop - previewBottom < height) {
                fp.topMargin = previewBottom - height;

            } else {
                // Otherwise the row is centered in the gap: preview bottom 1440, bar top 1600,
                // height 80 gives (1600 + 1440) / 2 - 40 = 1480.
                fp.topMargin = (indicatorTop + previewBottom) / 2 - height / 2;

            }
        }
        lockExp.setLayoutParams(fp);
        // the exposure bar and its lock button sit in this row
        for (int id : new int[]{R.id.exposure_seekbar, R.id.ib_exp_lock}) {
            // Each child gets the row's top margin, so the seek bar and lock button line up with
            // the row container.
            View view = activity.findViewById(id);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            lp.topMargin = fp.topMargin;
            view.setLayoutParams(lp);
        }
    }

    @Override
    protected final void onExposureUiReady() {
        // Vertical placement comes first; then the seek bar's width and the lock button's
        // horizontal position are set.
        layoutLockExposure();
        int lockExpWidth = (int) activity.getResources().getDimension(R.dimen.lock_exp_width);
        View exposureSeekBar = activity.findViewById(R.id.exposure_seekbar);
        FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) exposureSeekBar.getLayoutParams();
        fp.width = lockExpWidth;
        exposureSeekBar.setLayoutParams(fp);

        View ibExpLock = activity.findViewById(R.id.ib_exp_lock);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ibExpLock.getLayoutParams();

        // Lock button left = half the screen - half the seek bar width - half the button width,
        // e.g. 540 - 300 - 40 = 200, which puts the button's center 300 px left of the screen
        // center.
        lp.leftMargin = ScreenUtils.getScreenSize(activity)[0] / 2 - lockExpWidth / 2 - lp.width / 2;

        ibExpLock.setLayoutParams(lp);
    }

    /**
     * Builds the pages and indicator markers, then attaches the listeners; calling it again adds
     * another set of markers and listeners.
     */
    public final void setupViewPager(final int initialPage) {
        final PageIndicator indicator = (PageIndicator) activity.findViewById(R.id.page_indicator);
        // Page order is fixed: 0 camera fragment, 1 blank fragment, 2 gallery. The page-change
        // code and defaultPage rely on these indices.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        //左边
        fragmentList.add(cameraFragment = CameraFragment.newInstance());
        //中间 空白
        fragmentList.add(new Fragment());
        //右边 相册
        fragmentList.add(galleryFragment = GalleryFragment.newInstance());
        //初始化指示器
        for (int i = 0; i < fragmentList.size(); i++) {
            // Each marker is inserted at its page index, limited to the current marker count; with
            // an empty indicator this appends them in order 0, 1, 2.
            int clamp = Math.max(0, Math.min(i, indicator.markers.size()));
            PageIndicatorMarker inflate = (PageIndicatorMarker) indicator.layoutInflater.inflate(R.layout.page_indicator_marker, indicator, false);
            inflate.reset();
            indicator.markers.add(clamp, inflate);
            indicator.addView(inflate, clamp);
        }
        //设置adapter
        viewPager = (ViewPager) activity.findViewById(R.id.vp_fragment);
        // The adapter receives the list built above, so pager positions map directly onto these
        // three fragments.
        viewPager.setAdapter(new FragmentListAdapter(activity.getSupportFragmentManager(), fragmentList));
        // The initial page is set before the listeners are attached, so this first selection runs
        // neither the indicator nor the visibility logic.
        viewPager.setCurrentItem(initialPage);
        // The indicator is registered first and so receives scroll and selection events before the
        // listener that follows.
        viewPager.addOnPageChangeListener(indicator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at the initial page, so settling back on the page you started from does
            // nothing.
            private int lastPage = initialPage;

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
                // Only a settled pager is handled, and only when it settles on a different page
                // than last time.
                if (state != ViewPager.SCROLL_STATE_IDLE) return;
                int currentItem = viewPager.getCurrentItem();
                if (lastPage == currentItem) return;
                // Arriving on page 0 clears both left-page flags kept in AppDisplay.
                if (currentItem == 0 && state == ViewPager.SCROLL_STATE_IDLE) {
                    if (AppDisplay.leftPageRequested) {
                        AppDisplay.leftPageRequested = false;
                    }

                    if (AppDisplay.leftPageOpened) {
                        AppDisplay.leftPageOpened = false;
                    }
                }

                //首次进入相册页时初始化相册
                if (currentItem == 2 && state == ViewPager.SCROLL_STATE_IDLE && galleryFragment != null) {
                    GalleryFragment gallery = galleryFragment;
                    // needsInit makes this setup run only once per gallery fragment; a detached
                    // fragment, whose getActivity() is null, is skipped.
                    if (gallery.needsInit && gallery.getActivity() != null) {
                        // A result other than 0 (PERMISSION_GRANTED) requests storage permission
                        // and leaves needsInit set, so setup runs again the next time page 2
                        // settles.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(gallery.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                            ((MainActivity) gallery.getActivity()).requestStoragePermission();
                        } else {
                            // needsInit is cleared before the long setup so that a later page
                            // change cannot start it a second time.
                            gallery.needsInit = false;
                            // The loading dialog is tinted with the gallery loading color when its
                            // loading view exists, and it is shown before photos load.
                            gallery.loadingDialog = BaseActivity.createLoadingDialog(gallery.getContext());
                            if (gallery.getActivity() != null) {
                                LoadingDialog loadingDialog = gallery.loadingDialog;
                                int color = gallery.getActivity().getResources().getColor(R.color.gallery_loading_color);
                                if (loadingDialog.loadingView != null) {
                                    loadingDialog.loadingView.setLoadingColor(color);
                                }
                            }
                            gallery.loadingDialog.show();
                            // Formats for photo timestamps and video durations used by the
                            // gallery.
                            gallery.dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            gallery.durationFormat = new SimpleDateFormat("mm:ss");
                            gallery.intent = gallery.getActivity().getIntent();
                            // Selection hints come from the activity's launching intent; a missing
                            // select_position extra gives 0.
                            gallery.selectImageFromWhere = gallery.intent.getStringExtra("select_image_from_where");
                            gallery.selectPosition = gallery.intent.getIntExtra("select_position", 0);
                            gallery.selectImageFolderPath = gallery.intent.getStringExtra("select_image_folder_path");
                            // Every gallery control is found in the fragment's root view, so
                            // rootView must already exist; a missing ID makes a later setter
                            // throw.
                            gallery.recyclerView = (SpeedRecyclerView) gallery.rootView.findViewById(R.id.recyclerview);
                            gallery.backUpGallery = (RelativeLayout) gallery.rootView.findViewById(R.id.back_up_gallery);
                            gallery.album = (LinearLayout) gallery.rootView.findViewById(R.id.album);
                            gallery.backToMain = (LinearLayout) gallery.rootView.findViewById(R.id.back_to_main);
                            gallery.favorite = (LinearLayout) gallery.rootView.findViewById(R.id.favorite);
                            gallery.share = (LinearLayout) gallery.rootView.findViewById(R.id.share);
                            gallery.delete = (LinearLayout) gallery.rootView.findViewById(R.id.delete);
                            gallery.beauty = (LinearLayout) gallery.rootView.findViewById(R.id.beauty);
                            gallery.edit = (LinearLayout) gallery.rootView.findViewById(R.id.edit);
                            gallery.detail = (LinearLayout) gallery.rootView.findViewById(R.id.detail);
                            gallery.rate = (LinearLayout) gallery.rootView.findViewById(R.id.rate);
                            gallery.rateImage = (ImageView) gallery.rootView.findViewById(R.id.rate_image);
                            gallery.favoriteIcon = (ImageView) gallery.rootView.findViewById(R.id.favorite_icon);
                            gallery.beautyIcon = (ImageView) gallery.rootView.findViewById(R.id.beauty_icon);
                            gallery.editIcon = (ImageView) gallery.rootView.findViewById(R.id.edit_icon);
                            gallery.backToMainImage = (ImageView) gallery.rootView.findViewById(R.id.iv_backtomain);
                            gallery.backToMainImage.setImageResource(R.drawable.camera2_no_photo);
                            gallery.noPhotoTip = (LinearLayout) gallery.rootView.findViewById(R.id.camera_x_nophototip);
                            // These decode options only read image bounds and allocate no pixels,
                            // so the gallery can check sizes cheaply.
                            gallery.boundsOptions = new BitmapFactory.Options();
                            gallery.boundsOptions.inJustDecodeBounds = true;
                            gallery.snackbar = (LinearLayout) gallery.rootView.findViewById(R.id.my_snackbar);
                            gallery.shareInstagram = (LinearLayout) gallery.rootView.findViewById(R.id.share_instagram);
                            gallery.shareTwitter = (LinearLayout) gallery.rootView.findViewById(R.id.share_twitter);
                            gallery.shareWhatsapp = (LinearLayout) gallery.rootView.findViewById(R.id.share_whatsapp);
                            gallery.shareFacebook = (LinearLayout) gallery.rootView.findViewById(R.id.share_facebook);
                            gallery.shareLinkedin = (LinearLayout) gallery.rootView.findViewById(R.id.share_linkedin);
                            gallery.shareMore = (LinearLayout) gallery.rootView.findViewById(R.id.share_more);
                            gallery.downButton = (LinearLayout) gallery.rootView.findViewById(R.id.down_btn);
                            gallery.snackbar.setVisibility(View.INVISIBLE);
                            // The share bar starts invisible and is moved down by its own height
                            // over 20 ms; if the bar has not been measured yet its height is 0 and
                            // it does not move.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(gallery.snackbar, "translationY",
                                    0.0F, gallery.snackbar.getHeight());
                            animator.setDuration(20L);
                            animator.start();
                            animator.addListener(new ShowShareBarAnimatorListener(gallery));
                            gallery.prime = (LinearLayout) gallery.rootView.findViewById(R.id.prime);
                            gallery.prime.setVisibility(View.VISIBLE);
                            gallery.prime.setOnClickListener(new PrimeEntranceClickListener(gallery));
                            gallery.primeBannerLayout = (FrameLayout) gallery.rootView.findViewById(R.id.prime_banner_layout);
                            gallery.primeBannerClose = (ImageView) gallery.rootView.findViewById(R.id.prime_banner_close);
                            gallery.primeBannerLayout.setVisibility(View.VISIBLE);
                            gallery.primeBannerLayout.setOnClickListener(new PrimeBannerLayoutClickListener(gallery));
                            gallery.primeBannerClose.setOnClickListener(new PrimeBannerCloseClickListener(gallery));
                            // Members with the "is_prime_month" preference set get both the prime
                            // entrance and the banner hidden again right after they were made
                            // visible.
                            if (PreferenceManager.getDefaultSharedPreferences(gallery.getActivity()).getBoolean("is_prime_month", false)) {
                                if (gallery.primeBannerLayout != null) {
                                    gallery.primeBannerLayout.setVisibility(View.GONE);
                                }
                                if (gallery.prime != null) {
                                    gallery.prime.setVisibility(View.GONE);
                                }
                            }
                            gallery.backUpGallery.setOnClickListener(new BackToFirstPhotoClickListener(gallery));
                            gallery.album.setOnClickListener(new AlbumClickListener(gallery));
                            gallery.backToMainImage.setOnClickListener(new BackToCameraIconClickListener(gallery));
                            gallery.backToMain.setOnClickListener(new BackToCameraClickListener(gallery));
                            gallery.favorite.setOnClickListener(new FavoriteClickListener(gallery));
                            gallery.shareFacebook.setOnClickListener(new ShareFacebookClickListener(gallery));
                            gallery.shareInstagram.setOnClickListener(new ShareInstagramClickListener(gallery));
                            gallery.shareTwitter.setOnClickListener(new ShareTwitterClickListener(gallery));
                            gallery.shareWhatsapp.setOnClickListener(new ShareWhatsappClickListener(gallery));
                            gallery.shareLinkedin.setOnClickListener(new ShareLinkedinClickListener(gallery));
                            gallery.shareMore.setOnClickListener(new ShareMoreClickListener(gallery));
                            gallery.downButton.setOnClickListener(new HideShareBarClickListener(gallery));
                            gallery.share.setOnClickListener(new ShowShareBarClickListener(gallery));
                            gallery.delete.setOnClickListener(new DeleteClickListener(gallery));
                            gallery.beauty.setOnClickListener(new BeautyClickListener(gallery));
                            gallery.edit.setOnClickListener(new EditClickListener(gallery));
                            gallery.detail.setOnClickListener(new InfoClickListener(gallery));
                            gallery.rate.setOnClickListener(new RateClickListener(gallery));
                            // Photos are loaded on a new background thread so the UI thread is not
                            // blocked; the listeners above are in place before it starts.
                            new Thread(new LoadPhotosRunnable(gallery)).start();
                        }
                    }
                }

                // Leaving the camera page for either side page pauses the preview. The pause is
                // posted to the decor view so it runs on the UI thread after the current event.
                if ((currentItem == 2 || currentItem == 0) && state == ViewPager.SCROLL_STATE_IDLE) {
                    if (activity.cameraController != null) {
                        activity.getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public void run() {
                                // The controller is checked again inside the runnable because it
                                // may have been cleared between posting and running.
                                if (activity == null) return;
                                if (activity.cameraController == null) return;
                                LogUtil.log();
                                activity.cameraController.pausePreview();
                                activity.previewPaused = true;
                            }
                        });
                    }
                }
                // Returning to the middle page resumes the preview only if a pause was recorded,
                // and previewPaused is cleared once it has resumed.
                if (currentItem == 1 && state == ViewPager.SCROLL_STATE_IDLE) {
                    if (activity.previewPaused && activity.cameraController != null) {
                        activity.getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (activity == null) return;
                                if (activity.cameraController == null) return;
                                LogUtil.log();
                                activity.cameraController.resumePreview();
                                activity.previewPaused = false;
                            }
                        });
                    }
                }

                // Only reached when the page really changed, so lastPage always holds the last
                // settled, distinct page.
                lastPage = currentItem;
            }

            public final void onPageSelected(int position) {
                // The left-page flag is true on page 0 or whenever AppDisplay still has a
                // left-page request pending.
                ImageUtils.leftPageActive = AppDisplay.leftPageRequested || position == 0;
                if (position == 0) {
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "main_swipe_left");
                }
                // Selecting the gallery jumps it back to its first item and logs an analytics
                // event; page 0 logs its own event.
                if (position == 2) {
                    galleryFragment.scrollToItem(0);
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "main_swipe_right");
                }
                // Any page other than the blank middle one hides the camera controls and returns
                // early; the isShown() tests skip views that are already hidden.
                if (position != defaultPage) {
                    View exposureSeekBar = activity.findViewById(R.id.exposure_seekbar);//曝光度
                    if (exposureSeekBar.isShown()) {
                        exposureSeekBar.setEnabled(false);//禁用
                        exposureSeekBar.setVisibility(View.INVISIBLE);
                    }
                    activity.findViewById(R.id.page_indicator).setVisibility(View.INVISIBLE);
                    MainActivity mainActivity = activity;
                    // The flash view is hidden only for camera id 0 and the led view also for
                    // camera id 1; the unconditional check below hides the led whatever the id.
                    if (mainActivity.cameraController != null && mainActivity.cameraController.getCameraId() == 0) {
                        View flash = mainActivity.findViewById(R.id.flash);
                        if (flash.isShown()) {
                            flash.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (mainActivity.cameraController != null && mainActivity.cameraController.getCameraId() == 1) {
                        View flash2 = mainActivity.findViewById(R.id.led);
                        if (flash2.isShown()) {
                            flash2.setVisibility(View.INVISIBLE);
                        }
                    }
                    View led = mainActivity.findViewById(R.id.led);
                    if (led.isShown()) {
                        led.setVisibility(View.INVISIBLE);
                    }
                    View switchCamera = mainActivity.findViewById(R.id.switch_camera);
                    if (switchCamera.isShown()) {
                        switchCamera.setVisibility(View.INVISIBLE);
                    }
                    View ratio = mainActivity.findViewById(R.id.ratio);
                    if (ratio.isShown()) {
                        ratio.setVisibility(View.INVISIBLE);
                    }

                    View more = mainActivity.findViewById(R.id.more);
                    if (more.isShown()) {
                        more.setVisibility(View.INVISIBLE);
                    }

                    View camera2_bottom_bar = mainActivity.findViewById(R.id.camera2_bottom_bar);

                    if (camera2_bottom_bar.isShown()) {
                        camera2_bottom_bar.setVisibility(View.INVISIBLE);
                    }

                    View rv_camera2_pro = mainActivity.findViewById(R.id.rv_camera2_pro);

                    if (rv_camera2_pro.isShown()) {
                        rv_camera2_pro.setVisibility(View.INVISIBLE);
                    }

                    View bottom_bar = mainActivity.findViewById(R.id.bottom_bar);

                    if (bottom_bar.isShown()) {
                        bottom_bar.setVisibility(View.INVISIBLE);
                    }

                    View take_photo = mainActivity.findViewById(R.id.rl_take_photo);

                    if (take_photo.isShown()) {
                        take_photo.setVisibility(View.INVISIBLE);
                    }

                    View rl_camera2_pro_mode = mainActivity.findViewById(R.id.rl_camera2_pro_mode);

                    if (rl_camera2_pro_mode.isShown()) {
                        rl_camera2_pro_mode.setVisibility(View.INVISIBLE);
                    }
                    View torch = mainActivity.findViewById(R.id.torch);

                    if (torch.isShown()) {
                        torch.setVisibility(View.INVISIBLE);
                    }

                    View ib_exp_lock = mainActivity.findViewById(R.id.ib_exp_lock);

                    if (ib_exp_lock.isShown()) {
                        ib_exp_lock.setVisibility(View.INVISIBLE);
                    }

                    View rl_camera2_hdr_mode = mainActivity.findViewById(R.id.rl_camera2_hdr_mode);

                    if (rl_camera2_hdr_mode.isShown()) {
                        rl_camera2_hdr_mode.setVisibility(View.INVISIBLE);
                    }

                    return;
                } else {
                    // Back on the middle page the exposure bar is re-enabled but not made visible
                    // again, while the indicator is always shown.
                    activity.findViewById(R.id.exposure_seekbar).setEnabled(true);
                    activity.findViewById(R.id.page_indicator).setVisibility(View.VISIBLE);
                    MainActivity mainActivity = activity;
                    // The flash view comes back only for camera id 0 outside video mode; the led
                    // view only for camera id 1.
                    View flash = mainActivity.findViewById(R.id.flash);
                    if (mainActivity.cameraController != null && mainActivity.cameraController.getCameraId() == 0) {
                        if (!flash.isShown() && mainActivity.cameraController != null && !mainActivity.cameraController.videoMode) {
                            flash.setVisibility(View.VISIBLE);
                        }
                    }
                    View led = mainActivity.findViewById(R.id.led);
                    if (mainActivity.cameraController != null && mainActivity.cameraController.getCameraId() == 1 && !led.isShown()) {
                        led.setVisibility(View.VISIBLE);
                    }
                    View switchCamera = mainActivity.findViewById(R.id.switch_camera);
                    if (!switchCamera.isShown()) {
                        switchCamera.setVisibility(View.VISIBLE);
                    }
                    View ratio = mainActivity.findViewById(R.id.ratio);
                    if (!ratio.isShown()) {
                        ratio.setVisibility(View.VISIBLE);
                    }

                    View more = mainActivity.findViewById(R.id.more);
                    if (!more.isShown()) {
                        more.setVisibility(View.VISIBLE);
                    }

                    View camera2_bottom_bar = mainActivity.findViewById(R.id.camera2_bottom_bar);

                    View bottom_bar = mainActivity.findViewById(R.id.bottom_bar);

                    // The bottom bar stays hidden if the activity has marked it hidden.
                    if (!bottom_bar.isShown() && !mainActivity.bottomBarHidden) {
                        bottom_bar.setVisibility(View.VISIBLE);
                    }

                    View take_photo = mainActivity.findViewById(R.id.rl_take_photo);

                    if (!take_photo.isShown()) {
                        take_photo.setVisibility(View.VISIBLE);
                    }

                    // The pro-mode preference chooses between the camera2 bottom bar and the pro
                    // rows: with it on, the bottom bar is hidden and the pro rows come back.
                    boolean toggleCamera2ProVisibility = PreferenceManager.getDefaultSharedPreferences(mainActivity).getBoolean("preference_show_camera2_pro_mode", false);

                    // The camera2 bottom bar is shown only when pro mode is off, neither hide flag
                    // is set and the panel controller is not showing; otherwise it is set
                    // invisible, even if it was visible.
                    if (!toggleCamera2ProVisibility && !mainActivity.bottomBarHidden && !mainActivity.camera2BarHidden) {
                        if (!mainActivity.panelController.isShowing()) {
                            camera2_bottom_bar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        camera2_bottom_bar.setVisibility(View.INVISIBLE);
                    }


                    View rv_camera2_pro = mainActivity.findViewById(R.id.rv_camera2_pro);

                    if (!rv_camera2_pro.isShown() && toggleCamera2ProVisibility) {
                        rv_camera2_pro.setVisibility(View.VISIBLE);
                    }

                    View rl_camera2_pro_mode = mainActivity.findViewById(R.id.rl_camera2_pro_mode);

                    if (!rl_camera2_pro_mode.isShown() && toggleCamera2ProVisibility) {
                        rl_camera2_pro_mode.setVisibility(View.VISIBLE);
                    }

                    View torch = mainActivity.findViewById(R.id.torch);

                    // The torch view is only ever made visible here, for camera id 0 in video
                    // mode; other cases leave its current visibility.
                    if (mainActivity.cameraController != null) {
                        if (mainActivity.cameraController.getCameraId() == 0) {
                            if (mainActivity.cameraController.videoMode) {
                                torch.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    View rl_camera2_hdr_mode = mainActivity.findViewById(R.id.rl_camera2_hdr_mode);

                    // The HDR row is made visible when the photo mode preference is HDR; in other
                    // modes it keeps its current state.
                    String str = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("preference_photo_mode", "preference_photo_mode_std");

                    if (str.equals("preference_photo_mode_hdr")) {
                        rl_camera2_hdr_mode.setVisibility(View.VISIBLE);
                    }


                    final View flashView = activity.findViewById(R.id.flash);
                    final View ledView = activity.findViewById(R.id.led);
                    final View torchView = activity.findViewById(R.id.torch);
                    final View ratioView = activity.findViewById(R.id.ratio);


                    // After 650 ms the flash, led, torch and ratio views are set again from the
                    // camera id and video mode current at that moment, overriding the choices made
                    // above.
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception is swallowed, so a null controller (which throws on
                            // the first call) leaves all four views as they are.
                            try {
                                // Camera id 0 shows flash for photos or torch for video; any other
                                // id shows the led; in video mode the ratio button is hidden in
                                // both cases.
                                if (activity.cameraController.getCameraId() == 0) {
                                    if (activity.cameraController.videoMode) {
                                        ledView.setVisibility(View.INVISIBLE);
                                        flashView.setVisibility(View.INVISIBLE);
                                        torchView.setVisibility(View.VISIBLE);
                                        ratioView.setVisibility(View.INVISIBLE);
                                    } else {
                                        ledView.setVisibility(View.INVISIBLE);
                                        flashView.setVisibility(View.VISIBLE);
                                        torchView.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    if (activity.cameraController.videoMode) {
                                        ledView.setVisibility(View.VISIBLE);
                                        flashView.setVisibility(View.INVISIBLE);
                                        torchView.setVisibility(View.INVISIBLE);
                                        ratioView.setVisibility(View.INVISIBLE);//是否显示执行设置ratio功能按钮
                                    } else {
                                        ledView.setVisibility(View.VISIBLE);
                                        flashView.setVisibility(View.INVISIBLE);
                                        torchView.setVisibility(View.INVISIBLE);
                                    }
                                }

                            } catch (Exception ignored) {
                            }

                        }

                    }, 650);

                }

            }
        });
    }

    /**
     * Moves the pager to a page and does nothing if setupViewPager has not run; any exception
     * thrown inside is swallowed.
     */
    public final void selectPage(final int page) {
        try {
            if (null != viewPager) {
                if (page == 0) {
                    // Page 0 may first show an interstitial ad: only if ads are due and the
                    // "is_prime_month" preference is off.
                    if (AppDialogs.shouldShowAd((Context) activity) && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
                        long i = 0;
                        // If a dialog for the first ad key comes back non-null the switch is
                        // delayed 100 ms, otherwise 1200 ms; the second key is tried only if the
                        // first has no ad.
                        if (AdManager.getInstance(activity.getApplicationContext()).hasAd("cp_for_all")) {
                            i = AppDialogs.showAdDialog(activity, "cp_for_all") != null ? 100 : 1200;
                        } else if (AdManager.getInstance(activity.getApplicationContext()).hasAd("cp_for_all2")) {
                            i = AppDialogs.showAdDialog(activity, "cp_for_all2") != null ? 100 : 1200;
                        } else {
                            // With no ad for either key, both are preloaded for a later visit and
                            // the switch runs with no delay.
                            AdManager.getInstance(activity.getApplicationContext()).preloadAds(activity, "cp_for_all");
                            AdManager.getInstance(activity.getApplicationContext()).preloadAds(activity, "cp_for_all2");
                            i = 0;
                        }
                        // The delayed switch checks viewPager again before using it, and the
                        // "update_status" broadcast is sent in every case.
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (viewPager != null) viewPager.setCurrentItem(0);
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_status"));
                            }
                        }, i);
                    } else {
                        // Without an ad the switch and the "update_status" broadcast happen at
                        // once.
                        viewPager.setCurrentItem(0);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_status"));
                    }
                } else {
                    // Other pages switch directly and send no broadcast.
                    viewPager.setCurrentItem(page);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when the pager exists and shows the middle camera page.
     */
    public final boolean initStickerTypes() {
        return viewPager != null && viewPager.getCurrentItem() == defaultPage;
    }

    /**
     * Returns the current page, or 1 (the default page) when the pager has not been created yet.
     */
    public final int initStickers() {
        if (null != viewPager) {
            return (viewPager.getCurrentItem());
        }
        return 1;
    }

    /**
     * Permission results go only to the camera fragment; the gallery's storage request is not
     * forwarded here.
     */
    public final void forwardPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (cameraFragment != null) cameraFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reads the gallery's flag, and gives false before the gallery fragment exists.
     */
    public final boolean initFilters() {
        return galleryFragment != null && galleryFragment.flag;
    }

    /**
     * Silently ignored until setupViewPager has created the gallery fragment.
     */
    public final void setGalleryFlag(boolean flag) {
        if (galleryFragment != null) galleryFragment.flag = flag;
    }

    public final void setIndicatorVisibility(int visibility) {
        PageIndicator indicator = (PageIndicator) activity.findViewById(R.id.page_indicator);
        indicator.setVisibility(visibility);
    }

    /**
     * Binds a new ProModeAdapter to the horizontal pro-mode list; ensureProAdapter prevents a
     * second one from being made.
     */
    private void initProAdapter() {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.rv_camera2_pro);
        proAdapter = new ProModeAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(proAdapter);
    }

    /**
     * Safe to call repeatedly; the adapter is created only on the first call.
     */
    public final void ensureProAdapter() {
        if (null == proAdapter) initProAdapter();
    }

    /**
     * Rebinds all pro-mode rows when the adapter exists, and does nothing otherwise.
     */
    public final void refreshProAdapter() {
        if (null != proAdapter) {
            proAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the image picker dialog.
     *
     * @param allMediaUri Uris list.
     * @return picker dialog.
     */
    public final AlertDialog showImagePicker(List<String> allMediaUri) {
        // The view is inflated once with no parent and reused for later dialogs.
        if (null == pickerView)
            pickerView = LayoutInflater.from(activity).inflate(R.layout.dialog_more_menu, null);
        // A new dialog is built on every call and returned unshown, so the caller has to show it.
        pickerDialog = new AlertDialog.Builder(activity).create();

        ImageView ivIndicator = (ImageView) pickerView.findViewById(R.id.iv_indicator);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIndicator.getLayoutParams();
        // The indicator's left margin is taken from AppDisplay.indicatorLeftMargin, which other
        // code fills in.
        layoutParams.leftMargin = AppDisplay.indicatorLeftMargin;
        ivIndicator.setLayoutParams(layoutParams);

        RecyclerView leftList = (RecyclerView) pickerView.findViewById(R.id.rl_item);
        leftList.setLayoutManager(new MyRecyclerViewLayoutManager(activity));

        //左侧图片列表
        imagePicker = new FragmentLeftAdapter(activity, allMediaUri);
        leftList.setAdapter(imagePicker);
        pickerDialog.setView(pickerView);
        // Jumping to position 9 and then smooth-scrolling to 0 makes the list visibly scroll back
        // to its start when it opens.
        leftList.scrollToPosition(9);
        leftList.smoothScrollToPosition(0);
        //自动保存照片开关
        Switch autoSaveSwitch = (Switch) pickerView.findViewById(R.id.switch_view);
        // The auto-save switch starts from the stored "preference_camera2_auto_save" value, which
        // defaults to on.
        autoSaveSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_camera2_auto_save", true));
        autoSaveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Each toggle is written back with apply(), which saves in the background without
                // blocking the UI thread.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_camera2_auto_save", checked).apply();
            }
        });

        return pickerDialog;
    }

    /**
     * Rebinds the picker's list when the adapter exists, and does nothing otherwise.
     */
    public final void refreshImagePicker() {
        if (imagePicker != null) imagePicker.notifyDataSetChanged();
    }

    /**
     * Sets the picker adapter's audioEnabled field; calls made before showImagePicker are lost.
     */
    public final void setPickerFlag(boolean flag) {
        if (imagePicker != null) imagePicker.audioEnabled = flag;
    }

    /**
     * isShown() is true only when this view and all its ancestors are visible.
     */
    public final boolean isPreviewShown() {
        PreviewPageView previewPageView = (PreviewPageView) activity.findViewById(R.id.preview_page);
        return previewPageView.isShown();
    }

    /**
     * Makes the preview page fully opaque at once, with its animator listener cleared, and shows a
     * loading dialog; the dialog is created on first use and reused after that.
     */
    public final void showPreview() {
        PreviewPageView previewPageView = (PreviewPageView) activity.findViewById(R.id.preview_page);
        //show preview
        previewPageView.animate().alpha(1).setDuration(0).setListener(null).start();
        previewPageView.setVisibility(View.VISIBLE);
        // The dialog is created once per preview page and shown again on every call.
        if (null == previewPageView.loadingDialog) {
            previewPageView.loadingDialog = new LoadingDialog(previewPageView.getContext());
        }
        previewPageView.loadingDialog.show();
    }

    /**
     * Decodes the cached photo into the preview page's image view, reporting failure when there is
     * no path or no usable sample size.
     */
    public final void loadPreviewImage() {
        PreviewPageView previewPageView = (PreviewPageView) activity.findViewById(R.id.preview_page);
        // With no cached path the page is told the load failed and nothing is decoded.
        if (null == PhotoCache.path) {
            previewPageView.onLoadFailed();
            return;
        }
        Bitmap bm;
        int degree;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The sample size comes from the preview page; -1 means no usable size and the load is
        // reported as failed.
        opts.inSampleSize = previewPageView.computeSampleSize(opts);
        // Cleared so the decode below returns a bitmap with pixels rather than only the image
        // bounds.
        opts.inJustDecodeBounds = false;
        if (opts.inSampleSize == -1) {
            previewPageView.onLoadFailed();
            return;
        }
        try {
            // Decodes at the chosen sample size; for example 4 yields a quarter of the width and
            // height.
            bm = BitmapFactory.decodeFile(PhotoCache.path, opts);
            // EXIF rotation is applied to the decoded bitmap so the preview shows the photo
            // upright; 0 leaves it unchanged.
            degree = ImageUtils.getExifRotation(PhotoCache.path);
            Bitmap tmp = bm;
            if (degree != 0) {
                tmp = ImageUtils.rotateBitmap(degree, bm);
            }
            // The original is recycled only when rotation returned a different bitmap, so the
            // bitmap being displayed is never recycled.
            if (tmp != bm) {
                if (bm != null) bm.recycle();
            }
            bm = tmp;
            previewPageView.imageView.setImageBitmap(bm);
        } catch (Exception e) {
            Toast.makeText(previewPageView.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
        }
        // Runs even after an exception, so the page is told loading finished once the error toast
        // has been shown.
        previewPageView.onLoadFinished();
    }

    /**
     * Hands the activity to the preview page, which does its own binding.
     */
    public final void decodePreviewImage() {
        PreviewPageView previewPageView = (PreviewPageView) activity.findViewById(R.id.preview_page);
        previewPageView.bind(activity);
    }

    /**
     * Position 1 clears the cached photo and removes the preview page from the layout; other
     * positions leave both unchanged.
     */
    public final void onPreviewPageChanged(int pos) {
        PreviewPageView previewPageView = (PreviewPageView) activity.findViewById(R.id.preview_page);
        if (1 == pos) {
            PhotoCache.clear();
            previewPageView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the beauty button between its selected and normal drawable.
     */
    public final void setBeautyIconState(boolean t) {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.iv_beauty);
        btn.setImageResource(t ? R.drawable.beauty_slt : R.drawable.beauty);
    }

    /**
     * Switches the filter button between its selected and normal drawable.
     */
    public final void setFilterIconState(boolean t) {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.filter);
        btn.setImageResource(t ? R.drawable.camera2_ic_filter_sel : R.drawable.camera2_ic_filter);
    }

    /**
     * Switches the exposure lock button between its locked-selected and normal drawable.
     */
    public final void setExposureLockIconState(boolean t) {
        ImageButton btn = (ImageButton) activity.findViewById(R.id.ib_exp_lock);
        btn.setImageResource(t ? R.drawable.focus_locked_slt : R.drawable.focus_locked);
    }

    /**
     * Switches the comparison circle between its selected and normal drawable.
     */
    public final void setComparisonIconState(boolean t) {
        ImageView iv = (ImageView) activity.findViewById(R.id.tv_camera2_filter_comparison);
        iv.setImageResource(t ? R.drawable.camera2_filter_comparison_sel : R.drawable.camera2_filter_comparison);
    }

    /**
     * Pins the page indicator to the screen bottom and parks two half-screen panels just outside
     * the top and bottom edges.
     */
    private void layoutSwitchCameraAnim() {
        int screenHeight = ScreenUtils.getScreenSize(activity)[1];
        View switchCameraUp = activity.findViewById(R.id.ll_switch_camera_anim_up);
        View switchCameraDown = activity.findViewById(R.id.ll_switch_camera_anim_down);

        int indicatorHeight = (int) activity.getResources().getDimension(R.dimen.page_indicator_height);
        View indicator = activity.findViewById(R.id.page_indicator);
        FrameLayout.LayoutParams lp5 = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        // The indicator's height comes from the dimension resource rather than its measured size,
        // so this works before the indicator is laid out.
        lp5.height = indicatorHeight;
        // Indicator top = screen height minus its height, e.g. 1920 - 100 = 1820, which places it
        // flush with the bottom edge.
        lp5.topMargin = ScreenUtils.getScreenSize(activity)[1] - lp5.height;
        indicator.setLayoutParams(lp5);
        //up
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) switchCameraUp.getLayoutParams();
        // Each switch-camera panel is half the screen tall, e.g. 960 px on a 1920 px screen.
        lp1.height = screenHeight / 2;

        switchCameraUp.setLayoutParams(lp1);
        // A zero duration applies the translation at once: the upper panel moves up by its own
        // height and out of view.
        switchCameraUp.animate().translationY(-screenHeight / 2).setDuration(0).start();
        //down
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) switchCameraDown.getLayoutParams();
        lp2.height = screenHeight / 2;
        switchCameraDown.setLayoutParams(lp2);
        // The lower panel moves down by half the screen, so with a top-aligned start its top lands
        // on the bottom edge.
        switchCameraDown.animate().translationY(screenHeight / 2).setDuration(0).start();

    }

    /**
     * 按画面比例调整拍照按钮、预览和贴纸的布局参数
     */
    private void layoutRatioViews() {
        // Writes the shutter, bottom bar, preview and sticker layout params but does not apply
        // them; onLayoutReady applies them afterwards through setLayoutParams on the same objects.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String ratio = sharedPreferences.getString("preference_ratio", "preference_ratio_fs");
        int screenWidth = ScreenUtils.getScreenSize(activity)[0];
        int screenHeight = ScreenUtils.getScreenSize(activity)[1];

        View preview = activity.findViewById(R.id.preview);
        View takePhoto = activity.findViewById(R.id.take_photo);
        View indicator = activity.findViewById(R.id.page_indicator);

        View settings = activity.findViewById(R.id.settings);
        View bottomBar = activity.findViewById(R.id.bottom_bar);
        int dimension = (int) activity.getResources().getDimension(R.dimen.page_indicator_height);
        int marginHorizontal = (int) activity.getResources().getDimension(R.dimen.take_photo_margin_horizontal);
        // The pro bar height comes from a dimension here instead of the bar's measured height used
        // on the tall-button path.
        int proMode = (int) activity.getResources().getDimension(R.dimen.pro_mode_height);
        View stickerView = activity.findViewById(R.id.sticker_view);
        View hideMode = activity.findViewById(R.id.hide_mode);

        RelativeLayout.LayoutParams stickerViewParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();


        RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        RelativeLayout.LayoutParams fp3 = (RelativeLayout.LayoutParams) preview.getLayoutParams();
        RelativeLayout.LayoutParams fp5 = (RelativeLayout.LayoutParams) takePhoto.getLayoutParams();

        // Reference height for the comparison circle and the square preview: with a 160 px pro
        // height, 1920*3/4 - 160 - 40 = 1240.
        int top = (screenHeight) * 3 / 4 - proMode - proMode / 4;
        // Shutter and bottom bar tops are both set to sit above the indicator strip, e.g. 1920 -
        // 200 - 100 = 1620.
        fp5.topMargin = screenHeight - takePhoto.getHeight() - dimension;
        fp.topMargin = fp5.topMargin;

        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            View rvCamera2Pro = activity.findViewById(R.id.rv_camera2_pro);
            RelativeLayout.LayoutParams lp8 = (RelativeLayout.LayoutParams) rvCamera2Pro.getLayoutParams();
            // Pro bar top from the dimension height, e.g. 1920 - 100 - 200 - 160 = 1460; it is
            // stored so layoutLockExposure can place the exposure row.
            lp8.topMargin = screenHeight - indicator.getHeight() - takePhoto.getHeight() - proMode;
            rvCamera2Pro.setLayoutParams(lp8);
            AppDisplay.proBarTop = lp8.topMargin;

            View camera2BottomBar = activity.findViewById(R.id.camera2_bottom_bar);
            RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) camera2BottomBar.getLayoutParams();
            lp4.topMargin = screenHeight - indicator.getHeight() - takePhoto.getHeight() - camera2BottomBar.getHeight() - com.blan.utilcode.util.c.a((float) 10);
            camera2BottomBar.setLayoutParams(lp4);
            AppDisplay.bottomBarTop = lp4.topMargin;

            int screenHeight1 = ScreenUtils.getScreenSize(activity)[1];

            int dimension1 = (int) activity.getResources().getDimension(R.dimen.rv_beauty_bar_height);
            View indicator1 = activity.findViewById(R.id.page_indicator);
            View takePhoto1 = activity.findViewById(R.id.take_photo);
            View rvBeauty = activity.findViewById(R.id.rv_beauty);

            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) rvBeauty.getLayoutParams();
            // The beauty list is placed from the rv_beauty_bar_height dimension minus the c.a(33)
            // term, not from its measured height.
            lp3.topMargin = screenHeight1 - indicator1.getHeight() - takePhoto1.getHeight() - dimension1 - com.blan.utilcode.util.c.a((float) 33);
            rvBeauty.setLayoutParams(lp3);
            View ll_gallery = activity.findViewById(R.id.ll_gallery);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) ll_gallery.getLayoutParams();
            lp2.leftMargin = screenWidth / 2 + fp5.width / 2 + marginHorizontal + com.blan.utilcode.util.c.a((float) 10);
            lp2.topMargin = fp5.topMargin + fp5.height / 2 - ll_gallery.getHeight() / 2;
            ll_gallery.setLayoutParams(lp2);

            View ll_switch_video = activity.findViewById(R.id.ll_switch_video);
            RelativeLayout.LayoutParams lp3s = (RelativeLayout.LayoutParams) ll_switch_video.getLayoutParams();
            lp3s.leftMargin = screenWidth / 2 - fp5.width / 2 - marginHorizontal - ll_switch_video.getWidth() - com.blan.utilcode.util.c.a((float) 10);
            lp3s.topMargin = fp5.topMargin + fp5.height / 2 - ll_switch_video.getHeight() / 2;
            ll_switch_video.setLayoutParams(lp3s);

            // As on the other path, the comparison circle is placed only during the first layout
            // pass.
            if (firstLayout) {
                View comparison = activity.findViewById(R.id.tv_camera2_filter_comparison);
                int diameter = (int) activity.getResources().getDimension(R.dimen.filter_comparison_diameter);//取个好看的圓形直径
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) comparison.getLayoutParams();
                layoutParams.width = diameter;
                layoutParams.height = diameter;
                layoutParams.topMargin = top - diameter -
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics()) +
                        (int) activity.getResources().getDimension(R.dimen.filter_comparison_offset) -
                        com.blan.utilcode.util.c.a((float) 15);
                comparison.setLayoutParams(layoutParams);
            }

            AppDisplay.topBarHeight = settings.getHeight();
        }

        //调整预览的位置
        if (ratio.equals("preference_ratio_4x3")) {
            if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                fp3.topMargin = settings.getHeight();
            } else {
                // In 4:3 mode the preview starts at the screen top while the sticker layer is
                // pushed down by the top bar height.
                fp3.topMargin = 0;
                stickerViewParams.topMargin = settings.getHeight();
            }

            stickerViewParams.height = screenWidth * 4 / 3;
        } else if (ratio.equals("preference_ratio_1x1")) {
            if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                fp3.topMargin = settings.getHeight() + (fp.topMargin - screenWidth - settings.getHeight()) / 2;
            } else {
                // The square preview ends at top plus the comparison offset: for example 1240 + 20
                // - 1080 = 180 px top margin, and the sticker layer takes the same top.
                fp3.topMargin = top + (int) activity.getResources().getDimension(R.dimen.filter_comparison_offset) - screenWidth;
                stickerViewParams.topMargin = fp3.topMargin;
            }
            stickerViewParams.height = screenWidth;
        } else {
            // Full-screen mode puts both the preview and the sticker layer at the screen top, with
            // the sticker layer as tall as the screen.
            fp3.topMargin = 0;
            stickerViewParams.height = screenHeight;
            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                stickerViewParams.topMargin = fp3.topMargin;
            }
        }
    }

    /**
     * Sizes the pro bar and the hide-mode panel from the pro_mode_height dimension and places the
     * ISO, white-balance and scene rows inside the panel at one shared top margin.
     */
    private void layoutProModeRows() {
        int screenHeight = ScreenUtils.getScreenSize(activity)[1];
        int proMode = (int) activity.getResources().getDimension(R.dimen.pro_mode_height);
        View takePhoto = activity.findViewById(R.id.take_photo);
        View indicator = activity.findViewById(R.id.page_indicator);
        View hideMode = activity.findViewById(R.id.hide_mode);
        View rv = activity.findViewById(R.id.rv_camera2_pro);
        RelativeLayout.LayoutParams fp3 = (RelativeLayout.LayoutParams) hideMode.getLayoutParams();
        RelativeLayout.LayoutParams fp2 = (RelativeLayout.LayoutParams) rv.getLayoutParams();
        // With a 160 px pro height on a 1920 px screen, top = 1440 - 160 = 1280, and the panel top
        // is a quarter pro height higher, 1240.
        int top = (screenHeight) * 3 / 4 - proMode;
        int hideModelTop = top - proMode / 4;

        fp2.height = proMode;
        rv.setLayoutParams(fp2);

        // Panel height = screen height minus (top - half a pro height), e.g. 1920 - 1200 = 720. It
        // is only written to the params; onLayoutReady applies it.
        fp3.height = screenHeight - (top - proMode / 2);
        fp3.topMargin = hideModelTop;

        int dimensionOfHeight = (int) activity.getResources().getDimension(R.dimen.rv_pro_mode_item_height);
        // Row top = panel height minus a row item, the shutter, the indicator and a pro height,
        // e.g. 720 - (120 + 200 + 100 + 160) = 140.
        int topMargin = fp3.height - (dimensionOfHeight + takePhoto.getHeight() + indicator.getHeight() + proMode);
        int newTop = topMargin;

        //iso
        View rvCamera2Iso = activity.findViewById(R.id.rv_iso);
        RelativeLayout.LayoutParams rvCamera2IsoShutterParams = (RelativeLayout.LayoutParams) rvCamera2Iso.getLayoutParams();
        // The ISO, white-balance and scene rows all get this same margin, so they occupy one
        // position inside the panel.
        rvCamera2IsoShutterParams.topMargin = newTop;
        rvCamera2Iso.setLayoutParams(rvCamera2IsoShutterParams);
        //白平衡
        View rvCamera2WB = activity.findViewById(R.id.rv_white_balance);
        RelativeLayout.LayoutParams rvCamera2WBFocusParams = (RelativeLayout.LayoutParams) rvCamera2WB.getLayoutParams();
        rvCamera2WBFocusParams.topMargin = newTop;
        rvCamera2WB.setLayoutParams(rvCamera2WBFocusParams);
        //场景
        View rvCamera2Scene = activity.findViewById(R.id.rv_scene);
        RelativeLayout.LayoutParams rvCamera2SceneAwbParams = (RelativeLayout.LayoutParams) rvCamera2Scene.getLayoutParams();

        rvCamera2SceneAwbParams.topMargin = newTop;
        rvCamera2Scene.setLayoutParams(rvCamera2SceneAwbParams);
    }
}
