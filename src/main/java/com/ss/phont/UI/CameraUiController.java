/*
 * Builds and updates the camera screen's controls for a MainActivity. The constructor restores the
 * flash and ratio icons from shared preferences and spreads the top buttons once they have been
 * measured. Later calls fill RecyclerViews for beauty levels, sticker categories, stickers,
 * filters, scene modes, ISO and white balance. layoutUi turns every control and every placed
 * sticker against the display rotation, and keeps lastRotation so stickers turn only by the
 * change. Filters and sticker types are built lazily, once each, and the refresh, scroll and
 * select methods do nothing until the matching adapter exists; handleVolumeKey maps hardware and
 * media keys to capture, focus, exposure or zoom according to a preference.
 */
package com.ss.phont.UI;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.abeauty.camerwzl.R;
import com.base.common.helper.SpeedGridLayoutManager;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.ss.phont.CameraApplication;
import com.ss.phont.EventLogger;
import com.ss.phont.MainActivity;
import com.ss.phont.PreferenceKeys;
import com.ss.phont.ScreenUtils;
import com.ss.phont.ThemeColors;
import com.ss.phont.Sticker.StickerItem;
import com.ss.phont.Sticker.StickerView;
import com.ss.phont.UI.adapter.BeautyAdapter;
import com.ss.phont.UI.adapter.FilterAdapter;
import com.ss.phont.UI.adapter.IsoAdapter;
import com.ss.phont.UI.adapter.SceneModeAdapter;
import com.ss.phont.UI.adapter.StickerAdapter;
import com.ss.phont.UI.adapter.StickerTypeAdapter;
import com.ss.phont.UI.adapter.WhiteBalanceAdapter;
import com.ss.phont.util.AppDisplay;
import com.ss.phont.util.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds the activity and the adapters it builds; subclasses can react through the empty hooks
 * onLayoutReady, onOrientationChanged and onExposureUiReady.
 */
public class CameraUiController {
    /**
     * Set by layoutUi from preference_ui_placement; it is true only when that value is ui_right,
     * which is also the default.
     */
    public boolean uiOnRight = true;
    /**
     * Last value passed to setControlsEnabled; it is stored even when uiLocked keeps the views
     * from changing.
     */
    private boolean controlsEnabled = true;
    /**
     * While true, setControlsEnabled records the flag but leaves popups and buttons alone.
     */
    public boolean uiLocked;
    /**
     * Degrees added to the display rotation before the UI counter-rotation is worked out, both in
     * layoutUi and in getDisplayRotationOffset.
     */
    public int orientationOffset;
    /**
     * Declared volatile so that a write on one thread is seen by reads on another without locking.
     */
    public volatile boolean busy;
    /**
     * Orientation given to stickers by the previous layoutUi; it starts at 0, which matches
     * stickers placed before any layout.
     */
    private int lastRotation = 0;
    protected boolean initialized;
    /**
     * Latched true by handleVolumeKey when the matching volume key goes down; in volume_focus mode
     * a photo is taken once both are set.
     */
    public boolean volumeUpPressed, volumeDownPressed;

    protected final MainActivity activity;
    /**
     * Created empty by initScenes and handed to the scene adapter.
     */
    public List<String> sceneList;
    public SceneModeAdapter sceneModeAdapter;
    /**
     * Created empty by initIso; filterIsoList fills it once with the supported values that have
     * icons.
     */
    private List<String> isoList;
    public IsoAdapter isoAdapter;
    /**
     * Created empty by initWhiteBalance and handed to its adapter.
     */
    public List<String> wbList;
    public WhiteBalanceAdapter whitebalanceAdapter;
    /**
     * Set only by initFilters, when the filter list uses the grid layout manager.
     */
    public GridLayoutManager filterGridManager;

    /**
     * Needs the activity's content view to be in place, because every button is looked up by id
     * here.
     */
    public CameraUiController(MainActivity activity) {
        this.activity = activity;

        initialized = true;

        ImageButton flashBtn = (ImageButton) this.activity.findViewById(R.id.flash);
        ImageButton ratioBtn = (ImageButton) this.activity.findViewById(R.id.ratio);
        ImageButton ledBtn = (ImageButton) this.activity.findViewById(R.id.led);
        ImageButton torchBtn = (ImageButton) this.activity.findViewById(R.id.torch);
        final ImageView switchCamera = (ImageView) this.activity.findViewById(R.id.switch_camera);
        final ImageButton moreBtn = (ImageButton) this.activity.findViewById(R.id.more);

        // Missing preferences fall back to the full-screen ratio and to flash off.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        String ratioValue = sharedPreferences.getString("preference_ratio", "preference_ratio_fs");
        String flashValue = sharedPreferences.getString(PreferenceKeys.getFlashPreferenceKey(0), "flash_off");

        // Both branches of each inner test pick the same icon; a ratio other than 4x3 or 1x1,
        // including the full-screen default, shows ratio_none.
        if (ratioValue.equals("preference_ratio_4x3")) {
            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                if (ratioBtn != null) {
                    ratioBtn.setImageResource(R.drawable.ratio_3x4);
                }
            } else if (ratioBtn != null) {
                ratioBtn.setImageResource(R.drawable.ratio_3x4);
            }
        } else if (ratioValue.equals("preference_ratio_1x1") ) {
            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                if (ratioBtn != null) {
                    ratioBtn.setImageResource(R.drawable.ratio_1x1);
                }
            } else if (ratioBtn != null) {
                ratioBtn.setImageResource(R.drawable.ratio_1x1);
            }
        } else {
            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                if (ratioBtn != null) {
                    ratioBtn.setImageResource(R.drawable.ratio_none);
                }
            } else if (ratioBtn != null) {
                ratioBtn.setImageResource(R.drawable.ratio_none);
            }
        }

        // Any flash value other than flash_off or flash_on, such as an auto mode, shows the auto
        // icon.
        if ((flashValue.equals("flash_off"))) {
            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                if (flashBtn != null) {
                    flashBtn.setImageResource(R.drawable.flash_off);
                }
            } else if (flashBtn != null) {
                flashBtn.setImageResource(R.drawable.flash_off);
            }
        } else if (flashValue.equals("flash_on")){
            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                if (flashBtn != null) {
                    flashBtn.setImageResource(R.drawable.flash_on);
                }
            } else if (flashBtn != null) {
                flashBtn.setImageResource(R.drawable.flash_on);
            }
        } else {
            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                if (flashBtn != null) {
                    flashBtn.setImageResource(R.drawable.flash_auto);
                }
            } else if (flashBtn != null) {
                flashBtn.setImageResource(R.drawable.flash_auto);
            }
        }

        // The LED button starts hidden and unselected; the margins set below put it in the same
        // slot as flash and torch.
        if (ledBtn != null) {
            ledBtn.setVisibility(View.INVISIBLE);
            ledBtn.setSelected(false);
        }
        if (flashBtn != null) {
            // Spread the top buttons evenly once their width is known.
            flashBtn.post(new Runnable() {
                public final void run() {
                    // Posting the runnable queues it behind the first layout pass, so getWidth
                    // returns the measured size and not 0.
                    int screenWidth = ScreenUtils.getScreenSize(CameraUiController.this.activity)[0];
                    int buttonWidth = flashBtn.getWidth();
                    switchCamera.getWidth();
                    // With the literal test holding, five equal buttons share the screen width and
                    // the space left over is split over four gaps. Example: a 1080 px screen and
                    // 144 px buttons give (1080 - 720) / 4 = 90 px of padding.
                    int padding = (screenWidth - (buttonWidth * (TextUtils.equals("com.phont.zxl", "com.phont.zxl") ? 5 : 4))) / (TextUtils.equals("com.phont.zxl", "com.phont.zxl") ? 4 : 3);

                    if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                        RelativeLayout.LayoutParams moreParam = (RelativeLayout.LayoutParams) moreBtn.getLayoutParams();
                        // Each slot is one button plus one gap from the left edge, so with the
                        // numbers above the more button sits at 3 × 234 = 702 px. The value is
                        // also stored in AppDisplay.moreButtonLeftMargin for other code to read.
                        moreParam.leftMargin = 3 * (buttonWidth + padding);
                        AppDisplay.moreButtonLeftMargin = moreParam.leftMargin;
                        moreBtn.setLayoutParams(moreParam);
                    }

                    RelativeLayout.LayoutParams flashParam = (RelativeLayout.LayoutParams) flashBtn.getLayoutParams();
                    // Flash goes in the second slot, 234 px in the example; LED and torch take the
                    // same margin and overlap it, and updateModeButtons shows torch only while
                    // flash is hidden.
                    flashParam.leftMargin = buttonWidth + padding;

                    RelativeLayout.LayoutParams ledParam = (RelativeLayout.LayoutParams) ledBtn.getLayoutParams();
                    ledParam.leftMargin = flashParam.leftMargin;

                    RelativeLayout.LayoutParams torchParam = (RelativeLayout.LayoutParams) torchBtn.getLayoutParams();
                    torchParam.leftMargin = flashParam.leftMargin;

                    RelativeLayout.LayoutParams ratioParam = (RelativeLayout.LayoutParams) ratioBtn.getLayoutParams();
                    // Ratio takes the third slot at twice the flash margin, which is 468 px in the
                    // example.
                    ratioParam.leftMargin = flashParam.leftMargin * 2;

                    flashBtn.setLayoutParams(flashParam);
                    ratioBtn.setLayoutParams(ratioParam);
                    ledBtn.setLayoutParams(ledParam);
                    torchBtn.setLayoutParams(torchParam);
                }
            });
        }

        // Subclass hook. It runs before the posted layout runnable and while this constructor is
        // still executing, so an override cannot rely on fields that its own class initialises.
        onLayoutReady();

        // When functionHidden is set, the function layout collapses to zero width about its right
        // edge at once and is hidden; otherwise the small circle that stands for it is hidden.
        if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            Boolean isHideMode = this.activity.functionHidden;
            View funcLayout = this.activity.findViewById(R.id.ll_function);
            View circleIcon = this.activity.findViewById(R.id.conceal_circle);
            if (isHideMode) {
                funcLayout.setPivotX(funcLayout.getWidth());
                funcLayout.animate().scaleX(0f).setDuration(0).start();
                funcLayout.setVisibility(View.INVISIBLE);
            } else {
                circleIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Six beauty levels as strings, 0 to 5, passed to BeautyAdapter by initBeauty.
     */
    private String[] mBeauty;
    public BeautyAdapter mBeautyAdapter;

    /**
     * Builds the horizontal beauty-level list; calling it again installs a new BeautyAdapter in
     * place of the old one.
     */
    public final void initBeauty() {
        RecyclerView mBeautyRv = (RecyclerView) activity.findViewById(R.id.rv_beauty);
        mBeauty = new String[]{"0", "1", "2", "3", "4", "5"};
        mBeautyAdapter = new BeautyAdapter(mBeauty, activity);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mBeautyRv.setLayoutManager(mLayoutManager);
        mBeautyRv.setAdapter(mBeautyAdapter);
    }

    /**
     * Builds the sticker-type list only on the first call, so later calls keep the existing
     * adapter and its selection.
     */
    public final void ensureStickerTypes() {
        if (mStickerTypeAdapter == null) {
            initStickerTypes();
        }
    }

    /**
     * Category keys in display order; the listener indexes this array by the tapped position for
     * the logged event, so positions must stay within its nine entries.
     */
    String[] stickerTypes;
    private StickerTypeAdapter mStickerTypeAdapter;
    private LinearLayoutManager mStickerTypeLayoutManager;

    /**
     * Creates the category list and wires up its listener: a category tap shows the bundled
     * watermark stickers, and a sticker tap with a subPath lists that directory.
     */
    private void initStickerTypes() {
        RecyclerView stickerTypeRv = (RecyclerView) activity.findViewById(R.id.rv_sticker_type);
        stickerTypes = new String[]{"stamp", "plant", "article", "emojis", "face", "glass", "heart", "shines", "stars"};
        mStickerTypeAdapter = new StickerTypeAdapter(activity, stickerTypes);
        mStickerTypeLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        stickerTypeRv.setLayoutManager(mStickerTypeLayoutManager);
        stickerTypeRv.setAdapter(mStickerTypeAdapter);

        mStickerTypeAdapter.listener = new StickerTypeAdapter.SelectionListener() {
            public final void onTypeSelected(int position) {
                EventLogger.logEvent(activity, "main_click_stickers_para", stickerTypes[position]);

                // Whichever category was tapped, this path loads the same fixed watermark asset
                // set.
                CameraUiController.this.showWatermarkStickers();
            }

            public final void onStickerSelected(int position, String subPath) {
                EventLogger.logEvent(activity, "main_click_stickers_para", stickerTypes[position]);

                // Any exception from listing the directory is dropped here. File.list gives null
                // for a path that is not a readable directory, and that is one such case; the
                // sticker list then stays visible with its previous adapter.
                try {
                    CameraUiController.this.showStickerDirectory(subPath);
                } catch (Exception e) { }
            }
        };
    }

    /**
     * Redraws the category items in place; before ensureStickerTypes has run there is nothing to
     * refresh.
     */
    public final void refreshStickerTypes() {
        if (mStickerTypeAdapter != null) {
            mStickerTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call makes a new StickerAdapter and installs it on rv_sticker with a fresh layout
     * manager; callers fill stickerPaths on the returned adapter and notify it. The listener turns
     * a chosen bitmap into a StickerItem placed on the StickerView.
     */
    private StickerAdapter initStickers() {
        RecyclerView stickerRv = (RecyclerView) activity.findViewById(R.id.rv_sticker);
        final StickerAdapter stickerAdapter = new StickerAdapter(activity);
        stickerAdapter.fromAssets = true;

        if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            stickerRv.setLayoutManager(layoutManager);
        } else {
            // With the literal test holding, stickers show in a five-column vertical grid.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 5, GridLayoutManager.VERTICAL, false);
            stickerRv.setLayoutManager(layoutManager);
        }
        stickerRv.setAdapter(stickerAdapter);
        stickerAdapter.stickerListener = new StickerAdapter.OnStickerSelectedListener() {
            public final void onStickerSelected(Bitmap bitmap, int stickerIndex) {
                EventLogger.logEvent(activity, "main_click_sticker_para", String.valueOf(stickerIndex));
                StickerView stickerView = (StickerView) activity.findViewById(R.id.sticker_view);

                if (bitmap != null) {
                    StickerItem item = new StickerItem(stickerView.getContext());
                    item.bitmap = bitmap;
                    item.bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

                    // At most half the view wide, keeping the bitmap's aspect ratio.
                    int targetWidth = Math.min(bitmap.getWidth(), stickerView.getWidth() >> 1);
                    // Height follows the same scale. Example: a 1600×800 bitmap on a 1080 px wide
                    // view gives width min(1600, 540) = 540 and height 800 × 540 / 1600 = 270,
                    // while a 400×200 bitmap keeps its size.
                    int targetHeight = bitmap.getHeight() * targetWidth / bitmap.getWidth();
                    int contentLeft, contentTop;
                    if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                        contentLeft = (stickerView.getWidth() >> 1) - (targetWidth >> 1);
                        contentTop = (stickerView.getHeight() >> 1) - (targetHeight >> 1);
                    } else {
                        if (StickerItem.deleteIcon != null) {
                            // The content starts one and a half delete-icon sizes in from the
                            // left. On top of that it sits below com.ss.phont.state.AppDisplay.topBarHeight. Example: a
                            // 60 px icon gives left 90; a 60 px icon with topOffset 100 gives top
                            // 190.
                            contentLeft = StickerItem.deleteIcon.getWidth() + StickerItem.deleteIcon.getWidth() / 2;
                            contentTop = StickerItem.deleteIcon.getHeight() + com.ss.phont.state.AppDisplay.topBarHeight + StickerItem.deleteIcon.getHeight() / 2;
                        } else {
                            // Without a delete icon the sticker starts at the view's top-left
                            // corner.
                            contentLeft = 0;
                            contentTop = 0;
                        }
                    }
                    // contentRect is the on-screen box that the scaled bitmap fills.
                    item.contentRect = new RectF(contentLeft, contentTop, contentLeft + targetWidth, contentTop + targetHeight);
                    item.matrix = new Matrix();
                    // Translating first and then scaling about the rect's top-left keeps that
                    // corner fixed, so the bitmap's (0,0) lands on contentRect's left and top and
                    // its far corner lands on contentRect's far corner.
                    item.matrix.postTranslate(item.contentRect.left, item.contentRect.top);
                    item.matrix.postScale(((float) targetWidth) / ((float) bitmap.getWidth()), ((float) targetHeight) / ((float) bitmap.getHeight()), item.contentRect.left, item.contentRect.top);
                    // Records the sticker's starting on-screen width.
                    item.originalWidth = item.contentRect.width();
                    item.selected = true;
                    // boundRect starts as a copy of the content box and expandBounds then widens
                    // it; the handle rects below are built from the widened box.
                    item.boundRect = new RectF(item.contentRect);
                    item.expandBounds();

                    // The source rect covers the whole delete-icon bitmap.
                    item.deleteIconSrc = new Rect(0, 0, StickerItem.deleteIcon.getWidth(), StickerItem.deleteIcon.getHeight());
                    if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                        item.deleteRect = new RectF(item.boundRect.left - 30.0f, item.boundRect.top - 30.0f, item.boundRect.left + 30.0f, item.boundRect.top + 30.0f);
                        item.rotateRect = new RectF(item.boundRect.right - 30.0f, item.boundRect.bottom - 30.0f, item.boundRect.right + 30.0f, item.boundRect.bottom + 30.0f);

                    } else {
                        // Each handle is a 60×60 square centred on a corner of boundRect: in this
                        // branch delete sits on the top-right corner and rotate on the
                        // bottom-left.
                        item.deleteRect = new RectF(item.boundRect.right - 30.0f, item.boundRect.top - 30.0f, item.boundRect.right + 30.0f, item.boundRect.top + 30.0f);
                        item.rotateRect = new RectF(item.boundRect.left - 30.0f, item.boundRect.bottom - 30.0f, item.boundRect.left + 30.0f, item.boundRect.bottom + 30.0f);
                    }

                    // The scale handle shares the rotate handle's square.
                    item.scaleRect = new RectF(item.rotateRect);

                    if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                        // Shifting the bottom-left square up by the box height puts horizontal
                        // flip on the top-left corner; shifting it right by the box width puts
                        // vertical flip on the bottom-right corner.
                        item.flipHorizontalRect = new RectF(item.scaleRect.left, item.scaleRect.top - item.boundRect.height(), item.scaleRect.right, item.scaleRect.bottom - item.boundRect.height());
                        item.flipVerticalRect = new RectF(item.scaleRect.left + item.boundRect.width(), item.scaleRect.top, item.scaleRect.right + item.boundRect.width(), item.scaleRect.bottom);
                    }
                    // cornerRect copies the delete square.
                    item.cornerRect = new RectF(item.deleteRect);

                    // The previously selected sticker, if there is one, is cleared before the new
                    // one takes its place.
                    if (stickerView.selectedSticker != null) {
                        stickerView.selectedSticker.selected = false;
                    }

                    stickerView.selectedSticker = item;
                    stickerView.selectedSticker.selected = false;
                    // The new sticker is turned by the current UI angle so it matches the controls
                    // rotated in layoutUi; later turns come from layoutUi's delta loop. Example: a
                    // display at 90 degrees with no offset gives 270.
                    item.rotate(((MainActivity) stickerView.context).uiController.getDisplayRotationOffset());
                    // The pre-increment gives each placed sticker a key one above the previous
                    // one.
                    stickerView.stickers.put(++stickerView.selectedId, item);
                    stickerView.invalidate();
                }

                // Called whether or not a bitmap was delivered.
                activity.onStickerPicked();
            }
        };

        return stickerAdapter;
    }

    /**
     * Shows rv_sticker filled with a fixed list of twenty bundled watermark images read from
     * assets; it returns early only when no activity was given.
     */
    public final void showWatermarkStickers() {
        if (activity == null) {
            return;
        }
        activity.findViewById(R.id.rv_sticker).setVisibility(View.VISIBLE);
        if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            activity.findViewById(R.id.rv_sticker_type).setVisibility(View.GONE);
        }
        StickerAdapter adapter = initStickers();
        adapter.fromAssets = true;
        // A fresh adapter's path list may be null or already present; both cases end with an empty
        // list before the twenty paths are added.
        if (adapter.stickerPaths == null) {
            adapter.stickerPaths = new ArrayList<>();
        } else {
            adapter.stickerPaths.clear();
        }
        String[] wmArray = new String[]{"stickers/watermark/A01.png", "stickers/watermark/A02.png", "stickers/watermark/A03.png", "stickers/watermark/A04.png", "stickers/watermark/A05.png", "stickers/watermark/A06.png", "stickers/watermark/A07.png", "stickers/watermark/A08.png", "stickers/watermark/A09.png", "stickers/watermark/A10.png", "stickers/watermark/B01.png", "stickers/watermark/B02.png", "stickers/watermark/B03.png", "stickers/watermark/B04.png", "stickers/watermark/B05.png", "stickers/watermark/C01.png", "stickers/watermark/C02.png", "stickers/watermark/C03.png", "stickers/watermark/C04.png", "stickers/watermark/C05.png"};
        Collections.addAll(adapter.stickerPaths, wmArray);
        adapter.fromAssets = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Lists every entry of dirPath as a sticker, read from files rather than from assets.
     * File.list gives the names in no guaranteed order, and it returns null when dirPath is not a
     * readable directory, which makes the loop throw; the sticker-type listener catches that.
     */
    public final void showStickerDirectory(String dirPath) {
        if (activity == null) {
            return;
        }
        activity.findViewById(R.id.rv_sticker).setVisibility(View.VISIBLE);
        if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            activity.findViewById(R.id.rv_sticker_type).setVisibility(View.GONE);
        }
        List<String> paths = new ArrayList<>();

        File dir = new File(dirPath);
        for (String name : dir.list()) {
            // The full path is the directory, the separator and the entry name; for example,
            // directory /x/stars and entry a.png give /x/stars/a.png.
            paths.add(dirPath + File.separator + name);
        }
        StickerAdapter adapter = initStickers();
        adapter.fromAssets = false;
        adapter.stickerPaths = paths;
        adapter.notifyDataSetChanged();
    }

    /**
     * Swaps the controls between photo and video modes. Video mode shows the switch_picture icon
     * and the torch and hides sticker, ratio and flash; photo mode does the reverse. Torch and
     * flash share a left margin from the constructor, so one replaces the other in the same slot.
     */
    public final void updateModeButtons() {
        RelativeLayout moreLl = (RelativeLayout) activity.findViewById(R.id.rl_function);
        ImageButton videoFunctionIb = (ImageButton) activity.findViewById(R.id.switch_video);
        ImageButton stickerIb = (ImageButton) activity.findViewById(R.id.sticker);
        ImageButton flashIb = (ImageButton) activity.findViewById(R.id.flash);
        ImageButton ratioIb = (ImageButton) activity.findViewById(R.id.ratio);
        ImageButton torchIb = (ImageButton) activity.findViewById(R.id.torch);

        if (activity.modeController.isVideoMode()) {
            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                if (videoFunctionIb != null) {
                    videoFunctionIb.setImageResource(R.drawable.switch_picture);
                }
            } else if (videoFunctionIb != null) {
                videoFunctionIb.setImageResource(R.drawable.switch_picture);
            }
            if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                moreLl.setVisibility(View.INVISIBLE);
            }

            stickerIb.setVisibility(View.INVISIBLE);
            ratioIb.setVisibility(View.INVISIBLE);
            flashIb.setVisibility(View.INVISIBLE);
            torchIb.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                if (videoFunctionIb != null) {
                    videoFunctionIb.setImageResource(R.drawable.switch_video);
                }
            } else if (videoFunctionIb != null) {
                videoFunctionIb.setImageResource(R.drawable.switch_video);
            }
            if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                moreLl.setVisibility(View.VISIBLE);
            }
            stickerIb.setVisibility(View.VISIBLE);
            ratioIb.setVisibility(View.VISIBLE);
            flashIb.setVisibility(View.VISIBLE);
            torchIb.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ratios 1x1 and 4x3 paint the root in the theme background so the bars around the preview are
     * solid; full screen and any unknown value leave it transparent so the preview fills the
     * screen.
     */
    protected final void applyRatioBackground() {
        String ratioValue = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_ratio", "preference_ratio_fs");
        RelativeLayout rootContainer = (RelativeLayout) activity.findViewById(R.id.root);
        RelativeLayout bottomBar = (RelativeLayout) activity.findViewById(R.id.bottom_bar);

        switch (ratioValue) {
            case "preference_ratio_1x1":
                rootContainer.setBackgroundColor(ThemeColors.backgroundColor);
                if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                    bottomBar.setBackgroundColor(ThemeColors.backgroundColor);
                }
                break;
            case "preference_ratio_4x3":
                rootContainer.setBackgroundColor(ThemeColors.backgroundColor);
                if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                    bottomBar.setBackgroundColor(ThemeColors.backgroundColor);
                }
                break;
            case "preference_ratio_fs":
                rootContainer.setBackgroundColor(Color.TRANSPARENT);
                if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                    bottomBar.setBackgroundColor(ThemeColors.fullScreenBarColor);
                }
                break;
            default:
                rootContainer.setBackgroundColor(Color.TRANSPARENT);
                if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                    bottomBar.setBackgroundColor(ThemeColors.fullScreenBarColor);
                }
                break;
        }
    }

    /**
     * The scene, ISO and white-balance builders share one pattern: a new empty list, an adapter
     * over it and a horizontal layout manager. Calling one again replaces both the list and the
     * adapter.
     */
    public final void initScenes() {
        RecyclerView sceneRv = (RecyclerView) activity.findViewById(R.id.rv_scene);
        sceneList = new ArrayList<>();
        sceneModeAdapter = new SceneModeAdapter(activity, sceneList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        sceneRv.setAdapter(sceneModeAdapter);
        sceneRv.setLayoutManager(layoutManager);
    }

    /**
     * Until this has run, filterIsoList returns null, because both isoList and isoAdapter are
     * still unset.
     */
    public final void initIso() {
        RecyclerView isoRv = (RecyclerView) activity.findViewById(R.id.rv_iso);
        isoList = new ArrayList<>();
        isoAdapter = new IsoAdapter(activity, isoList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        isoRv.setAdapter(isoAdapter);
        isoRv.setLayoutManager(layoutManager);
    }

    public final void initWhiteBalance() {
        RecyclerView wbRv = (RecyclerView) activity.findViewById(R.id.rv_white_balance);
        wbList = new ArrayList<>();
        whitebalanceAdapter = new WhiteBalanceAdapter(activity, wbList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        wbRv.setAdapter(whitebalanceAdapter);
        wbRv.setLayoutManager(layoutManager);
    }

    /**
     * Counter-rotates the controls so that icons stay upright as the display turns. It reads the
     * UI placement preference, turns the display rotation into a UI angle, animates each button to
     * that angle and turns each sticker by the change since the last call. It then passes the
     * angle to the list adapters and sizes the seek bars before refreshing the take button.
     */
    public void layoutUi() {
        String ui_placement = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_ui_placement", "ui_right");
        uiOnRight = ui_placement.equals("ui_right");

        // Display rotation values 0 to 3 stand for 0, 90, 180 and 270 degrees; any other value
        // leaves the angle at 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
        }

        int display_orientation = (degrees + orientationOffset) % 360;

        int system_orientation;
        // The angle is negated mod 360 so the controls turn against the display. Example: rotation
        // 1 (90°) with offset 0 gives 90, then (360 - 90) % 360 = 270; rotation 0 gives (360 - 0)
        // % 360 = 0.
        system_orientation = (360 - display_orientation) % 360;

        // The preview gets the same angle for its own drawing.
        activity.cameraPreview.uiRotation = system_orientation;
        View settings = activity.findViewById(R.id.settings);
        rotateView(settings, system_orientation);
        View image = activity.findViewById(R.id.switch_camera);
        rotateView(image, system_orientation);
        image = activity.findViewById(R.id.gallery);
        rotateView(image, system_orientation);
        image = activity.findViewById(R.id.switch_video);
        rotateView(image, system_orientation);
        View filterBtn = activity.findViewById(R.id.filter);
        rotateView(filterBtn, system_orientation);
        View stickerBtn = activity.findViewById(R.id.sticker);
        rotateView(stickerBtn, system_orientation);
        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            View beautyBtn = activity.findViewById(R.id.iv_beauty);
            rotateView(beautyBtn, system_orientation);

            View moreBtn = activity.findViewById(R.id.more);
            rotateView(moreBtn, system_orientation);
            View homeBtn = activity.findViewById(R.id.home);
            rotateView(homeBtn, system_orientation);
        }
        image = activity.findViewById(R.id.take_photo);
        rotateView(image, system_orientation);
        image = activity.findViewById(R.id.flash);
        rotateView(image, system_orientation);
        image = activity.findViewById(R.id.ratio);
        rotateView(image, system_orientation);
        image = activity.findViewById(R.id.led);
        rotateView(image, system_orientation);
        image = activity.findViewById(R.id.torch);
        rotateView(image, system_orientation);
        StickerView stickerView = (StickerView) activity.findViewById(R.id.sticker_view);
        LinkedHashMap<Integer, StickerItem> streams = stickerView.getBank();
        // Turn the placed stickers by the change since the last layout.
        for (Integer key : streams.keySet()) {
            StickerItem item = streams.get(key);
            // Example: with lastRotation 0 and a new angle of 270, each sticker turns by 270;
            // going back to 0 then turns each one by -270.
            item.rotate(system_orientation - lastRotation);
        }
        stickerView.invalidate();
        // This must be updated after the loop; otherwise the next call would turn the stickers by
        // the full angle again.
        lastRotation = system_orientation;

        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            // Subclass hook that receives the new angle after the controls have started turning.
            onOrientationChanged(system_orientation);
        }

        // Each list adapter gets the angle only if it has been built, and is redrawn so its items
        // pick the angle up.
        if (sceneModeAdapter != null) {
            sceneModeAdapter.rotation = system_orientation;
            sceneModeAdapter.notifyDataSetChanged();
        }
        if (isoAdapter != null) {
            isoAdapter.rotation = system_orientation;
            isoAdapter.notifyDataSetChanged();
        }
        if (whitebalanceAdapter != null) {
            whitebalanceAdapter.orientation = system_orientation;
            whitebalanceAdapter.notifyDataSetChanged();
        }

        View viewById = activity.findViewById(R.id.pause_video);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) viewById.getLayoutParams();
        // Clearing the left rule and adding the right one pins the pause button to the parent's
        // right edge whatever the UI placement is.
        layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        viewById.setLayoutParams(layout);
        rotateView(viewById, system_orientation);

        float scale = activity.getResources().getDisplayMetrics().density;

        if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            View zoom_seek_bar = activity.findViewById(R.id.zoom_seekbar);
            RelativeLayout.LayoutParams zoom_seek_bar_layout = (RelativeLayout.LayoutParams) zoom_seek_bar.getLayoutParams();
            zoom_seek_bar_layout.width = ScreenUtils.getScreenSize(activity)[1] / 4;
            zoom_seek_bar.setLayoutParams(zoom_seek_bar_layout);
        } else {
            View zoom_seek_bar = activity.findViewById(R.id.zoom_seekbar);
            RelativeLayout.LayoutParams zoom_seek_bar_layout = (RelativeLayout.LayoutParams) zoom_seek_bar.getLayoutParams();
            // With the literal test holding, the zoom bar's width comes from a dimension resource;
            // the other branch uses a quarter of the second value that ScreenUtils returns.
            zoom_seek_bar_layout.width = (int) (activity.getResources().getDimension(R.dimen.zoom_seekbar_width));
            zoom_seek_bar.setLayoutParams(zoom_seek_bar_layout);
        }

        if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            View exposure_seek_bar = activity.findViewById(R.id.exposure_seekbar);
            RelativeLayout.LayoutParams seek_bar_params = (RelativeLayout.LayoutParams) exposure_seek_bar.getLayoutParams();
            seek_bar_params.width = ScreenUtils.getScreenSize(activity)[1] / 4;
            exposure_seek_bar.setLayoutParams(seek_bar_params);
        } else {
            // Subclass hook that takes the place of sizing the exposure bar.
            onExposureUiReady();
        }

        // Refreshed last so the take button's icon matches the current mode after layout.
        updateTakeButton();

    }

    /**
     * Picks the take button's icon and its spoken descriptions from the preview's state; does
     * nothing while cameraPreview is null.
     */
    public final void updateTakeButton() {
        if (activity.cameraPreview != null) {
            ImageButton takePhotoBtn = (ImageButton) activity.findViewById(R.id.take_photo);
            int video_icon, video_content, switch_content;
            if (activity.cameraPreview.videoMode) {
                if (activity.cameraPreview.isVideoRecording()) {
                    video_icon = R.drawable.take_video_recording;
                } else {
                    video_icon = R.drawable.take_video_selector;
                }

                if (activity.cameraPreview.isVideoRecording()) {
                    video_content = R.string.stop_video;
                } else {
                    video_content = R.string.start_video;
                }

                switch_content = R.string.switch_to_photo;
            } else {
                // Photo mode shows the prime icon only when is_prime_month is false and
                // take_filter_photo_to_prime is true; both default to false, which gives the
                // normal icon.
                if (!PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getBoolean("is_prime_month", false)
                        && PreferenceManager.getDefaultSharedPreferences(CameraApplication.getInstance()).getBoolean("take_filter_photo_to_prime", false)) {
                    video_icon = R.drawable.take_photo_prime_selector;
                } else {
                    video_icon = R.drawable.take_photo_selector;
                }

                video_content = R.string.take_photo;
                switch_content = R.string.switch_to_video;
            }

            if (takePhotoBtn != null) {
                takePhotoBtn.setImageResource(video_icon);
                takePhotoBtn.setContentDescription(activity.getResources().getString(video_content));
                // The tag holds the same drawable id, so other code can read which icon is
                // showing.
                takePhotoBtn.setTag(video_icon);
            }

            ImageButton changeModeBtn = (ImageButton) activity.findViewById(R.id.switch_video);
            changeModeBtn.setContentDescription(activity.getResources().getString(switch_content));
        }
    }

    /**
     * Describes the switch as leading to the camera not in use: when the current camera faces
     * back, the button is described as switching to the front. Skipped when the preview is missing
     * or cannot switch.
     */
    public final void updateSwitchCameraDescription() {
        if (activity.cameraPreview != null && activity.cameraPreview.canSwitchCamera()) {
            ImageButton switchCameraBtn = (ImageButton) activity.findViewById(R.id.switch_camera);
            int currentCameraId = activity.getCurrentCameraId();
            int content_description;
            if (activity.cameraPreview.cameraControllerManager.isBackFacing(currentCameraId)) {
                content_description = R.string.switch_to_front_camera;
            } else {
                content_description = R.string.switch_to_back_camera;
            }

            switchCameraBtn.setContentDescription(activity.getResources().getString(content_description));
        }
    }

    /**
     * Expects cameraPreview to exist, since its pause state is read directly.
     */
    public final void updatePauseDescription() {
        View pauseBtn = activity.findViewById(R.id.pause_video);
        int content_description;
        if (activity.cameraPreview.isVideoRecordingPaused()) {
            content_description = R.string.resume_video;
        } else {
            content_description = R.string.pause_video;
        }
        pauseBtn.setContentDescription(activity.getResources().getString(content_description));
    }

    /**
     * Stores the flag first, so uiLocked blocks only the visible change. Enabling also closes any
     * open popup.
     */
    public final void setControlsEnabled(final boolean enabled) {
        controlsEnabled = enabled;
        if (uiLocked) {
            return;
        }

        if (enabled && activity.isPopupOpen()) {
            activity.closePopup();
        }

        // The view change is posted to the UI thread, so this method can be called from a worker
        // thread.
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                int visibility = enabled ? View.VISIBLE : View.GONE;

                View switchCameraBtn = activity.findViewById(R.id.switch_camera);
                View switchVideoBtn = activity.findViewById(R.id.switch_video);

                // With one camera or none, the switch button's visibility is left as it is.
                if (activity.cameraPreview.cameraControllerManager.getNumberOfCameras() <= 1) {
                } else {
                    switchCameraBtn.setVisibility(visibility);
                }
            }
        });
    }

    /**
     * Expects cameraPreview; the bar's progress is set from the controller's zoom value only when
     * a camera controller exists.
     */
    public final void syncZoomSeekBar() {
        SeekBar zoom_seek_bar = (SeekBar) activity.findViewById(R.id.zoom_seekbar);
        if (activity.cameraPreview.cameraController != null) {
            zoom_seek_bar.setProgress(activity.cameraPreview.cameraController.getZoom());
        }
    }

    /**
     * Moves a SeekBar by change and clamps the result to 0..max. Example: progress 95, max 100 and
     * change +10 give 100; progress 3 with change -5 gives 0. Nothing is set when the clamped
     * value equals the current progress.
     */
    public final void adjustSeekBar(int id, int change) {
        SeekBar seek_bar = (SeekBar) activity.findViewById(id);
        int new_value = seek_bar.getProgress() + change;
        if (new_value < 0) {
            new_value = 0;
        } else if (new_value > seek_bar.getMax()) {
            new_value = seek_bar.getMax();
        }
        if (new_value != seek_bar.getProgress()) {
            seek_bar.setProgress(new_value);
        }
    }

    /**
     * Animates view over 100 ms to the absolute angle to, turning the shorter way. Example:
     * current 0 and target 270 differ by 270, so the target becomes -90 and the view turns -90;
     * current 270 and target 0 differ by -270, so the target becomes 360 and the view turns +90.
     */
    private static void rotateView(View view, float to) {
        float eff_to = to;
        float curr = view.getRotation();
        float eff_curr = curr;
        float diff_180 = eff_to - eff_curr;
        // Turn the short way round.
        if (diff_180 > 181.0F) {
            eff_to -= 360F;
        } else if (diff_180 < -181.0F) {
            eff_to += 360F;
        }
        float diff = eff_to - eff_curr;
        // The turn is given as a difference from the rotation read above, not as an absolute
        // angle.
        view.animate().rotationBy(diff).setDuration(100L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    /**
     * Returns true when the key was handled here and false so the caller can pass the key on.
     * Volume and media keys follow preference_volume_keys; camera, focus, menu and zoom keys have
     * fixed actions.
     */
    public final boolean handleVolumeKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    volumeUpPressed = true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    volumeDownPressed = true;
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                String remote_volume = prefs.getString("preference_volume_keys", "volume_take_photo");
                // Media keys only act while a wired headset is plugged in, unless they take photos.
                if ((keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_STOP) && !remote_volume.equals("volume_take_photo")) {
                    AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager == null || !audioManager.isWiredHeadsetOn()) {
                        // This break leaves the outer switch, so the method returns false and the
                        // key keeps its normal handling.
                        break;
                    }
                }

                // volume_focus takes a photo once both volume keys have been seen and skips
                // focusing in manual focus mode. Otherwise it focuses only on the first event of a
                // press, and only while no photo or timer is running.
                switch (remote_volume) {
                    case "volume_take_photo":
                        activity.takePicture();
                        break;
                    case "volume_focus":
                        if (volumeUpPressed && volumeDownPressed) {
                            activity.takePicture();
                        } else if (activity.cameraPreview.getCurrentFocusValue() != null && activity.cameraPreview.getCurrentFocusValue().equals("focus_mode_manual2")) {
                        } else if (event.getDownTime() != event.getEventTime() || activity.cameraPreview.isTakingPhotoOrOnTimer()) {
                        } else {
                            activity.cameraPreview.requestAutoFocus();
                        }
                        break;
                    case "volume_exposure":
                        if (activity.cameraPreview.cameraController != null) {
                            // A non-auto ISO preference keeps the volume keys from changing
                            // exposure; with ISO on auto, up adds one exposure step and down
                            // removes one.
                            boolean real_iso = !prefs.getString("preference_iso", "auto").equals("auto");

                            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                if (real_iso) {
                                    if (!activity.cameraPreview.isoSupported) {

                                    }
                                } else {
                                    activity.changeExposure(1);
                                }
                            } else {
                                if (real_iso) {
                                    if (!activity.cameraPreview.isoSupported) {

                                    }
                                } else {
                                    activity.changeExposure(-1);
                                }
                            }
                        }
                        break;
                    case "volume_really_nothing":
                        break;
                    case "volume_auto_stabilise":
                        if (activity.supportsAutoStabilise) {
                            // Flips the stored auto-stabilise flag, and only on devices where the
                            // activity reports support for it.
                            boolean auto_stabilise_pref = !prefs.getBoolean("preference_auto_stabilise", false);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("preference_auto_stabilise", auto_stabilise_pref);
                            editor.apply();

                            String toast = activity.getResources().getString(R.string.preference_auto_stabilise) + ": " + (auto_stabilise_pref ? activity.getResources().getString(R.string.on) : activity.getResources().getString(R.string.off));
                        }
                        break;
                    case "volume_zoom":
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            activity.zoomIn();
                        } else {
                            activity.zoomOut();
                        }
                        break;
                    // An unknown preference value leaves the key unhandled.
                    default:
                        return false;
                }

                return true;
            }
            case KeyEvent.KEYCODE_CAMERA:
                if (event.getRepeatCount() == 0) {
                    activity.takePicture();
                    return true;
                }
                // A repeated camera key falls through to focusing.
            case KeyEvent.KEYCODE_FOCUS:
                // getDownTime equals getEventTime only for the first event of a press, so holding
                // the key does not refocus again and again.
                if (event.getDownTime() != event.getEventTime() || activity.cameraPreview.isTakingPhotoOrOnTimer()) {

                } else {
                    activity.cameraPreview.requestAutoFocus();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                activity.clickedSettings(null);
                return true;
            case KeyEvent.KEYCODE_ZOOM_IN:
                activity.zoomIn();
                return true;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                activity.zoomOut();
                return true;
            default:
                break;
        }
        return false;
    }

    public final void refreshScenes() {
        if (sceneModeAdapter != null) {
            sceneModeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills isoList once, keeping the entries of currentList that have an icon in
     * isoAdapter.isoIcons, in currentList's order; later calls return the filled list unchanged.
     * Example: camera values [auto, 100, 6400] with icons for auto and 100 give [auto, 100].
     */
    public final List<String> filterIsoList(List<String> currentList) {
        if (isoAdapter != null) {

            if (this.isoList.size() == 0 && currentList != null) {
                Iterator<String> it = currentList.iterator();

                while (it.hasNext()) {
                    String iso = it.next();
                    if (isoAdapter.isoIcons.containsKey(iso)) {
                        isoList.add(iso);
                    }
                }
                isoAdapter.notifyDataSetChanged();
            }
        }
        return isoList;
    }

    public final void refreshIsos() {
        if (isoAdapter != null) {
            isoAdapter.notifyDataSetChanged();
        }
    }

    public final void refreshWhiteBalance() {
        if (whitebalanceAdapter != null) {
            whitebalanceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the first listener is kept; while one is set, or before ensureFilters has run, the call
     * has no effect.
     */
    public final void setFilterListener(FilterAdapter.OnFilterClickListener listener) {
        if (mFilterAdapter != null && mFilterAdapter.listener == null) {
            mFilterAdapter.listener = listener;
        }
    }

    public final void redrawFilters() {
        if (mFilterAdapter != null) {
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    public final void scrollToFilter(String filterName) {
        if (mFilterAdapter != null) {
            // Jumps without animation to the adapter position that FilterAdapter reports for
            // filterName.
            int position = mFilterAdapter.getFilterIndex(filterName);
            ((RecyclerView) activity.findViewById(R.id.rv_filter)).scrollToPosition(position);
        }
    }

    public final void refreshBeauty() {
        if (mBeautyAdapter != null) {
            mBeautyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty hooks for subclasses: layoutUi calls the exposure and orientation hooks, and the
     * constructor calls onLayoutReady.
     */
    protected void onExposureUiReady() { }

    protected void onOrientationChanged(float rotation) { }

    public void onLayoutReady() { }

    /**
     * Gives the same angle that layoutUi works out, without touching any view. Example: rotation 3
     * (270°) with offset 0 gives (360 - 270) % 360 = 90; the outer % 360 turns an inner 0 into 0
     * rather than 360.
     */
    public final int getDisplayRotationOffset() {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
            default:
                break;
        }
        return (360 - (orientationOffset + degrees) % 360) % 360;
    }

    /**
     * Unlike the constructor, takes the icon id from AppState.getRatioIcon for the stored ratio.
     */
    public final void updateRatioIcon() {
        String ratioValue = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_ratio", "preference_ratio_fs");
        int resId = AppState.getRatioIcon(ratioValue);
        ImageButton ratioBtn = (ImageButton) activity.findViewById(R.id.ratio);
        if (ratioBtn != null) {
            ratioBtn.setImageResource(resId);
        }
    }

    public final void selectStickerType(int position) {
        if (mStickerTypeAdapter != null) {
            mStickerTypeAdapter.setSelectedPosition(position);
        }
    }

    /**
     * getChildAt counts the views currently laid out, so position is an index among the visible
     * children and not an adapter position; call this only after ensureStickerTypes and a layout
     * pass.
     */
    public final void clickStickerTypeAt(int position) {
        if (mStickerTypeLayoutManager != null) {
            View view = mStickerTypeLayoutManager.getChildAt(position);
            view.performClick();
        }
    }

    /**
     * Built by initFilters on the first call to ensureFilters; null until then.
     */
    public FilterAdapter mFilterAdapter;
    /**
     * This order fixes each filter's adapter position, which scrollFilterToNearby and
     * scrollToFilter rely on; BLACKCAT comes first and NONE second.
     */
    public final MagicFilterType[] mFilterValues
            = {MagicFilterType.BLACKCAT, MagicFilterType.NONE, MagicFilterType.ANTIQUE,
            MagicFilterType.CALM, MagicFilterType.COOL, MagicFilterType.EMERALD,
            MagicFilterType.EVERGREEN, MagicFilterType.AMARO, MagicFilterType.BROOKLYN,
            MagicFilterType.EARLYBIRD, MagicFilterType.N1977, MagicFilterType.CRAYON,
            MagicFilterType.FREUD, MagicFilterType.HEFE, MagicFilterType.BRANNAN,
            MagicFilterType.HEALTHY, MagicFilterType.SKETCH, MagicFilterType.HUDSON,
            MagicFilterType.ROMANCE, MagicFilterType.SAKURA, MagicFilterType.RISE,
            MagicFilterType.NOSTALGIA, MagicFilterType.LATTE, MagicFilterType.PIXAR,
            MagicFilterType.KEVIN, MagicFilterType.NASHVILLE, MagicFilterType.INKWELL,
            MagicFilterType.SIERRA, MagicFilterType.SKINWHITEN, MagicFilterType.SUNSET,
            MagicFilterType.TOASTER2, MagicFilterType.SUTRO, MagicFilterType.WALDEN,
            MagicFilterType.SUNRISE, MagicFilterType.WARM, MagicFilterType.TENDER,
            MagicFilterType.WHITECAT, MagicFilterType.VALENCIA, MagicFilterType.XPROII,
            MagicFilterType.SWEETS};

    /**
     * Builds the filter list only once; later calls keep the existing adapter and its listener.
     */
    public final void ensureFilters() {
        if (mFilterAdapter == null) {
            initFilters();
        }
    }

    /**
     * With the literal test holding, filters use a SpeedGridLayoutManager, which is also kept in
     * filterGridManager.
     */
    private void initFilters() {
        mFilterRecyclerView = (RecyclerView) activity.findViewById(R.id.rv_filter);
        mFilterAdapter = new FilterAdapter(activity, mFilterValues);
        SpeedLinearLayoutManager mLinearLayoutManager;
        if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            mLinearLayoutManager = new SpeedLinearLayoutManager(activity, (byte) 0);
            mFilterRecyclerView.setLayoutManager(mLinearLayoutManager);
        } else {
            filterGridManager = new SpeedGridLayoutManager(activity);
            mFilterRecyclerView.setLayoutManager(filterGridManager);
        }
        mFilterRecyclerView.setAdapter(mFilterAdapter);
    }

    private RecyclerView mFilterRecyclerView;

    /**
     * Asks the filter adapter to showContent; ignored before the list exists.
     */
    public final void resetFilterSelection() {
        if (mFilterAdapter != null) {
            mFilterAdapter.showContent();
        }
    }

    public final void refreshFilters() {
        if (mFilterAdapter != null) {
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    // Scrolls one item further when the given item sits at the visible edge of the filter list.
    public final void scrollFilterToNearby(int position) {
        // Needs initFilters to have run, since the recycler view and its adapter are read
        // directly.
        int firstVisibleItemPosition = 0, firstCompletelyVisibleItemPosition = 0;
        int lastVisibleItemPosition = 0, lastCompletelyVisibleItemPosition = 0;
        int mItemCount = mFilterRecyclerView.getAdapter().getItemCount();
        boolean mScrollToFirstVisible = false, mScrollToFirstCompletelyVisible = false;
        boolean mScrollToLastVisible = false, mScrollToLastCompletelyVisible = false;
        if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mFilterRecyclerView.getLayoutManager();

            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            mScrollToFirstVisible = firstVisibleItemPosition == position;
            mScrollToFirstCompletelyVisible = firstCompletelyVisibleItemPosition == 0;

            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            mScrollToLastVisible = lastVisibleItemPosition == position;
            mScrollToLastCompletelyVisible = lastCompletelyVisibleItemPosition == (mItemCount - 1);
        } else {
            GridLayoutManager layoutManager = (GridLayoutManager) mFilterRecyclerView.getLayoutManager();
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            // In the grid, an edge counts when position is the first visible item or the one after
            // it, and likewise the last visible item or the one before it.
            mScrollToFirstVisible = firstVisibleItemPosition == position || firstVisibleItemPosition + 1 == position;
            mScrollToFirstCompletelyVisible = firstCompletelyVisibleItemPosition == 0;

            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            mScrollToLastVisible = lastVisibleItemPosition == position || lastVisibleItemPosition - 1 == position;
            mScrollToLastCompletelyVisible = lastCompletelyVisibleItemPosition == (mItemCount - 1);
        }

        // A backward scroll happens only when the first item is not already fully shown. Example:
        // items 3 to 7 visible, tapped item 3 and first complete item 4, so the list scrolls to 2.
        if (mScrollToFirstVisible && !mScrollToFirstCompletelyVisible) {
            int topPosition = firstVisibleItemPosition - 1;
            mFilterRecyclerView.smoothScrollToPosition(topPosition >= 0 ? topPosition : 0);
        } else if (mScrollToLastVisible && !mScrollToLastCompletelyVisible) {
            // The forward scroll is clamped to the last item. Example: 40 items, 32 to 39 visible,
            // tapped item 39 and last complete item 38, so the target 40 is clamped to 39.
            int morePosition = lastVisibleItemPosition + 1;
            mFilterRecyclerView.smoothScrollToPosition(morePosition <= mItemCount - 1 ? morePosition : mItemCount - 1);
        }
    }
}
