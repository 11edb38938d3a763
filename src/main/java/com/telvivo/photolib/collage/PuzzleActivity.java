/*
 * Builds a photo collage from the image paths passed in by start(), and shows it in one of three
 * views that share the same bitmaps list: a grid PuzzleView (editMode 0), a FreePuzzleView (1) and
 * a FreePathView (2). Pictures are decoded either directly or through Glide. A local
 * "receiver_load_bitmap_finished" broadcast, or a direct call, hands them to applyPicturesToViews,
 * which fills all three views and applies borders, the start mode and a white background. Tool
 * fragments and shared views are published through CollageEditorHolder, whose own editMode tracks
 * the open tool panel. Tapping a piece opens a popup; replacements come back through
 * onActivityResult. Saving captures the workplace, scales it, writes it on an AsyncTask and opens
 * ShareActivity.
 */
package com.telvivo.photolib.collage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.ShareActivity;
import com.base.common.dialog.SaveOptions;
import com.base.common.dialog.SaveOptionsDialog;
import com.base.common.dialog.SaveCallback;
import com.base.common.dialog.SaveQuality;
import com.base.common.helper.ExitHelper;
import com.base.common.imageanim.MySeekBarView;
import com.base.common.util.FileUtils;
import com.base.common.util.ImageUtils;
import com.base.common.util.LogUtil;
import com.base.common.util.SaveOptionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telvivo.photolib.FreePath.CollageLayoutLoader;
import com.telvivo.photolib.FreePath.CollagePiece;
import com.telvivo.photolib.FreePath.FreePathView;
import com.telvivo.photolib.FreePath.geometry.FPoint;
import com.telvivo.photolib.FreePath.geometry.LayoutUtils;
import com.telvivo.photolib.FreePath.geometry.VectorMath;
import com.telvivo.photolib.FreePath.model.AnchorPoint;
import com.telvivo.photolib.FreePath.model.CollageLayoutModel;
import com.telvivo.photolib.FreePuzzle.PuzzlePiece;
import com.telvivo.photolib.FreePuzzle.FreePuzzleView;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.adapter.PuzzlePagerAdapter;
import com.telvivo.photolib.collage.editor.AddTextFragment;
import com.telvivo.photolib.collage.editor.CollageEditorHolder;
import com.telvivo.photolib.collage.editor.ColorFragment;
import com.telvivo.photolib.collage.editor.CropFragment;
import com.telvivo.photolib.collage.editor.EditMainMenuFragment;
import com.telvivo.photolib.collage.editor.PaintFragment;
import com.telvivo.photolib.collage.editor.RatioFragment;
import com.telvivo.photolib.collage.editor.StickerFragment;
import com.telvivo.photolib.collage.editor.TagFragment;
import com.telvivo.photolib.collage.view.SquareImageView;
import com.telvivo.photolib.collage.view.StickerView;
import com.telvivo.photolib.collage.view.TextStickerView;
import com.telvivo.photolib.puzzle.PuzzleCell;
import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.PuzzleView;
import com.telvivo.photolib.puzzle.layout.PuzzleLayoutProvider;
import com.telvivo.photolib.puzzle.model.Line;
import com.telvivo.photolib.puzzle.model.PieceArea;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.editimage.utils.BitmapSaver;
import com.brinelin.imageeditlibrary.editimage.utils.DimensionUtil;
import com.brinelin.imageeditlibrary.editimage.utils.MediaScanner;
import com.brinelin.imageeditlibrary.editimage.view.CustomViewPager;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;
import com.brinelin.imageeditlibrary.editimage.view.tag.Tag;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.lanbetec.editimagesingleselector.ImageSingleSelectorActivity;
import com.lanbetec.imageselector.ImageSelectorActivity;
import com.progress.loading.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles the top bar, the piece popup buttons, the free puzzle button and the tool
 * confirm and cancel icons, by comparing the clicked view's reference against each field.
 */
public class PuzzleActivity extends BaseCommonActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView saveButton;
    /**
     * The frame that holds the three collage views. Saving captures it as the image, its size sets
     * the background crop and the save quality aspect, and it is cast to RatioFrameLayout when a
     * ratio extra is passed.
     */
    public FrameLayout workplace;

    /**
     * Once pictures are applied, this becomes the delay before the loading dialog is dismissed:
     * 1000 minus the elapsed time, clamped at zero. A 300 ms load leaves 700 ms; a 1500 ms load
     * leaves 0.
     */
    private int remainingLoadMs = 1000; // 剩余强制加载时间
    /**
     * Set right after the loading dialog is shown in onCreate, so the elapsed time includes the
     * view setup that follows.
     */
    private long startTime; // 记录开始加载时间
    private ProgressDialog loadingDialog;

    // ================ 保存相关 ================
    private String savePath;
    /**
     * Filled either from the options dialog or from the remembered preferences, then read by
     * prepareSaveBitmap and SaveImageTask. onPostExecute resets it to null after every save
     * attempt that completes.
     */
    SaveOptions saveOptions;
    /**
     * Used as the save width passed to buildQualities. The height follows the workplace aspect: a
     * 1080x1440 workplace gives 1280 * 1.333, which is 1706.
     */
    private int maxSaveSide = 1280; // 最大边长

    public TextStickerView textStickerView;
    public StickerView stickerView2;
    public RecyclerView stickersList; // default sticker recycler view
    public LinearLayout stickerLayout; // default sticker recycler view parent layout
    public View backToTypeButton;

    public LinearLayout paintStrokeLayout;
    public FrameLayout paintStrokeTouchLayout;
    public MySeekBarView strokeWidthSeekBar;

    // ================ 编辑面板相关 ================
    public AddTextFragment addTextController;
    /**
     * Holds a StickerFragment. It is registered as CollageEditorHolder.stickerFragment, and
     * cancelling tool mode 2 clears its stickers.
     */
    public StickerFragment mosaicController;
    public PaintFragment paintController;
    public DoodleView doodleView;
    public CropFragment cropController;
    public ColorFragment colorController;
    /**
     * Holds a RatioFragment. Cancelling tool mode 6 hides its panel.
     */
    public RatioFragment filterController;
    /**
     * Holds a TagFragment. It is bound to the tag sticker view, and tool mode 7 cancels through
     * it.
     */
    public TagFragment stickerController;
    /**
     * Holds the EditMainMenuFragment. Its private openTagPanel is reached by reflection, and its
     * slide hint plays after pictures are applied.
     */
    public EditMainMenuFragment tagController;
    private PuzzlePagerAdapter bottomGalleryAdapter;

    // ================ 拼图风格相关 ================
    public PuzzleView puzzleView;
    /**
     * Replaced by the intent's list in onCreate. Entries are overwritten when a piece's picture is
     * replaced, at index currentIndex modulo the list size.
     */
    private ArrayList<String> picturePaths = new ArrayList<>();
    /**
     * Count from the intent, defaulting to 1. It picks the grid layout family, filters the
     * free-path layouts, and is the number of Glide results that triggers the finished broadcast.
     */
    private int pictureSize;
    /**
     * The grid layout currently applied to puzzleView. The grid piece listener reads cell bounds
     * from it to place the popup.
     */
    PuzzleLayout puzzleLayout;

    // bitmaps
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Kept between calls. The sample size left here by loadPictures (2, or the computed value on
     * the take_photo path) is reused when onActivityResult decodes a replacement picture.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public LinearLayout puzzlePanel;
    public RecyclerView puzzleList;
    private LinearLayoutManager puzzleLayoutManager;
    private PuzzleAdapter puzzleAdapter;

    // ================ 对话框相关 ================
    private View dialogView;
    /**
     * Popup with camera, album, rotate, mirror and flip actions for the selected piece. The piece
     * listeners move it by writing x and y into dialogLayoutParams before each show.
     */
    private AlertDialog collageDialog;
    private Window dialogWindow;
    private WindowManager.LayoutParams dialogLayoutParams;
    /**
     * Added to every vertical popup offset computed by the piece listeners.
     */
    private float titleBarHeight;

    // dialog buttons
    private LinearLayout cameraButton;
    private LinearLayout albumButton;
    private LinearLayout rotateButton;
    private LinearLayout mirrorButton;
    private LinearLayout reversalButton;

    /**
     * Popup size in pixels. The grid and free-path listeners centre the popup horizontally with
     * it, and the free puzzle listener shifts the popup left or up by it near the edges.
     */
    private float dialogWidth;
    private float dialogHeight;

    // 自由拼图背景相关
    private Drawable savedBackground;
    public FreePuzzleView freePuzzleView;

    private SquareImageView freePuzzleButton;
    private ImageView freePuzzleChooseIcon;

    // ================ FreePath模式相关 ================
    public FreePathView freePathView;
    /**
     * The free-path layouts whose piece count matches pictureSize; they feed freePathAdapter.
     */
    private List<CollageLayoutModel> layoutModels;
    /**
     * The free-path layout on screen. It starts as the first filtered layout and changes when a
     * list item is clicked.
     */
    private CollageLayoutModel currentLayoutModel;
    /**
     * Every free-path layout returned by CollageLayoutLoader, before filtering.
     */
    private ArrayList<CollageLayoutModel> freePathModels;
    public RecyclerView freePathList;
    private FreePathAdapter freePathAdapter;

    // ================ 图片选择相关 ================
    private String cameraFilePath;
    /**
     * Created when the camera button is pressed. Its path is also the capture's output target.
     */
    private File cameraFile;

    /**
     * Opens the collage screen with request code 19, passing the list and its size as
     * "picture_data" and "picture_size", which onCreate reads back. A null list only shows a
     * toast.
     */
    public static void start(Activity context, ArrayList<String> picturePaths) {
        if (picturePaths == null) {
            Toast.makeText(context, R.string.no_choose, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Intent intent = new Intent(context, PuzzleActivity.class);
            intent.putStringArrayListExtra("picture_data", picturePaths);
            intent.putExtra("picture_size", picturePaths.size());
            context.startActivityForResult(intent, 19);
        }
    }

    /**
     * Static reference set in onCreate and cleared in onDestroy.
     */
    public static PuzzleActivity currentInstance;

    // ================ 编辑模式相关 ================
    public int editMode = 0;

    /**
     * Handles the in-process broadcasts listed in the onCreate filter. Registered in onCreate and
     * unregistered in onDestroy. A new action must be added both here and to that filter.
     */
    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // A tool button was pressed; the edit bar is shown with the tool name taken from
                // "btn_name".
                if (action.equals("receiver_btn_click_collage")) {
                    String toolName = intent.getStringExtra("btn_name");
                    showBottomBar(toolName);
                } else if (action.equals("receiver_finish")) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                } else if (action.equals("receiver_puzzle_item_click")) {
                    freePuzzleChooseIcon.setVisibility(View.GONE);
                    freePathAdapter.clearSelection();
                } else if (action.equals("receiver_free_path_item_click")) {
                    freePuzzleChooseIcon.setVisibility(View.GONE);
                    puzzleAdapter.clearSelection();
                } else if (action.equals("receiver_switch_bitmap")) {
                    // Swapping only applies with more than one picture. The check below returns
                    // early when either index is outside bitmaps.
                    if (pictureSize != 1) {
                        int refreshIndex = intent.getIntExtra("switch_bitmap_replace", 0);
                        int willReplaceIndex = intent.getIntExtra("switch_bitmap_will_replace", 0);
                        LogUtil.log();
                        LogUtil.log();
                        LogUtil.log();
                        if (bitmaps.size() <= 0 || bitmaps.size() <= refreshIndex
                                || bitmaps.size() <= willReplaceIndex)
                            return;
                        // Both bitmaps are read before anything is written, which makes this a
                        // swap. With indexes 0 and 2, piece 0 gets bitmap 2 and piece 2 gets
                        // bitmap 0. The list is then swapped to match, so later replacements and
                        // onDestroy see the new order.
                        Bitmap refreshBitmap = bitmaps.get(refreshIndex);
                        Bitmap willReplaceBitmap = bitmaps.get(willReplaceIndex);
                        setPieceBitmap(refreshIndex, willReplaceBitmap);
                        setPieceBitmap(willReplaceIndex, refreshBitmap);

                        // 更新列表缓存
                        bitmaps.set(refreshIndex, willReplaceBitmap);
                        bitmaps.set(willReplaceIndex, refreshBitmap);
                    }
                } else if (action.equals("finish_activity")) {
                    finish();
                } else if (action.equals("receiver_load_bitmap_finished")) {
                    // The Glide path ends here, once every picture has arrived.
                    applyPicturesToViews();
                    // 加载等待框至少显示 remainingLoadMs 毫秒
                    int loadTime = (int) (System.currentTimeMillis() - startTime);
                    LogUtil.log();
                    // Keeps the loading dialog up for at least the initial 1000 ms. A 400 ms load
                    // leaves 600 ms; anything over 1000 ms leaves 0.
                    if (loadTime <= remainingLoadMs) {
                        remainingLoadMs -= loadTime;
                    } else {
                        remainingLoadMs = 0;
                    }
                    // LocalBroadcastManager delivers on the main thread, so this Handler posts the
                    // dismissal to the main looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    }, remainingLoadMs);
                } else if (action.equals("receiver_error")) {
                    Toast.makeText(PuzzleActivity.this,
                            R.string.edit_error, Toast.LENGTH_SHORT)
                            .show();
                    cancelCurrentEdit();
                    if (null != collageDialog && collageDialog.isShowing()) {
                        collageDialog.dismiss();
                    }
                } else if (action.equals("receiver_back_to_main")) {
                    CollageEditorHolder.editMode = 0;
                    viewPager.setCurrentItem(0);

                    confirmIcon.setVisibility(View.GONE);
                    topBar.setVisibility(View.GONE);
                    puzzlePanel.setVisibility(View.VISIBLE);
                    hintText.setText("");
                } else if (action.equals("receiver_show_addtagfragment")) {
                    // Ignored when the tag fragment is already visible or another tool is open.
                    if (stickerController.isVisible()
                            || CollageEditorHolder.editMode != 0)
                        return;
                    try {
                        // openTagPanel is looked up by name and made accessible, so it can be
                        // called even if it is not public. If the lookup or the call throws, the
                        // exception is swallowed and the edit bar is not shown.
                        Method d = EditMainMenuFragment.class.getDeclaredMethod("openTagPanel");
                        d.setAccessible(true);
                        try {
                            d.invoke(tagController);
                            LogUtil.log();
                            showBottomBar(getResources().getString(R.string.tag));
                        } catch (IllegalAccessException e) {
                        } catch (InvocationTargetException e) {
                        }
                    } catch (NoSuchMethodException e) {
                    }
                }
            }
        }

        // Replaces the layout panel with the edit bar titled by toolName. restoreBottomPanel does
        // the reverse.
        private void showBottomBar(String toolName) {
            topBar.setVisibility(View.VISIBLE);
            hintText.setText(toolName);
            puzzlePanel.setVisibility(View.GONE);
        }

    };

    /**
     * Applies background broadcasts from the background tool. The same drawable goes on all three
     * views, so switching collage mode keeps the background.
     */
    private BroadcastReceiver colorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("receiver_background_set_color".equals(action)) {
                    // If the border seek bar reads zero, it is set to borderWidthDp before the
                    // background changes.
                    if (colorController.seekBar != null && colorController.seekBar.getProgress() == 0)
                        colorController.seekBar.setProgress(borderWidthDp);
                    int position = intent.getIntExtra("position", 0);
                    int bgColor = intent.getIntExtra("bgColor", -1);
                    Drawable drawable;
                    // Position 0 is plain white whatever the colour extra holds. A missing
                    // "bgColor" falls back to -1, which as an ARGB int is also opaque white.
                    if (position == 0) {
                        drawable = new ColorDrawable(Color.WHITE);
                    } else {
                        drawable = new ColorDrawable(bgColor);
                    }
                    freePuzzleView.setBackground(drawable);
                    puzzleView.setBackground(drawable);
                    freePathView.setBackground(drawable);
                    confirmIcon.setVisibility(View.VISIBLE);
                } else if ("receiver_background_set_fill".equals(action)) {
                    if (colorController.seekBar != null && colorController.seekBar.getProgress() == 0)
                        colorController.seekBar.setProgress(borderWidthDp);
                    // The chosen fill position and file path are stored in fields before decoding.
                    bgPosition = intent.getIntExtra("position", 0);
                    bgFilePath = intent
                            .getStringExtra("filePath");
                    Drawable drawable = null;
                    if (bgPosition == 0) {
                        drawable = new ColorDrawable(Color.WHITE);
                    } else {
                        Bitmap backgroundBitmap = null;
                        try {
                            // Decoded at full size in RGB_565, which uses two bytes per pixel
                            // instead of four.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 1;
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            backgroundBitmap = BitmapFactory.decodeFile(bgFilePath, options);
                            int oldBitmapWidth = options.outWidth;
                            int oldBitmapHeight = options.outHeight;
                            int workplaceWidth = workplace.getWidth();
                            int workplaceHeight = workplace.getHeight();
                            // Centre-crops the background to the workplace aspect. When the image is
                            // taller in aspect than the workplace, full width is kept. With workplace 1000x500 and image
                            // 2000x3000, the height becomes 500*2 = 1000 and the crop starts at y
                            // = (3000-1000)/2 = 1000. Otherwise full height is kept. With
                            // workplace 500x1000 and image 3000x2000, the width becomes 1000 and
                            // the crop starts at x = 1000.
                            boolean cutStrategy = ((long) oldBitmapWidth * workplaceHeight < (long) workplaceWidth * oldBitmapHeight);
                            if (cutStrategy) {
                                workplaceHeight = (int) (workplaceHeight * (oldBitmapWidth * 1.0f / workplaceWidth));
                                backgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0,
                                        (oldBitmapHeight - workplaceHeight) / 2,
                                        oldBitmapWidth, workplaceHeight);
                            } else {
                                workplaceWidth = (int) (workplaceWidth * (oldBitmapHeight * 1.0f / workplaceHeight));
                                backgroundBitmap = Bitmap.createBitmap(backgroundBitmap,
                                        (oldBitmapWidth - workplaceWidth) / 2, 0,
                                        workplaceWidth, oldBitmapHeight);
                            }
                        } catch (Exception ignored) {
                        }
                        // If decoding or cropping throws, the exception is swallowed. An uncropped
                        // bitmap may then be used, and a null bitmap gives a null drawable, which
                        // clears the three backgrounds.
                        drawable = backgroundBitmap == null ? null : new BitmapDrawable(
                                getResources(), backgroundBitmap);
                    }
                    freePuzzleView.setBackground(drawable);
                    puzzleView.setBackground(drawable);
                    freePathView.setBackground(drawable);
                    confirmIcon.setVisibility(View.VISIBLE);
                } else if ("receiver_background_save_bg".equals(action)) {
                    // The grid view's background stands for all three, since every background
                    // broadcast sets them together.
                    savedBackground = puzzleView.getBackground();
                } else if ("receiver_background_restore_bg".equals(action)) {
                    // If no save_bg broadcast came first, null is applied and the backgrounds are
                    // cleared.
                    freePuzzleView.setBackground(savedBackground);
                    puzzleView.setBackground(savedBackground);
                    freePathView.setBackground(savedBackground);
                }
            }
        }
    };

    /**
     * Last fill position and file path received from a "receiver_background_set_fill" broadcast.
     */
    int bgPosition;
    String bgFilePath;

    /**
     * Steps in order: read the extras, show the loading dialog, build the popup, register both
     * receivers (before loading, because the Glide path reports completion by broadcast), look up
     * views and create fragments, set the initial grid layout, publish shared objects to
     * CollageEditorHolder, load pictures, then attach listeners. freePathView and freePathAdapter
     * are only assigned later, in initFreePath.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentInstance = this;

        savePath = FileUtils.getSaveDir(getApplicationContext()).getAbsolutePath();
        // The default of 1 only applies when the extra is missing; start() always sets it to the
        // list size.
        pictureSize = getIntent().getIntExtra("picture_size", 1);
        picturePaths = getIntent().getStringArrayListExtra("picture_data");
        // status 1 opens in free puzzle mode. A non-zero ratio is applied to the workplace. The
        // flag "take_photo" selects the synchronous decode of the first path.
        intentStatus = getIntent().getIntExtra("status", 0);
        intentRatio = getIntent().getFloatExtra("ratio", 0);
        intentFlag = getIntent().getStringExtra("flag");

        new StringBuilder("path: ").append(picturePaths.get(0));
        LogUtil.log();

        LogUtil.log();

        LogUtil.log();

        LogUtil.log();

        LogUtil.log();

        setContentView(R.layout.activity_puzzle_ratio);
        // Analytics event that records how many pictures the collage was opened with.
        MobclickAgent.onEvent(this, "collage_click_confirm_layout_para", String.valueOf(pictureSize));

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        // Not cancellable; it is dismissed only by the loading code, on success or on failure.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        startTime = System.currentTimeMillis();

        // Same view as workplace. The save task's loading dialog uses it as its parent view.
        menuContainer = (FrameLayout) findViewById(R.id.fl_workplace);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
        dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_collage_btn, null, false);
        collageDialog = builder.setView(dialogView).create();
        //获取dialog的Window
        dialogWindow = collageDialog.getWindow();
        if (dialogWindow != null) {
            // With TOP and LEFT gravity, the window's x and y attributes act as offsets from the
            // top-left corner. This is what the piece listeners rely on.
            dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        }
        // 参数赋值
        dialogLayoutParams = dialogWindow.getAttributes();

        // getDimension converts to pixels, matching the pixel coordinates used by the listeners.
        dialogWidth = getResources().getDimension(R.dimen.dialog_collage_btn_width);
        dialogHeight = getResources().getDimension(R.dimen.dialog_collage_btn_height);
        titleBarHeight = getResources().getDimensionPixelSize(com.midalia.common.R.dimen.title_bar_height);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_btn_click_collage");
        intentFilter.addAction("receiver_finish");
        intentFilter.addAction("receiver_puzzle_item_click");
        intentFilter.addAction("receiver_free_path_item_click");
        intentFilter.addAction("receiver_switch_bitmap");
        intentFilter.addAction("finish_activity");
        intentFilter.addAction("receiver_load_bitmap_finished");
        intentFilter.addAction("receiver_error");
        intentFilter.addAction("receiver_back_to_main");
        intentFilter.addAction("receiver_show_addtagfragment");
        // LocalBroadcastManager keeps these broadcasts inside the app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mainReceiver, intentFilter);

        IntentFilter colorIntentFilter = new IntentFilter();
        colorIntentFilter.addAction("receiver_background_set_color");
        colorIntentFilter.addAction("receiver_background_set_fill");
        colorIntentFilter.addAction("receiver_background_save_bg");
        colorIntentFilter.addAction("receiver_background_restore_bg");
        LocalBroadcastManager.getInstance(this).registerReceiver(colorReceiver, colorIntentFilter);

        backButton = (ImageView) findViewById(R.id.back_up);
        saveButton = (TextView) findViewById(R.id.save);

        workplace = (FrameLayout) findViewById(R.id.fl_workplace);

        addTextController = AddTextFragment.newInstance();
        textStickerView = (TextStickerView) findViewById(R.id.textStickerView_collage);
        // Ties the text sticker view to its fragment; confirming tool mode 1 calls markAllPieces
        // on it.
        textStickerView.setAddTextFragment(addTextController);

        mosaicController = StickerFragment.newInstance();
        stickerView2 = (StickerView) findViewById(R.id.sticker_panel_collage);
        stickerLayout = (LinearLayout) findViewById(R.id.ll_stickers_collage);
        stickersList = (RecyclerView) findViewById(R.id.stickers_list_collage);
        backToTypeButton = findViewById(R.id.back_to_type_collage);

        paintController = PaintFragment.newInstance();
        doodleView = (DoodleView) findViewById(R.id.custom_paint_view_collage);
        // Drawing stays off until the paint tool turns it on. Confirming tool mode 3 turns it off
        // again.
        doodleView.setIsDoodle(false);
        cropController = CropFragment.newInstance();
        colorController = ColorFragment.newInstance();

        filterController = RatioFragment.newInstance();
        stickerController = TagFragment.newInstance();
        stickerView = (TagStickerView) findViewById(R.id.tag_sticker_collage);
        // Ties the tag sticker view to the TagFragment.
        stickerView.setController(stickerController);

        tagController = EditMainMenuFragment.newInstance();
        paintStrokeLayout = (LinearLayout) findViewById(R.id.paint_stokewidth_seekbar_layout);
        paintStrokeTouchLayout = (FrameLayout) findViewById(R.id.paint_stokewidth_seekbar_touch_layout);
        strokeWidthSeekBar = (MySeekBarView) findViewById(R.id.paint_stokewidth_seekbar);

        viewPager = (CustomViewPager) findViewById(R.id.bottom_gallery_collage);
        bottomGalleryAdapter = new PuzzlePagerAdapter(getSupportFragmentManager(), this);
        // Pager holding the tool panels. Confirm and back-to-main move it to page
        // CollageEditorHolder.editMode, which is 0 at that point.
        viewPager.setAdapter(bottomGalleryAdapter);
        topBar = (RelativeLayout) findViewById(R.id.bottom_btn_layout_collage);
        hintText = (TextView) findViewById(R.id.current_edit_name_collage);
        backIcon = (ImageView) findViewById(R.id.btn_exit_collage);
        confirmIcon = (ImageView) findViewById(R.id.btn_commit_collage);
        // The popup buttons live in the inflated dialogView, not in the activity layout.
        cameraButton = (LinearLayout) dialogView.findViewById(R.id.btn_camera);
        albumButton = (LinearLayout) dialogView.findViewById(R.id.btn_album);
        rotateButton = (LinearLayout) dialogView.findViewById(R.id.btn_rotate);
        mirrorButton = (LinearLayout) dialogView.findViewById(R.id.btn_mirror);
        reversalButton = (LinearLayout) dialogView.findViewById(R.id.btn_reversal);

        puzzlePanel = (LinearLayout) findViewById(R.id.ll_puzzle_panel);
        puzzleView = (PuzzleView) findViewById(R.id.puzzle_view);
        puzzleList = (RecyclerView) findViewById(R.id.puzzle_list);
        puzzleLayoutManager = new LinearLayoutManager(this);
        puzzleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        puzzleList.setLayoutManager(puzzleLayoutManager);

        puzzleAdapter = new PuzzleAdapter(this);
        puzzleAdapter.showTitle = true;
        puzzleAdapter.showBorder = true;
        // Item size is 1 dp converted to pixels.
        puzzleAdapter.itemSize = DimensionUtil.dpToPx(getApplicationContext(), 1.0f);
        puzzleList.setAdapter(puzzleAdapter);

        // 一张图片时也使用两格布局
        List<PuzzleLayout> layouts = new ArrayList<>();
        switch (pictureSize) {
            case 1:
                layouts.addAll(PuzzleLayoutProvider.getLayouts(2));
                break;
            case 2:
                layouts.addAll(PuzzleLayoutProvider.getLayouts(2));
                break;
            case 3:
                layouts.addAll(PuzzleLayoutProvider.getLayouts(3));
                break;
            case 4:
                layouts.addAll(PuzzleLayoutProvider.getLayouts(4));
                break;
            case 5:
                layouts.addAll(PuzzleLayoutProvider.getLayouts(5));
                break;
            case 6:
                layouts.addAll(PuzzleLayoutProvider.getLayouts(6));
                break;
            case 7:
                layouts.addAll(PuzzleLayoutProvider.getLayouts(7));
                break;
            case 8:
                layouts.addAll(PuzzleLayoutProvider.getLayouts(8));
                break;
            case 9:
                layouts.addAll(PuzzleLayoutProvider.getLayouts(9));
                break;
            default:
                break;
        }
        puzzleAdapter.layouts = layouts;
        puzzleAdapter.previewBitmaps = null;
        puzzleAdapter.notifyDataSetChanged();
        // max(pictureSize, 2) gives a single picture a two-cell grid. fillPuzzleCells later
        // repeats that picture in the second cell. Index 0 is the first layout.
        puzzleLayout = PuzzleLayoutFactory.create(Math.max(pictureSize, 2), 0);
        puzzleView.setPuzzleLayout(puzzleLayout);
        puzzleView.setMoveLineEnable(true);
        puzzleView.setNeedDrawBorder(false);

        //设置拼图边框
        puzzleView.setNeedDrawOuterBorder(false);

        //设置拼图边框扩展尺寸
        puzzleView.setExtraSize(0f);
        // Static hand-off used by the tool fragments. It holds references to this activity's views
        // and fragments and starts with no tool open.
        CollageEditorHolder.editMode = 0;
        CollageEditorHolder.applyButton = confirmIcon;
        CollageEditorHolder.collageLayout = workplace;
        CollageEditorHolder.editViewPager = viewPager;
        CollageEditorHolder.editTitleBar = topBar;
        CollageEditorHolder.mainTitleBar = puzzlePanel;
        CollageEditorHolder.editTitleText = hintText;
        CollageEditorHolder.stickerView = stickerView2;
        CollageEditorHolder.stickerCloseView = backToTypeButton;
        CollageEditorHolder.stickerListLayout = stickerLayout;
        CollageEditorHolder.stickerRecyclerView = stickersList;
        CollageEditorHolder.collageView = doodleView;
        CollageEditorHolder.stickerFragment = mosaicController;
        CollageEditorHolder.ratioFragment = filterController;
        CollageEditorHolder.textFragment = addTextController;
        CollageEditorHolder.doodleFragment = paintController;
        CollageEditorHolder.backgroundFragment = cropController;
        CollageEditorHolder.borderFragment = colorController;
        CollageEditorHolder.tagFragment = stickerController;
        freePuzzleView = (FreePuzzleView) findViewById(R.id.free_puzzle_view);
        freePuzzleButton = (SquareImageView) findViewById(R.id.btn_free_puzzle);
        freePuzzleChooseIcon = (ImageView) findViewById(R.id.free_puzzle_choose);

        // 加载图片
        try {
            loadPictures();
        } catch (Exception e) {
        }
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        reversalButton.setOnClickListener(this);
        freePuzzleButton.setOnClickListener(this);
        confirmIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // Choosing a grid layout switches to grid mode if needed, then builds a new layout with
        // the same piece count at the chosen index. The parameter hides the field, so the field is
        // written through PuzzleActivity.this. Existing pieces are refreshed to fit the new cells,
        // and the collage is marked unsaved.
        puzzleAdapter.onPuzzleSelectedListener = new PuzzleAdapter.OnPuzzleSelectedListener() {
            @Override
            public void onPuzzleSelected(PuzzleLayout puzzleLayout, int index) {
                if (editMode != 0) {
                    puzzleView.setVisibility(View.VISIBLE);
                    freePuzzleView.setVisibility(View.GONE);
                    freePathView.setVisibility(View.GONE);
                    editMode = 0;
                }
                PuzzleActivity.this.puzzleLayout = PuzzleLayoutFactory.create(puzzleLayout.getPieceCount(), index);
                puzzleView.setPuzzleLayout(PuzzleActivity.this.puzzleLayout);
                if (puzzleView.pieces != null && puzzleView.pieces.size() > 0) {
                    for (int i = 0; i < puzzleView.pieces.size(); i++) {
                        puzzleView.refreshPiece(puzzleView.pieces.get(i));
                    }
                }
                ImageUtils.saved = false;
            }
        };

        // Tapping a piece in either view positions and shows the popup. The free-path listener is
        // attached in initFreePath.
        puzzleView.setOnPieceSelectedlistener(new PuzzlePieceListener());
        freePuzzleView.setOnPieceSelectedlistener(new FreePuzzlePieceListener());
        // A fresh collage counts as unsaved, so back asks before leaving.
        ImageUtils.saved = false;
    }

    /**
     * 应用边框尺寸到视图
     */
    public void applyBorderSizes() {
        // applyDimension returns a float; the int cast truncates it.
        int borderWidthDp2Pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                borderWidthDp, getResources().getDisplayMetrics());

        // 自由路径拼图边框
        freePathView.setBorderMargin((float) borderWidthDp2Pixel);
        // This static width receives the dp value itself, unlike the pixel values given to the
        // views.
        Line.lineWidth = borderWidthDp;

        // 网格拼图边框
        puzzleView.setBorderWidthAnHeight(borderWidthDp2Pixel);
        puzzleView.setOutLineWidth(borderWidthDp2Pixel);
        puzzleView.invalidate();

        // 自由拼图边框
        freePuzzleView.setBorderSize((int) (borderWidthDp2Pixel * 0.5f));
        freePuzzleView.invalidate();
        puzzleView.setShowRedBorder(true);

        // 应用圆角
        int radiusWidthDp2Pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                circleRadiusDp, getResources().getDisplayMetrics());

        freePathView.setCircleRadius((float) radiusWidthDp2Pixel);

        // 应用网格拼图圆角
        puzzleView.setCircleRadius(radiusWidthDp2Pixel);
        puzzleView.invalidate();

        freePuzzleView.setCircularSize((float) radiusWidthDp2Pixel);
        freePuzzleView.invalidate();

        // With the default 5 dp at density 3 the blur radius is 15 px.
        int shadowBlurWidthDp2Pixel = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
            shadowBlurDp, getResources().getDisplayMetrics());
        freePuzzleView.setShadowBlurRadius(shadowBlurWidthDp2Pixel);
        freePuzzleView.invalidate();
    }

    /**
     * Two paths. For "take_photo", only the first path is decoded, on the calling thread, and
     * applied straight away. Otherwise each path is loaded asynchronously through Glide, and
     * completion is signalled by a local broadcast. Both paths size the decode for the heap: 150
     * px targets when the maximum heap is 64 MB or less, 600 px otherwise.
     */
    private void loadPictures() {
        // Default sample size that the Glide path leaves in place for later replacement decodes.
        decodeOptions.inSampleSize = 2;
        if (bitmaps != null) {
            // Emptied so that a reload does not append to old entries.
            bitmaps.clear();
        }

        if (intentFlag != null && intentFlag.equals("take_photo")) {
            long maxMemory = Runtime.getRuntime().maxMemory() / 1024L / 1024L;
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, which
            // calculateInSampleSize needs. The flag is turned off again before the real decode.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePaths.get(0), decodeOptions);
            if (maxMemory <= 64) {
                decodeOptions.inSampleSize = BitmapSaver.calculateInSampleSize(decodeOptions, 150, 150);
            } else {
                decodeOptions.inSampleSize = BitmapSaver.calculateInSampleSize(decodeOptions, 600, 600);
            }
            decodeOptions.inJustDecodeBounds = false;
            Bitmap bitmap = null;
            try {
                try {
                    bitmap = BitmapFactory.decodeFile(picturePaths.get(0), decodeOptions);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The retry uses a fresh Options with double the sample size, so 4 becomes 8
                    // and the decode holds a quarter of the pixels.
                    opts.inSampleSize = decodeOptions.inSampleSize * 2;
                    try {
                        bitmap = BitmapFactory.decodeFile(picturePaths.get(0), opts);
                    } catch (Exception | OutOfMemoryError ignored) {
                    }
                }
            } catch (Throwable t) {
                // Any other throwable from the first decode closes the loading dialog and is
                // rethrown to the caller.
                Toast.makeText(PuzzleActivity.this, "Error, please try again",
                        Toast.LENGTH_LONG).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                throw t;
            }
            // A null result, such as an unreadable file, leaves the collage empty and only reports
            // the error.
            if (bitmap == null) {
                Toast.makeText(PuzzleActivity.this, "Error, please try again",
                        Toast.LENGTH_LONG).show();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } else {
                bitmaps.add(bitmap);
                // Applied directly instead of by broadcast, with the same minimum dialog time as
                // the receiver.
                applyPicturesToViews();

                int loadTime = (int) (System.currentTimeMillis() - startTime);
                LogUtil.log();
                if (loadTime <= remainingLoadMs) {
                    remainingLoadMs -= loadTime;
                } else {
                    remainingLoadMs = 0;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                }, remainingLoadMs);
            }
        } else {
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
            int side = 600;
            int thumbSide = 150;
            if (maxMemory <= 64) {
                side = thumbSide;
            }
            for (final String path : picturePaths) {
                // No disk cache and no animation, each result bounded by side x side. Bitmaps are
                // appended in the order the loads complete, which need not match picturePaths.
                Glide.with(this)
                        .load(new File(path))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .override(side, side)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                Bitmap bitmap = (Bitmap) resource;
                                if (bitmaps != null && bitmap != null) {
                                    bitmaps.add(bitmap);
                                }
                                // The finished broadcast fires once the count equals pictureSize.
                                // If any load fails, the count never gets there, and onLoadFailed
                                // closes the loading dialog instead.
                                if (bitmaps.size() == pictureSize) {
                                    Intent intent = new Intent("receiver_load_bitmap_finished");
                                    LocalBroadcastManager.getInstance(PuzzleActivity.this).sendBroadcast(intent);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                Toast.makeText(PuzzleActivity.this, "Error, please try again",
                                        Toast.LENGTH_LONG).show();
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
            }
        }
    }

    /**
     * The order matters. Pieces are added to the free puzzle and the grid first. Then the
     * free-path layouts are loaded and initFreePath assigns freePathView and freePathAdapter,
     * which applyBorderSizes and applyEditMode both use. The white background is set last and
     * replaces any earlier one.
     */
    private void applyPicturesToViews() {
        freePuzzleView.addPieces(bitmaps);
        fillPuzzleCells();
        loadFreePathModels(getApplicationContext());
        initFreePath();
        // 应用边框设置
        applyBorderSizes();
        // 根据intentStatus设置视图
        applyEditMode();
        tagController.playSlideHint();
        // 初始化后默认设置为白色背景
        ColorDrawable drawable = new ColorDrawable();
        drawable.setColor(Color.WHITE);
        if (puzzleView != null) {
            puzzleView.setBackground(drawable);
        }
        if (freePuzzleView != null) {
            freePuzzleView.setBackground(drawable);
        }
        if (freePathView != null) {
            freePathView.setBackground(drawable);
        }
    }

    /**
     * Adds each loaded bitmap at its own cell index. If every picture loaded and there are more
     * cells than pictures, the extra cells repeat them in turn: 2 pictures in 5 cells put bitmaps
     * 0, 1, 0 into cells 2, 3, 4.
     */
    private void fillPuzzleCells() {
        int size = bitmaps.size();
        int origSize = picturePaths.size();
        int space = puzzleLayout.getPieceCount();
        if (bitmaps == null || size <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            Bitmap b = bitmaps.get(i);
            puzzleView.addPiece(b, i);
        }
        // fill remaining cells by cycling through the loaded bitmaps
        if (size == origSize && origSize < space) {
            for (int i = origSize; i < space; i++) {
                int near = i % origSize;
                Bitmap b = bitmaps.get(near);
                puzzleView.addPiece(b, i);
            }
        }
    }

    /**
     * editMode takes the intent status. Status 1 shows the free puzzle with its tick, and 0 shows
     * the grid with its first layout selected. Any other status leaves the views as they are. A
     * non-zero ratio needs the workplace to be a RatioFrameLayout.
     */
    private void applyEditMode() {
        editMode = intentStatus;
        if (intentStatus == 1) {
            freePuzzleView.setVisibility(View.VISIBLE);
            puzzleView.setVisibility(View.GONE);
            freePathView.setVisibility(View.GONE);
            freePuzzleChooseIcon.setVisibility(View.VISIBLE);
            puzzleAdapter.clearSelection();
            freePathAdapter.clearSelection();
            editMode = 1;
        } else if (editMode == 0) {
            puzzleView.setVisibility(View.VISIBLE);
            freePuzzleView.setVisibility(View.GONE);
            freePathView.setVisibility(View.GONE);
            puzzleAdapter.selectFirst();
            freePathAdapter.clearSelection();
            freePuzzleChooseIcon.setVisibility(View.GONE);
        }
        if (intentRatio != 0f) {
            ((RatioFrameLayout) workplace).setRatio(intentRatio);
        }
    }

    /**
     * loadLayouts is called statically and returns every free-path layout; initFreePath filters
     * them by picture count.
     */
    private void loadFreePathModels(Context context) {
        new CollageLayoutLoader();
        freePathModels = CollageLayoutLoader.loadLayouts(context);
    }

    /**
     * Unregisters both receivers, empties Glide's memory cache and recycles the source bitmaps. It
     * then releases the pieces held by each collage view and drops the views, adapters, fragments
     * and the static instance. Once it has run, setPieceBitmap and the receivers must not run
     * again, which the unregistration ensures for the receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mainReceiver);
        }
        if (colorReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(colorReceiver);
        }
        Glide.get(this).clearMemory();
        // 回收图片
        if (bitmaps != null) {
            // Each bitmap is recycled once, skipping any that are null or already recycled.
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmaps = null;
        }
        if (picturePaths != null) {
            picturePaths.clear();
            picturePaths = null;
        }

        //回收 freePuzzleView
        if (this.freePuzzleView != null) {
            FreePuzzleView freePuzzleView = this.freePuzzleView;
            if (freePuzzleView.pieces != null && freePuzzleView.pieces.size() > 0) {
                for (int i = 0; i < freePuzzleView.pieces.size(); i++) {
                    freePuzzleView.pieces.get(i).release();
                }
                freePuzzleView.pieces.clear();
                freePuzzleView.pieces = null;
            }
            if (freePuzzleView.selectedPiece != null) {
                freePuzzleView.selectedPiece.release();
                freePuzzleView.selectedPiece = null;
            }
            if (freePuzzleView.previousPiece != null) {
                freePuzzleView.previousPiece.release();
                freePuzzleView.previousPiece = null;
            }
            if (freePuzzleView.sourceBitmaps != null) {
                freePuzzleView.sourceBitmaps = null;
            }
            this.freePuzzleView = null;
        }

        //回收 puzzleView
        if (this.puzzleView != null) {
            PuzzleView puzzleView = this.puzzleView;
            if (puzzleView.pieces != null && puzzleView.pieces.size() > 0) {
                for (int i = 0; i < puzzleView.pieces.size(); i++) {
                    puzzleView.pieces.get(i).release();
                }
                puzzleView.pieces.clear();
                puzzleView.pieces = null;
            }
            if (puzzleView.selectedPiece != null) {
                puzzleView.selectedPiece.release();
                puzzleView.selectedPiece = null;
            }
            if (puzzleView.previousSelectedPiece != null) {
                puzzleView.previousSelectedPiece.release();
                puzzleView.previousSelectedPiece = null;
            }
            if (puzzleView.replacePiece != null) {
                puzzleView.replacePiece.release();
                puzzleView.replacePiece = null;
            }
            if (puzzleView.puzzleLayout != null) {
                puzzleView.puzzleLayout = null;
            }
            this.puzzleView = null;
        }

        //回收并置空FreePathView
        if (this.freePathView != null) {
            FreePathView freePathView = this.freePathView;
            for (int i = 0; i < freePathView.pieces.size(); i++) {
                freePathView.pieces.get(i).release();
            }
            freePathView.pieces.clear();
            freePathView.pieces = null;
            if (freePathView.selectedPiece != null) {
                freePathView.selectedPiece.release();
                freePathView.selectedPiece = null;
            }
            if (freePathView.lastSelectedPiece != null) {
                freePathView.lastSelectedPiece.release();
                freePathView.lastSelectedPiece = null;
            }
            if (freePathView.swapTarget != null) {
                freePathView.swapTarget.release();
                freePathView.swapTarget = null;
            }
            if (freePathView.layoutModel != null) {
                freePathView.layoutModel = null;
            }
            this.freePathView = null;
        }

        if (viewPager != null) {
            viewPager = null;
        }

        if (bottomGalleryAdapter != null) {
            bottomGalleryAdapter = null;
        }

        tagController = null;
        addTextController = null;
        mosaicController = null;
        paintController = null;
        cropController = null;
        colorController = null;
        filterController = null;
        stickerController = null;

        currentInstance = null;
        System.gc();
        ImageUtils.saved = false;
    }

    /**
     * Looks up the free-path view and list, creates the adapter on first use, and shows the first
     * layout whose piece count matches pictureSize. layoutModels.get(0) requires at least one such
     * layout.
     */
    private void initFreePath() {
        freePathView = (FreePathView) findViewById(R.id.free_path_view);
        freePathList = (RecyclerView) findViewById(R.id.free_path_list);
        LinearLayoutManager freePathLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        freePathList.setLayoutManager(freePathLayoutManager);

        if (freePathAdapter == null) {
            freePathAdapter = new FreePathAdapter(this);
        }
        layoutModels = LayoutUtils.filterByPieceCount(freePathModels, pictureSize);
        freePathAdapter.showTitle = true;
        freePathAdapter.showBorder = true;
        freePathAdapter.itemSize = DimensionUtil.dpToPx(getApplicationContext(), 1.0f);
        freePathAdapter.setLayouts(layoutModels);
        freePathList.setAdapter(freePathAdapter);

        currentLayoutModel = layoutModels.get(0);
        freePathView.setCollageLayoutModel(currentLayoutModel);
        freePathView.setBitmaps(bitmaps);
        // Extra shapes beyond the picture count are filled by cycling through the pictures: 3
        // pictures in 5 shapes put bitmaps 0 and 1 into shapes 3 and 4.
        if (bitmaps.size() == picturePaths.size() && picturePaths.size() < currentLayoutModel.shapes.size()) {
            for (int i = picturePaths.size(); i < currentLayoutModel.shapes.size(); ++i) {
                LogUtil.log();
                Bitmap bitmap = bitmaps.get(i % (picturePaths.size()));
                freePathView.addPiece(bitmap, i);
            }
        }
        freePathView.invalidate();

        // Choosing a free-path layout switches to free-path mode if needed, then refits all pieces
        // to the new shapes and marks the collage unsaved.
        freePathAdapter.onItemClickListener = new FreePathAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CollageLayoutModel model, String collageId) {
                if (editMode != 2) {
                    freePathView.setVisibility(View.VISIBLE);
                    puzzleView.setVisibility(View.GONE);
                    freePuzzleView.setVisibility(View.GONE);
                    editMode = 2;
                }
                currentLayoutModel = model;
                LogUtil.log();
                freePathView.setCollageLayoutModel(currentLayoutModel);
                freePathView.updateAllPieces();
                freePathView.invalidate();
                ImageUtils.saved = false;
            }
        };

        freePathView.setOnPieceSelectedListener(new FreePathPieceListener());
    }

    /**
     * Any result other than RESULT_OK, including the user backing out, shows an error toast and
     * returns. Request 0 comes from the album button and request 1 from the camera button. Each
     * decodes the new picture, puts it into the selected piece of all three views, and records it
     * in picturePaths and bitmaps.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            Toast.makeText(this, "Error, please try again",
                    Toast.LENGTH_LONG).show();
            return;
        }
        String path;
        int currentIndex;
        Bitmap temSourcetBitmap;
        switch (requestCode) {
            case 0:
                overridePendingTransition(R.anim.activity_in,
                        R.anim.activity_out_from_screen_to_left);
                if (data != null) {
                    ArrayList<String> paths = data
                            .getStringArrayListExtra("select_result");
                    if (paths != null && paths.size() != 0) {
                        path = paths.get(0);

                        // The selected piece comes from whichever collage view is showing.
                        currentIndex = getSelectedPieceIndex();
                        if (currentIndex != -1) {
                            // Cells beyond the picture count repeat pictures cyclically, so the
                            // source slot is the index modulo the list size. With 2 pictures,
                            // replacing cell 3 writes slot 1.
                            if (picturePaths.size() == 1) {
                                picturePaths.set(0, path);
                            } else
                                picturePaths.set(currentIndex % picturePaths.size(), path);
                        }
                        temSourcetBitmap = null;
                        try {
                            try {
                                temSourcetBitmap = BitmapFactory.decodeFile(paths.get(0), decodeOptions);
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                opts.inSampleSize = 4;
                                Bitmap reset = null;
                                try {
                                    reset = BitmapFactory.decodeFile(paths.get(0), opts);
                                } catch (Exception | OutOfMemoryError ignored) {
                                }
                                temSourcetBitmap = reset;
                            }
                        } catch (Throwable t) {
                            Toast.makeText(PuzzleActivity.this, "Error, please try again",
                                    Toast.LENGTH_LONG).show();
                            if (collageDialog.isShowing()) {
                                collageDialog.cancel();
                            }
                            ImageUtils.saved = false;
                            throw t;
                        }
                        if (temSourcetBitmap != null) {
                            // A single picture fills both grid cells, so both cells 0 and 1 get
                            // the new bitmap.
                            if (picturePaths.size() == 1) {
                                setPieceBitmap(0, temSourcetBitmap);
                                setPieceBitmap(1, temSourcetBitmap);
                            } else
                                setPieceBitmap(currentIndex, temSourcetBitmap);
                            if (currentIndex != -1) {
                                if (bitmaps.size() == 1) {
                                    bitmaps.set(0, temSourcetBitmap);
                                } else {
                                    bitmaps.set(currentIndex % bitmaps.size(), temSourcetBitmap);
                                }
                            }
                        } else {
                            Toast.makeText(PuzzleActivity.this, "Error, please try again",
                                    Toast.LENGTH_LONG).show();
                        }
                        if (collageDialog.isShowing()) {
                            collageDialog.cancel();
                        }
                        ImageUtils.saved = false;
                    } else {
                        Toast.makeText(PuzzleActivity.this, "Error, please try again",
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // cameraFile is set when the camera button is pressed. If it is null, the path from
            // the previous capture is reused.
            case 1: {
                if (cameraFile != null)
                    cameraFilePath = cameraFile.getAbsolutePath();
                path = cameraFilePath;
                currentIndex = getSelectedPieceIndex();
                if (currentIndex != -1) {
                    if (picturePaths.size() == 1) {
                        picturePaths.set(0, path);
                    } else
                        picturePaths.set(currentIndex % picturePaths.size(), path);
                }
                temSourcetBitmap = null;
                try {
                    try {
                        temSourcetBitmap = BitmapFactory.decodeFile(cameraFilePath, decodeOptions);
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = 4;
                        Bitmap reset = null;
                        try {
                            reset = BitmapFactory.decodeFile(cameraFilePath, opts);
                        } catch (Exception | OutOfMemoryError ignored) {
                        }
                        temSourcetBitmap = reset;
                    }
                } catch (Throwable t) {
                    Toast.makeText(PuzzleActivity.this, "Error, please try again",
                            Toast.LENGTH_LONG).show();
                    if (collageDialog.isShowing()) {
                        collageDialog.cancel();
                    }
                    ImageUtils.saved = false;
                    throw t;
                }
                if (temSourcetBitmap != null) {
                    if (picturePaths.size() == 1) {
                        setPieceBitmap(0, temSourcetBitmap);
                        setPieceBitmap(1, temSourcetBitmap);
                    } else
                        setPieceBitmap(currentIndex, temSourcetBitmap);
                    if (currentIndex != -1) {
                        if (bitmaps.size() == 1) {
                            bitmaps.set(0, temSourcetBitmap);
                        } else {
                            bitmaps.set(currentIndex % bitmaps.size(), temSourcetBitmap);
                        }
                    }
                } else {
                    Toast.makeText(PuzzleActivity.this, "Error, please try again",
                            Toast.LENGTH_LONG).show();
                }
                if (collageDialog.isShowing()) {
                    collageDialog.cancel();
                }
                ImageUtils.saved = false;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Puts the same bitmap at the same index in all three views, so switching collage mode shows
     * the change. The free puzzle view first maps the index through findIndexById. The null checks
     * matter after onDestroy has cleared the views.
     */
    private void setPieceBitmap(int index, Bitmap bitmap) {
        if (puzzleView != null) {
            puzzleView.replaceBitmap(index, bitmap);
        }
        if (freePuzzleView != null) {
            freePuzzleView.setPieceBitmap(freePuzzleView.findIndexById(index), bitmap);
        }
        if (freePathView != null) {
            freePathView.replaceBitmap(index, bitmap);
        }
    }

    /**
     * 获取选中的拼图单元格索引
     */
    private int getSelectedPieceIndex() {
        int currentIndex;
        switch (editMode) {
            case 0:
                currentIndex = puzzleView.getSelectedIndex();
                break;
            case 1:
                currentIndex = freePuzzleView.getSelectedIndex();
                break;
            case 2:
                currentIndex = freePathView.getSelectedPieceIndex();
                break;
            default:
                currentIndex = -1;
                break;
        }
        return currentIndex;
    }

    /**
     * Intent extras read in onCreate and used by loadPictures and applyEditMode.
     */
    private String intentFlag;
    private int intentStatus;
    private float intentRatio;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session tracking for analytics, paired with the calls in onPause.
        MobclickAgent.onPageStart("PuzzleActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("PuzzleActivity");
        MobclickAgent.onPause(this);

        // Leaving the screen cancels a save in progress; the captured bitmap is freed only when
        // no save is still writing it.
        if (saveTask != null) {
            saveTask.cancel(true);
        }

        if (processedBitmap != null
                && (saveTask == null || saveTask.getStatus() == AsyncTask.Status.FINISHED)) {
            processedBitmap.recycle();
            processedBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Back on the top bar first leaves an open tool. Otherwise it exits if the collage is
        // saved, or asks first if it is not. The hardware back key differs: when saved, it opens
        // the image selector instead.
        if (v == backButton) {
            if (CollageEditorHolder.editMode != 0) {
                cancelCurrentEdit();
            } else if (CollageEditorHolder.editMode == 0) {
                if (ImageUtils.saved) {
                    ExitHelper.exit(this);
                } else {
                    showExitDialog();
                }
            }
        } else if (v == saveButton) {
            // 如果显示保存对话框
            SharedPreferences saveDialogSP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Once the user has chosen to skip the dialog, the stored quality key and format are
            // reused. If either is missing, the save stops with a toast.
            boolean showSaveDialog = saveDialogSP.getBoolean("collage_save_dialog_need_show", true);
            if (!showSaveDialog) {
                LogUtil.log();
                // 获取上一次保存选项
                String quality = saveDialogSP.getString("collage_save_quality_without_show_save_dialog", null);
                String format = saveDialogSP.getString("collage_save_format_without_show_save_dialog", null);
                if (quality == null || format == null) {
                    Toast.makeText(getApplicationContext(), R.string.save_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // 生成保存选项
                if (saveOptions == null) {
                    saveOptions = new SaveOptions();
                }
                // The quality list is rebuilt from the current workplace aspect, so the stored key
                // gives sizes that fit this collage's shape.
                ArrayList<SaveQuality> qualities = SaveOptionUtils.buildQualities(getResources(), maxSaveSide,
                        (int) (maxSaveSide * (workplace.getHeight() * 1.0f / workplace.getWidth())));
                SaveQuality saveQuality = SaveOptionUtils.findQuality(qualities, quality);
                saveOptions.quality = saveQuality;
                saveOptions.format = format;
                saveCollage();
                return;
            }

            LogUtil.log();
            // 显示保存选项对话框
            ArrayList<SaveQuality> qualities = SaveOptionUtils.buildQualities(getResources(), maxSaveSide,
                    (int) (maxSaveSide * (workplace.getHeight() * 1.0f / workplace.getWidth())));
            // The dialog starts on "Original" and ".jpg" and lists qualities sized from
            // maxSaveSide.
            SaveOptionsDialog optionsDialog = new SaveOptionsDialog(this, "Original", ".jpg",
                    savePath, qualities, new SaveCallback() {
                @Override
                public void onSaved(SaveOptions options, boolean rememberAndNotShow) {
                    // The preferences are written when rememberAndNotShow is false; from then on
                    // the save button skips this dialog.
                    if (!rememberAndNotShow) {
                        // 保存这次选择，使下次可以不显示保存选项直接保存
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                .putBoolean("collage_save_dialog_need_show", false).commit();
                        // 保存质量选项
                        String qualityKey = SaveOptionUtils.getQualityKey(options);
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                .putString("collage_save_quality_without_show_save_dialog", qualityKey)
                                .putString("collage_save_format_without_show_save_dialog", options.format).commit();
                    }

                    PuzzleActivity.this.saveOptions = options;
                    saveCollage();
                }

                @Override
                public void onFailed() {
                    Toast.makeText(getApplicationContext(), com.brinelin.imageeditlibrary.R.string.edit_error,
                            Toast.LENGTH_SHORT).show();
                }
            });
            optionsDialog.show();
        } else if (v == albumButton) {
            // Request code 0 matches the album case in onActivityResult.
            ImageSingleSelectorActivity.start2(PuzzleActivity.this, 0);
            overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_out);
            collageDialog.dismiss();
        } else if (v == rotateButton) {
            // Rotates the selected piece of the visible view by 90 degrees per tap. The grid view
            // receives selectedPiece directly; the free modes do nothing when no piece is
            // selected.
            switch (editMode) {
                case 0: {
                    puzzleView.rotatePiece(puzzleView.selectedPiece, 90.0f, true);
                    break;
                }
                case 1: {
                    PuzzlePiece sf = freePuzzleView.selectedPiece;
                    if (sf != null) {
                        sf.rotateHandle(90.0f);
                        freePuzzleView.invalidate();
                    }
                    break;
                }
                case 2: {
                    CollagePiece fp = freePathView.selectedPiece;
                    if (fp != null) {
                        fp.rotate(90.0f);
                        freePathView.invalidate();
                    }
                    break;
                }
                default:
                    break;
            }
            collageDialog.dismiss();
            ImageUtils.saved = false;
        } else if (v == mirrorButton) {
            switch (editMode) {
                case 0: {
                    puzzleView.flipPieceHorizontally(puzzleView.selectedPiece, true);
                    break;
                }
                case 1: {
                    PuzzlePiece sf = freePuzzleView.selectedPiece;
                    if (sf != null) {
                        sf.horizontalFlip = !sf.horizontalFlip;
                        // The flip happens along the piece's own axis. The current rotation is
                        // undone about the bitmap centre, the image is mirrored, and the rotation
                        // is put back. A piece at 30 degrees stays at 30 degrees, mirrored.
                        sf.matrix.postRotate(-sf.rotation, sf.bitmapRect.centerX(), sf.bitmapRect.centerY());
                        sf.matrix.postScale(-1.0f, 1.0f,
                                sf.bitmapRect.centerX(), sf.bitmapRect.centerY());
                        sf.matrix.postRotate(sf.rotation, sf.bitmapRect.centerX(), sf.bitmapRect.centerY());
                        freePuzzleView.invalidate();
                    }
                    break;
                }
                case 2: {
                    CollagePiece fp = freePathView.selectedPiece;
                    if (fp != null) {
                        fp.horizontalFlip = !fp.horizontalFlip;
                        // The free-path flip scales by -1 about the piece bounds centre in screen
                        // axes, without any rotation step.
                        fp.mMatrix.postScale(-1.0f, 1.0f, fp.bounds.centerX(), fp.bounds.centerY());
                        LogUtil.log();
                        freePathView.invalidate();
                    }
                    break;
                }
                default:
                    break;
            }
            collageDialog.dismiss();
            ImageUtils.saved = false;
        } else if (v == reversalButton) {
            switch (editMode) {
                case 0: {
                    puzzleView.flipPieceVertically(puzzleView.selectedPiece, true);
                    break;
                }
                case 1: {
                    PuzzlePiece sf = freePuzzleView.selectedPiece;
                    if (sf != null) {
                        sf.verticalFlip = !sf.verticalFlip;
                        sf.matrix.postRotate(-sf.rotation, sf.bitmapRect.centerX(), sf.bitmapRect.centerY());
                        sf.matrix.postScale(1.0f, -1.0f,
                                sf.bitmapRect.centerX(), sf.bitmapRect.centerY());
                        sf.matrix.postRotate(sf.rotation, sf.bitmapRect.centerX(), sf.bitmapRect.centerY());
                        freePuzzleView.invalidate();
                    }
                    break;
                }
                case 2: {
                    CollagePiece sf = freePathView.selectedPiece;
                    if (sf != null) {
                        sf.verticalFlip = !sf.verticalFlip;
                        sf.mMatrix.postScale(1.0f, -1.0f, sf.bounds.centerX(), sf.bounds.centerY());
                        LogUtil.log();
                        freePathView.invalidate();
                    }
                    break;
                }
                default:
                    break;
            }
            collageDialog.dismiss();
            ImageUtils.saved = false;
        } else if (v == cameraButton) {
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    // Before API 23 a file URI is passed; from 23 on, a FileProvider URI is used,
                    // with an authority that must match the provider declared for packageName +
                    // ".fileprovider". Request code 1 matches the camera case. If no camera app
                    // resolves, nothing starts, exceptions are swallowed, and the popup closes
                    // either way.
                    cameraFile = FileUtils.createCameraFile();
                    if (cameraFile != null) {
                        Uri pictureUri;
                        if (Build.VERSION.SDK_INT < 23) {
                            pictureUri = Uri.fromFile(cameraFile);
                        } else {
                            pictureUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", cameraFile);
                        }
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                        startActivityForResult(cameraIntent, 1);
                    }
                }
            } catch (Exception ignored) {
            }
            collageDialog.dismiss();
        } else if (v == freePuzzleButton) {
            // Switches to the free puzzle view and clears the selections in both layout lists.
            if (editMode != 1) {
                freePuzzleView.setVisibility(View.VISIBLE);
                puzzleView.setVisibility(View.GONE);
                freePathView.setVisibility(View.GONE);
                freePuzzleChooseIcon.setVisibility(View.VISIBLE);
                puzzleAdapter.clearSelection();
                freePathAdapter.clearSelection();
                editMode = 1;
            }
        } else if (v == confirmIcon) {
            // Commits the open tool. Paint (3) turns drawing off and hides its panel, background
            // (4) applies, tag (7) calls removeLast, and text (1) marks all pieces. Every tool
            // then closes, the pager returns to page 0 and the collage is marked unsaved.
            if (CollageEditorHolder.editMode == 3) {
                doodleView.setIsDoodle(false);
                paintController.panel.setVisibility(View.GONE);

            } else if (CollageEditorHolder.editMode == 4) {
                cropController.apply();
            } else if (CollageEditorHolder.editMode == 7) {
                stickerView.removeLast();
            } else if (CollageEditorHolder.editMode == 1) {
                textStickerView.markAllPieces();
            }
            hideStickerControls();
            CollageEditorHolder.editMode = 0;
            viewPager.setCurrentItem(CollageEditorHolder.editMode);
            restoreBottomPanel();
            ImageUtils.saved = false;
        } else if (v == backIcon) {
            cancelCurrentEdit();
        }
    }

    /**
     * 保存拼图
     */
    final void saveCollage() {
        hideStickerControls();

        // 如顶部操作条显示，直接确认或退出
        if (topBar.getVisibility() == View.VISIBLE && confirmIcon.getVisibility() == View.VISIBLE) {
            // performClick runs the same onClick path as a tap. Confirm takes priority when both
            // icons are visible.
            confirmIcon.performClick();
        } else if (topBar.getVisibility() == View.VISIBLE && backIcon.getVisibility() == View.VISIBLE) {
            backIcon.performClick();
        }
        // 修改边框颜色，准备保存
        switch (editMode) {
            case 0: {
                // The grid view keeps its selection, but the border is made transparent so it does
                // not show in the capture.
                puzzleView.setSelectedBorderColor(Color.TRANSPARENT);
                break;
            }
            case 1: {
                freePuzzleView.clearSelection();
                break;
            }
            case 2: {
                freePathView.clearSelection();
                break;
            }
            default:
                break;
        }

        // False means no save options, no quality, or a failed scale. A null capture returns true
        // with processedBitmap null, which the next check reports as a failed save.
        boolean isSuccessful = prepareSaveBitmap();
        LogUtil.log();
        if (!isSuccessful) {
            Toast.makeText(getApplicationContext(), R.string.edit_error, Toast.LENGTH_SHORT).show();
            return;
        }

        if (processedBitmap != null) {
            startSaveTask(processedBitmap);
        } else {
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 准备保存图片
     */
    private boolean prepareSaveBitmap() {
        if (saveOptions == null) {
            return false;
        }
        SaveQuality saveQuality = saveOptions.quality;
        if (saveQuality == null) {
            return false;
        }
        int expectedWidth = saveQuality.width;
        int expectedHeight = saveQuality.height;

        // 获得截图
        Bitmap viewBitmap = captureView(workplace);
        boolean isScaleSuccessful = true;
        if (viewBitmap != null && viewBitmap.getWidth() != expectedWidth) {
            try {
                processedBitmap = Bitmap.createScaledBitmap(viewBitmap, expectedWidth, expectedHeight, true);
            } catch (Exception | OutOfMemoryError ignored) {
                isScaleSuccessful = false;
            }
        } else {
            processedBitmap = viewBitmap;
        }
        return isScaleSuccessful;
    }

    /**
     * 隐藏贴纸相关控件或边框
     */
    private void hideStickerControls() {
        // 隐藏贴纸编辑控制
        stickerLayout.setVisibility(View.GONE);
        stickerView2.clearSelection();
        // 隐藏文字贴纸边框
        textStickerView.hideCurrentBorder();
        textStickerView.setCurrentTextPiece(null);
        // 隐藏标签贴纸边框
        Tag currentTag = stickerView.getCurrentTag();
        if (currentTag != null) {
            currentTag.setNeedDrawBorder(false);
        }
        stickerView.finishEditing();
    }

    /**
     * 取消单项编辑
     */
    private void cancelCurrentEdit() {
        if (CollageEditorHolder.editMode == 1) {
            addTextController.cancel();
            restoreBottomPanel();
        } else if (CollageEditorHolder.editMode == 2) {
            mosaicController.clearStickers();
            restoreBottomPanel();
        } else if (CollageEditorHolder.editMode == 3) {
            paintController.cancel();
            restoreBottomPanel();
        } else if (CollageEditorHolder.editMode == 4) {
            cropController.cancel();
            restoreBottomPanel();
        } else if (CollageEditorHolder.editMode == 5) {
            colorController.cancel();
            restoreBottomPanel();
        } else if (CollageEditorHolder.editMode == 6) {
            filterController.hidePanel();
            restoreBottomPanel();
        } else if (CollageEditorHolder.editMode == 7) {
            stickerController.cancel();
            restoreBottomPanel();
        }
    }

    /**
     * 隐藏编辑操作条，恢复拼图面板
     */
    public final void restoreBottomPanel() {
        topBar.setVisibility(View.GONE);
        puzzlePanel.setVisibility(View.VISIBLE);
        hintText.setText("");
    }

    /**
     * Tries ARGB_8888 first. On running out of memory it falls back to RGB_565, which needs half
     * the bytes, and returns null if that also fails. The draw filter adds anti-alias and bitmap
     * filtering while the view is drawn.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e1) {
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            } catch (Exception | OutOfMemoryError e2) {
                return null;
            }
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Cancels any earlier save and names the new file "collage_" plus the current milliseconds
     * with ".jpg" in the save directory. The task switches the extension to ".png" when that
     * format is chosen.
     */
    private void startSaveTask(Bitmap processedBitmap) {
        if (saveTask != null) {
            saveTask.cancel(true);
        }

        savePath = new File(FileUtils.getSaveDir(getApplicationContext()), "collage_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        saveTask = new SaveImageTask();
        saveTask.execute(processedBitmap);
    }

    /**
     * Read by onPause, which cancels it and decides whether processedBitmap can be recycled.
     */
    private SaveImageTask saveTask;

    /**
     * Shows a loading dialog, writes the bitmap off the main thread in the chosen format, then
     * either opens ShareActivity on the new file or reports failure. Both cancel callbacks close
     * the dialog.
     */
    public final class SaveImageTask extends
            AsyncTask<Bitmap, Integer, Boolean> {
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = PuzzleActivity.createLoadingDialog(PuzzleActivity.this);
            ((LoadingDialog) dialog).setParentView(menuContainer);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            if (saveOptions != null) {
                String format = saveOptions.format;
                // Any format other than ".png" or ".jpg" returns false and counts as a failed
                // save.
                if (".png".equals(format)) {
                    savePath = savePath.replace(".jpg", ".png");
                    return BitmapSaver.savePng(params[0], savePath);
                } else if (".jpg".equals(format)) {
                    return BitmapSaver.saveJpg(params[0], savePath);
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccessful) {
            super.onPostExecute(isSuccessful);
            // On success, the captured bitmap is recycled unless it is sourceBitmap. The file is
            // then added to the media store and handed to ShareActivity, and the collage is marked
            // saved.
            if (isSuccessful) {
                if (processedBitmap != sourceBitmap && processedBitmap != null
                        && !processedBitmap.isRecycled()) {
                    processedBitmap.recycle();
                    processedBitmap = null;
                }
                Intent shareIntent = new Intent(PuzzleActivity.this,
                        ShareActivity.class);
                shareIntent.putExtra("extra_output", savePath);
                MediaScanner.scanFile(PuzzleActivity.this
                        .getApplicationContext(), savePath);
                startActivity(shareIntent);
                PuzzleActivity.this.overridePendingTransition(
                        R.anim.activity_in, R.anim.activity_stay_alpha_out);
                ImageUtils.saved = true;
            } else {
                PuzzleActivity.this.processedBitmap = null;
                Toast.makeText(PuzzleActivity.this, "Save failed",
                        Toast.LENGTH_SHORT).show();
            }
            // Cleared after every completed attempt. The next save either reads the remembered
            // preferences again or shows the dialog.
            saveOptions = null;
            dialog.dismiss();
        }

        @Override
        protected void onCancelled(Boolean result) {
            super.onCancelled(result);
            dialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. An open tool is cancelled. With no tool open, a saved collage
        // goes to the image selector with request code 3; an unsaved one prompts first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CollageEditorHolder.editMode != 0) {
                cancelCurrentEdit();
            } else if (CollageEditorHolder.editMode == 0) {
                if (ImageUtils.saved) {
                    ImageSelectorActivity.start(PuzzleActivity.this, 3);
                    overridePendingTransition(R.anim.activity_in_from_left_to_screen,
                            R.anim.activity_out);
                } else {
                    showExitDialog();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Offers to leave through ExitHelper or to stay; staying only closes the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setMessage(R.string.exit_or_save).setPositiveButton(R.string.Exit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExitHelper.exit(PuzzleActivity.this);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Border width in dp, converted to pixels by applyBorderSizes.
     */
    public int borderWidthDp = 0;

    public int circleRadiusDp = 0;

    /**
     * Shadow blur in dp for the free puzzle view, 5 by default.
     */
    public int shadowBlurDp = 5;

    /**
     * Places the popup under the tapped grid cell: centred on the cell's centre horizontally, with
     * its top at the cell centre plus the title bar height. With the workplace at left 0, a cell
     * centre at x 270 and a 300 px popup, x is 120.
     */
    final class PuzzlePieceListener implements PuzzleView.PieceSelectedListener {

        @Override
        public void onPieceSelected(PuzzleCell piece) {
            if (null == dialogLayoutParams) return;

            int index = puzzleView.getPieceIndex(piece);
            PieceArea puzzlePiece = puzzleLayout.getPiece(index);
            float aX = workplace.getLeft() + puzzlePiece.getBounds().centerX() - dialogWidth / 2;
            float aY = workplace.getTop() + puzzlePiece.getBounds().centerY() + titleBarHeight;
            puzzleView.getRight();
            puzzleView.getBottom();

            // 设置Dialog的x、y轴偏移位置
            dialogLayoutParams.x = (int) aX;
            dialogLayoutParams.y = (int) aY;

            // 重新设置window属性
            dialogWindow.setAttributes(dialogLayoutParams);
            collageDialog.show();
        }

    }

    /**
     * Puts the popup's top-left corner at the piece centre. It shifts left or up by the popup size
     * when it would pass the view's right or bottom edge: with x 900, width 300 and right edge
     * 1080, 1200 exceeds 1080, so x becomes 600.
     */
    final class FreePuzzlePieceListener implements FreePuzzleView.PieceSelectedListener {

        @Override
        public void onPieceSelected(PuzzlePiece piece) {
            if (null == dialogLayoutParams) return;

            float aX = workplace.getLeft() + piece.bitmapRect.centerX();
            float aY = workplace.getTop() + piece.bitmapRect.centerY() + titleBarHeight;

            if (aX + dialogWidth > freePuzzleView.getRight()) {
                aX -= dialogWidth;
            }
            if (aY + dialogHeight > freePuzzleView.getBottom()) {
                aY -= dialogHeight;
            }
            // 设置Dialog的x、y轴偏移位置
            dialogLayoutParams.x = (int) aX;
            dialogLayoutParams.y = (int) aY;

            // 重新设置window属性
            dialogWindow.setAttributes(dialogLayoutParams);
            collageDialog.show();
        }

    }

    /**
     * Computes the shape's corner points from its anchor points inside the piece border and
     * centres the popup horizontally on the top-left point. These coordinates are used without
     * adding the workplace offset.
     */
    final class FreePathPieceListener implements FreePathView.PieceSelectedListener {

        @Override
        public void onPieceSelected(CollagePiece piece) {
            if (null == dialogLayoutParams) return;

            List<AnchorPoint> shapes = piece.photoModel.points;
            Rect border = piece.border;
            List<FPoint> arr = new ArrayList<>();
            for (AnchorPoint model : shapes) {
                arr.add(model.computePoint(border));
            }
            FPoint leftTopPoint = VectorMath.getTopLeft(arr);
            float aX = leftTopPoint.x - dialogWidth / 2;
            float aY = leftTopPoint.y + titleBarHeight;
            puzzleView.getRight();
            puzzleView.getBottom();

            // 设置Dialog的x、y轴偏移位置
            dialogLayoutParams.x = (int) aX;
            dialogLayoutParams.y = (int) aY;

            // 重新设置window属性
            dialogWindow.setAttributes(dialogLayoutParams);
            collageDialog.show();
        }

    }

}
