/*
 * Loads the photo from the FILE_PATH extra, downsampled so that neither side passes 1600 pixels,
 * and keeps it as both originalBitmap and mainBitmap. The bottom ViewPager holds one page per
 * tool, and the pages and tool views work through this activity's public fields. currentFunction
 * and currentMode tell toolResult which view or page holds the pending result. Confirm and cancel
 * both end in resetToMain, which returns to the menu. The result leaves through saveResult, either
 * as the activity result followed by the share screen, or handed to the editor when a
 * "beauty_to_edit" broadcast arrives.
 */
package image.beauty.com.imagebeauty;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.ShareActivity;
import com.base.common.UI.CompareButton;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.progress.loading.LoadingDialog;

import image.beauty.com.imagebeauty.fragment.BaseBeautyFragment;
import image.beauty.com.imagebeauty.fragment.BeautyDecorFragment;
import image.beauty.com.imagebeauty.fragment.BeautyMainFragment;
import image.beauty.com.imagebeauty.fragment.BigEyesFragment;
import image.beauty.com.imagebeauty.fragment.BrightSkinFragment;
import image.beauty.com.imagebeauty.fragment.FilterFragment;
import image.beauty.com.imagebeauty.fragment.HairColorFragment;
import image.beauty.com.imagebeauty.fragment.LipstickHost;
import image.beauty.com.imagebeauty.fragment.RetouchFragment;
import image.beauty.com.imagebeauty.fragment.SkinColorFragment;
import image.beauty.com.imagebeauty.fragment.SlimFaceFragment;
import image.beauty.com.imagebeauty.fragment.SmootherFragment;
import image.beauty.com.imagebeauty.region.Point2D;
import image.beauty.com.imagebeauty.view.BeautyStickerView;
import image.beauty.com.imagebeauty.view.BigEyesView;
import image.beauty.com.imagebeauty.view.HairAndLipColorView;
import image.beauty.com.imagebeauty.view.SlimFaceView;
import image.beauty.com.imagebeauty.view.sticker.Sticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The beauty screen. The photo sits in mainImageView with the tool menu (page 0 of bottomPager)
 * below it. A tool works on a copy in its own view; confirm puts the copy into mainBitmap (the
 * old one goes on the undo stack), cancel drops it. Save writes mainBitmap to the output path and
 * opens the share screen on it.
 * Face points are detected once, on the first tool that needs them.
 */
public class BeautyActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * FILE_PATH carries the input path and EXTRA_OUTPUT the output path, both on launch and on the
     * editor intent. EXTRA_OUTPUT is also used for the returned result and the share intent.
     */
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String FROM_WHERE = "image_from_where";

    public String imagePath;
    public String outputPath;
    /**
     * The picture each tool starts from and each confirm replaces; the menu shows it and save
     * writes it.
     */
    public Bitmap mainBitmap;
    /**
     * Set to the first loaded bitmap and never reassigned, so compare always shows the photo as it
     * was loaded, not the last confirmed step.
     */
    public Bitmap originalBitmap;
    /**
     * Holds earlier mainBitmap values, newest last; confirm pushes and undo pops. No limit is
     * applied, so every confirmed change keeps one more full bitmap in memory until it is undone
     * or the screen closes.
     */
    private final ArrayList<Bitmap> undoStack = new ArrayList<>();

    /**
     * Together with currentMode, this picks the result source in toolResult. A value of 0 in both
     * means the menu is showing, which onBackPressed uses to choose between leaving a tool and
     * leaving the screen. resetToMain sets both back to 0.
     */
    public int currentFunction;
    /**
     * Mode 12 is the decor page: toolResult then draws the stickers itself, and resetToMain
     * rebuilds that page.
     */
    public int currentMode;
    /**
     * Written by FaceDetectTask.onPostExecute, and null when detection found no usable face.
     */
    public ArrayList<Point2D> faceLandmarks;
    public boolean needDetectFace = true;
    /**
     * Set alongside faceLandmarks and true exactly when that list is non-null.
     */
    public boolean hasFace;
    /**
     * Kept so that onDestroy can cancel a detection that is still running when the screen closes.
     */
    public FaceDetectTask faceDetectTask;
    /**
     * Created in initViews and dismissed when a detection finishes, whatever its outcome.
     */
    public LoadingDialog progressDialog;

    public FrameLayout rootLayout;
    public ImageViewTouch mainImageView;
    /**
     * Refers to the same object as mainImageView; initViews assigns it.
     */
    public ImageViewTouch warpContext;
    public HairAndLipColorView colorView;
    public BigEyesView bigEyesView;
    public SlimFaceView slimFaceView;
    public BeautyStickerView stickerView;
    public ViewPager bottomPager;
    public LinearLayout topBarLayout;
    public ImageView leftActionView;
    public CompareButton rightActionView;
    public LinearLayout functionLayout;
    public ImageView confirmButton;
    public ImageView cancelButton;
    public LinearLayout editBar;
    public ImageView undoButton;
    public CompareButton compareButton;
    public LinearLayout brushLayout;
    public ImageView brushImage;
    public ImageView eraserImage;
    public TextView brushText;
    public SeekBar brushSizeSeekBar;
    public LinearLayout seekBarLayout;
    public FrameLayout decorLayout;
    public TextView progressTextView;
    public SeekBar seekBar;
    public View tabIndicator;
    public View cutMoreLayout;
    public View cutMoreBackground;
    public View stickerActionView;

    public BeautyMainFragment mainFragment;
    public HairColorFragment hairColorFragment;
    public LipstickHost lipstickFragment;
    public BrightSkinFragment brightSkinFragment;
    public SkinColorFragment skinColorFragment;
    public BigEyesFragment bigEyesFragment;
    public SmootherFragment smootherFragment;
    public RetouchFragment retouchFragment;
    public FilterFragment filterFragment;
    public SlimFaceFragment slimFaceFragment;
    public BeautyDecorFragment makeupFragment;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver toEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openEditor();
        }
    };

    /**
     * Started for a result: after a successful save the caller gets RESULT_OK with EXTRA_OUTPUT,
     * and after back it gets the default canceled result.
     */
    public static void launch(Activity activity, String srcPath, String outputPath, int requestCode, String fromWhere) {
        Intent intent = new Intent(activity, BeautyActivity.class);
        intent.putExtra(FILE_PATH, srcPath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        intent.putExtra(FROM_WHERE, fromWhere);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty);
        imagePath = getIntent().getStringExtra(FILE_PATH);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        // Runs before the bitmap is shown and before initPager, because both use the views it
        // looks up.
        initViews();
        mainBitmap = loadBitmap(imagePath);
        // A missing path and an undecodable file both give null here, and the screen then closes
        // before the pager or the receiver are set up.
        if (mainBitmap == null) {
            Toast.makeText(this, R.string.beauty_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        originalBitmap = mainBitmap;
        mainImageView.setImageBitmap(mainBitmap);
        initPager();
        // Registered only after a successful load, so a failed start never listens for editor
        // requests.
        LocalBroadcastManager.getInstance(this).registerReceiver(toEditReceiver, new IntentFilter("beauty_to_edit"));
    }

    private Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first pass fills in only the size and decodes no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides fit within 1600. For example, 4000 by 3000 tries 1
        // (4000), then 2 (2000), then 4, giving about 1000 by 750. An unreadable file reports a
        // size of -1, so the loop never runs and the decode below returns null.
        while (options.outWidth / sample > 1600 || options.outHeight / sample > 1600) {
            sample *= 2;
        }
        // A fresh Options object is needed because the first one still has inJustDecodeBounds set,
        // which would make the second decode return no bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.beauty_root);
        mainImageView = findViewById(R.id.beauty_main_image);
        warpContext = mainImageView;
        colorView = findViewById(R.id.beauty_color_view);
        bigEyesView = findViewById(R.id.beauty_big_eyes_view);
        slimFaceView = findViewById(R.id.beauty_slim_face_view);
        stickerView = findViewById(R.id.beauty_sticker_view);
        bottomPager = findViewById(R.id.beauty_bottom_pager);
        topBarLayout = findViewById(R.id.beauty_top_bar);
        leftActionView = findViewById(R.id.beauty_undo);
        rightActionView = findViewById(R.id.beauty_compare);
        functionLayout = findViewById(R.id.beauty_function_layout);
        confirmButton = findViewById(R.id.beauty_confirm);
        cancelButton = findViewById(R.id.beauty_cancel);
        editBar = findViewById(R.id.beauty_edit_bar);
        undoButton = findViewById(R.id.beauty_tool_undo);
        compareButton = findViewById(R.id.beauty_tool_compare);
        brushLayout = findViewById(R.id.beauty_brush_layout);
        brushImage = findViewById(R.id.beauty_brush_image);
        eraserImage = findViewById(R.id.beauty_eraser_image);
        brushText = findViewById(R.id.beauty_brush_text);
        brushSizeSeekBar = findViewById(R.id.beauty_brush_size);
        seekBarLayout = findViewById(R.id.beauty_seekbar_layout);
        decorLayout = findViewById(R.id.beauty_decor_layout);
        progressTextView = findViewById(R.id.beauty_progress_text);
        seekBar = findViewById(R.id.beauty_seekbar);
        tabIndicator = findViewById(R.id.beauty_tab_indicator);
        cutMoreLayout = findViewById(R.id.beauty_cut_more);
        cutMoreBackground = findViewById(R.id.beauty_cut_more_background);
        stickerActionView = findViewById(R.id.beauty_sticker_action);
        progressDialog = new LoadingDialog(this);

        findViewById(R.id.beauty_back).setOnClickListener(this);
        findViewById(R.id.beauty_save).setOnClickListener(this);
        leftActionView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        brushImage.setOnClickListener(this);
        eraserImage.setOnClickListener(this);
        // showOriginal swaps in originalBitmap and hideOriginal restores mainBitmap; neither
        // changes mainBitmap or the undo stack.
        rightActionView.setOnCompareTouchListener(new CompareButton.OnCompareTouchListener() {
            @Override
            public void showOriginal() {
                mainImageView.setImageBitmap(originalBitmap);
            }

            @Override
            public void hideOriginal() {
                mainImageView.setImageBitmap(mainBitmap);
            }
        });
        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Width never drops below 1, and the radius uses integer division. For example,
                // progress 0 gives width 1 and radius 0, and progress 9 gives width 9 and radius
                // 4.
                colorView.setPaintWidth(Math.max(1, progress));
                colorView.setRadius(Math.max(1, progress) / 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void initPager() {
        mainFragment = BeautyMainFragment.newInstance();
        // Each page gets this activity as a back-reference before it is handed to the pager, so it
        // can reach the views and bitmaps here. On the hair colour page that field is named
        // editor.
        mainFragment.activity = this;
        hairColorFragment = HairColorFragment.newInstance();
        hairColorFragment.editor = this;
        lipstickFragment = LipstickHost.newInstance();
        lipstickFragment.activity = this;
        brightSkinFragment = new BrightSkinFragment();
        brightSkinFragment.activity = this;
        skinColorFragment = new SkinColorFragment();
        skinColorFragment.activity = this;
        bigEyesFragment = new BigEyesFragment();
        bigEyesFragment.activity = this;
        smootherFragment = new SmootherFragment();
        smootherFragment.activity = this;
        retouchFragment = new RetouchFragment();
        retouchFragment.activity = this;
        filterFragment = new FilterFragment();
        filterFragment.activity = this;
        slimFaceFragment = new SlimFaceFragment();
        slimFaceFragment.activity = this;
        makeupFragment = BeautyDecorFragment.newInstance();
        makeupFragment.activity = this;
        // pages in the order the menu's setCurrentItem calls use them; page 10 has no tool
        final List<Fragment> pages = new ArrayList<>();
        pages.add(mainFragment);
        pages.add(hairColorFragment);
        pages.add(lipstickFragment);
        pages.add(brightSkinFragment);
        pages.add(skinColorFragment);
        pages.add(bigEyesFragment);
        pages.add(smootherFragment);
        pages.add(retouchFragment);
        pages.add(filterFragment);
        pages.add(slimFaceFragment);
        pages.add(new BaseBeautyFragment());
        pages.add(makeupFragment);
        // The limit equals the page count, 12, so once a page is created the pager keeps it
        // instead of destroying distant pages.
        bottomPager.setOffscreenPageLimit(pages.size());
        bottomPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instances held in the list, so toolResult and the fragment fields
                // see the same page objects the pager shows.
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }

    /** Shows the tool bar in place of the main bars. */
    public void prepareFunction() {
        // resetToMain is the counterpart: it shows these three again and hides functionLayout.
        topBarLayout.setVisibility(View.GONE);
        leftActionView.setVisibility(View.GONE);
        rightActionView.setVisibility(View.GONE);
        functionLayout.setVisibility(View.VISIBLE);
    }

    /** Back to the menu with mainBitmap shown; tool views hidden. */
    public void resetToMain() {
        // Checked before currentMode is set to 0 below; in the other order, the decor page would
        // never be reset.
        if (makeupFragment != null && currentMode == 12) {
            makeupFragment.reset();
            // reset drops the decor page's view and grid: the next opening gets them new, for its type
            getSupportFragmentManager().beginTransaction().detach(makeupFragment).attach(makeupFragment).commitNowAllowingStateLoss();
        }
        currentFunction = 0;
        currentMode = 0;
        colorView.setVisibility(View.GONE);
        colorView.clear();
        bigEyesView.setVisibility(View.GONE);
        slimFaceView.setVisibility(View.GONE);
        stickerView.setVisibility(View.GONE);
        brushLayout.setVisibility(View.GONE);
        editBar.setVisibility(View.GONE);
        seekBarLayout.setVisibility(View.GONE);
        functionLayout.setVisibility(View.GONE);
        topBarLayout.setVisibility(View.VISIBLE);
        leftActionView.setVisibility(View.VISIBLE);
        rightActionView.setVisibility(View.VISIBLE);
        bottomPager.setVisibility(View.VISIBLE);
        // Page 0 is the tool menu.
        bottomPager.setCurrentItem(0);
        mainImageView.setVisibility(View.VISIBLE);
        // After confirm this shows the new result; after cancel it shows the unchanged picture.
        mainImageView.setImageBitmap(mainBitmap);
    }

    /** The tool's result, or null when the tool has none. */
    private Bitmap toolResult() {
        if (currentMode == 12) {
            // Draws onto a copy, each sticker in list order, so mainBitmap stays untouched until
            // confirm accepts the result.
            Bitmap result = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            for (Sticker sticker : stickerView.getStickers()) {
                sticker.draw(canvas);
            }
            return result;
        }
        // Function codes map to result sources: 1 to 3 to the colour view, 5 to the skin colour
        // page, 6 to the big-eyes view, 8 to the retouch page's srcBitmap, and 10 to the slim-face
        // view. Any other code asks the current pager page.
        switch (currentFunction) {
            case 1:
            case 2:
            case 3:
                return colorView.getResultBitmap();
            case 6:
                return bigEyesView.getSaveBitmap();
            case 10:
                return slimFaceView.getResultBitmap();
            case 5:
                return skinColorFragment.getResultBitmap();
            case 8:
                return retouchFragment.srcBitmap;
            default:
                // The cast requires the current page to be a BaseBeautyFragment; getItem returns
                // the live instance from pages, not a new one.
                BaseBeautyFragment page = (BaseBeautyFragment) ((FragmentPagerAdapter) bottomPager.getAdapter()).getItem(bottomPager.getCurrentItem());
                return page.getResultBitmap();
        }
    }

    private void confirm() {
        Bitmap result = toolResult();
        // A null result, or mainBitmap itself, leaves the picture and the undo stack unchanged but
        // still returns to the menu. Without this check, a tool returning mainBitmap would push a
        // step whose undo shows the same picture.
        if (result != null && result != mainBitmap) {
            undoStack.add(mainBitmap);
            // The result is copied so that later changes inside the tool's view cannot reach
            // mainBitmap or the entry just pushed.
            mainBitmap = result.copy(Bitmap.Config.ARGB_8888, true);
        }
        resetToMain();
    }

    private void undo() {
        // Does nothing on an empty stack. It only swaps the displayed picture and leaves
        // currentFunction and currentMode unchanged.
        if (!undoStack.isEmpty()) {
            mainBitmap = undoStack.remove(undoStack.size() - 1);
            mainImageView.setImageBitmap(mainBitmap);
        }
    }

    /** Writes mainBitmap as a JPEG to the output path; false when it cannot be written. */
    public boolean saveResult() {
        if (outputPath == null) {
            // Without an output path, a timestamped JPEG in the app's external files directory is
            // chosen and stored in outputPath, so later saves and openEditor reuse the same file.
            outputPath = new File(getExternalFilesDir(null), "beauty_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        }
        File file = new File(outputPath);
        if (file.getParentFile() != null) {
            // Its return value is not checked; a folder that cannot be created shows up as the
            // IOException below.
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 95. A false from compress is returned as is, and try-with-resources
            // closes the stream on every path.
            return mainBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            // This also covers the stream failing to open.
            return false;
        }
    }

    /** beauty_to_edit: the result goes to the editor. */
    private void openEditor() {
        // If the save fails, no editor opens and no message appears.
        if (saveResult()) {
            Intent intent = new Intent();
            // The editor is named by a string rather than a class, so this code holds no
            // compile-time reference to it.
            intent.setClassName(this, "com.brinelin.imageeditlibrary.editimage.EditImageActivity");
            intent.putExtra(FILE_PATH, outputPath);
            // Input and output are the same path, so the editor receives the saved file as its own
            // target.
            intent.putExtra(EXTRA_OUTPUT, outputPath);
            intent.putExtra(FROM_WHERE, "beauty_to_edit");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.beauty_back) {
            // Leaves without saving and without calling setResult, so the caller sees the default
            // canceled result.
            finish();
        } else if (id == R.id.beauty_save) {
            if (saveResult()) {
                Intent data = new Intent();
                data.putExtra(EXTRA_OUTPUT, outputPath);
                // The result is set before finish so that the caller receives the output path.
                setResult(RESULT_OK, data);
                // as the editor and face swap do, the saved picture opens the share screen; the
                // share screen's back-to-camera then finds no beauty screen under it
                Intent share = new Intent(this, ShareActivity.class);
                share.putExtra(EXTRA_OUTPUT, outputPath);
                startActivity(share);
                finish();
            } else {
                Toast.makeText(this, R.string.beauty_save_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.beauty_undo) {
            undo();
        } else if (id == R.id.beauty_confirm) {
            confirm();
        } else if (id == R.id.beauty_cancel) {
            resetToMain();
        } else if (id == R.id.beauty_tool_undo) {
            // Acts only while the big-eyes tool, function 6, is open, and pops that view's own
            // history, not the activity's undoStack.
            if (currentFunction == 6 && bigEyesView.undoBitmaps != null && !bigEyesView.undoBitmaps.isEmpty()) {
                bigEyesView.resultBitmap = bigEyesView.undoBitmaps.remove(bigEyesView.undoBitmaps.size() - 1);
                bigEyesView.invalidate();
            }
        } else if (id == R.id.beauty_brush_image) {
            colorView.resetPaint();
        } else if (id == R.id.beauty_eraser_image) {
            colorView.paintMode = 2;
        }
    }

    @Override
    public void onBackPressed() {
        // Inside a tool, back works like cancel, dropping the tool's changes and returning to the
        // menu; only from the menu does it close the screen.
        if (currentFunction != 0 || currentMode != 0) {
            resetToMain();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(toEditReceiver);
        if (faceDetectTask != null) {
            // cancel(true) interrupts work still running and prevents onPostExecute; release then
            // drops the task's bitmap and listener references.
            faceDetectTask.cancel(true);
            faceDetectTask.release();
        }
        super.onDestroy();
    }

    /**
     * Finds the face points of a bitmap (or of the photo at the given path) in the background and
     * stores them in faceLandmarks; the listener then gets them, or reset() when there is no face.
     */
    public class FaceDetectTask extends AsyncTask<String, Void, ArrayList<Point2D>> {
        private Bitmap bitmap;
        private DecorListener listener;

        public FaceDetectTask(Bitmap bitmap, DecorListener listener) {
            this.bitmap = bitmap;
            this.listener = listener;
        }

        @Override
        protected ArrayList<Point2D> doInBackground(String... paths) {
            // A given bitmap is used as is; otherwise the path is loaded through loadBitmap, so
            // the points are in the coordinates of the downsampled picture. Having neither a
            // bitmap nor a path yields null.
            Bitmap source = bitmap != null ? bitmap : loadBitmap(paths.length > 0 ? paths[0] : null);
            return detectFace(source);
        }

        @Override
        protected void onPostExecute(ArrayList<Point2D> points) {
            // Runs on the main thread, so the fields, the dialog and the listener are all updated
            // there.
            faceLandmarks = points;
            hasFace = points != null;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (listener != null) {
                if (points != null) {
                    listener.onPathsLoaded(points);
                } else {
                    listener.reset();
                }
            }
        }

        /**
         * Drops the references so that a finished or cancelled task, still held in faceDetectTask,
         * no longer keeps the bitmap or listener alive.
         */
        public void release() {
            bitmap = null;
            listener = null;
        }
    }

    /** The contour points of the first face in the bitmap, or null when there is none. */
    public static ArrayList<Point2D> detectFace(Bitmap bitmap) {
        // A null bitmap returns at once, before any detector is created.
        if (bitmap == null) {
            return null;
        }
        final ArrayList<Point2D> points = new ArrayList<>();
        // FAST mode with all contours enabled; the contour is what supplies the points below.
        FirebaseVisionFaceDetectorOptions options = new FirebaseVisionFaceDetectorOptions.Builder()
                .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
                .setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS)
                .build();
        FirebaseVisionFaceDetector detector = FirebaseVision.getInstance().getVisionFaceDetector(options);
        try {
            // Tasks.await blocks the calling thread until detection ends and is not allowed on the
            // main thread; doInBackground is where this is called.
            List<FirebaseVisionFace> faces = Tasks.await(detector.detectInImage(FirebaseVisionImage.fromBitmap(bitmap)));
            if (!faces.isEmpty()) {
                // Only the first face's all-points contour is used, and any further faces are
                // ignored.
                for (FirebaseVisionPoint point : faces.get(0).getContour(FirebaseVisionFaceContour.ALL_POINTS).getPoints()) {
                    points.add(new Point2D(point.getX(), point.getY()));
                }
            }
        } catch (ExecutionException | InterruptedException e) {
        }
        try {
            // The detector is also closed after a failed detection, because the exceptions above
            // are caught and leave points empty.
            detector.close();
        } catch (IOException e) {
        }
        // A list of 130 points or fewer, including the empty list left by a failure, is reported
        // as no face.
        return points.size() > 130 ? points : null;
    }
}
