/*
 * Shows a face photo swapped onto a chosen template picture, with three tabs of templates and a
 * slider that smooths the result. onCreate loads the face photo from the intent, either a camera
 * path or the first gallery pick, and loads the selected template cover. It then queues detection
 * of both images on a background HandlerThread; ML Kit contour points go into faceLandmarks1 for
 * the face and faceLandmarks2 for the template. The shared detecting flag lets the later of the
 * two startup results send message 3, which either runs mlkit_swap_Face or shows the template with
 * an error toast. A successful swap is displayed and then smoothed by SmoothTask at the slider's
 * level. save writes resultBitmap under DCIM and opens the share screen.
 */
package com.alex.faceswap;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.abeauty.camerwzl.R;
import com.base.common.ShareActivity;
import com.base.common.util.ImageUtils;
import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;
import com.brinelin.imageeditlibrary.editimage.utils.DimensionUtil;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.progress.loading.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All state lives in fields shared by the UI thread, the work HandlerThread and the smoothing
 * AsyncTask. Bitmaps are mostly replaced rather than edited; pixels are changed only in the
 * mutable copies made for swapping and smoothing.
 */
public class FaceSwapResultActivity extends AppCompatActivity {

    private Bean hairstyleBeanTemp;
    private Bean cartoonBeanTemp;
    /**
     * Beans for the Beauty tab, one per entry of stageCovers in the same order, so a list index
     * equals the cover array index and the "choosed_type" extra indexes into it.
     */
    ArrayList<Bean> beautyBeans = new ArrayList<>();//美颜
    /**
     * Beans for the Hairstyle tab, built from weddingCovers.
     */
    ArrayList<Bean> hairstyleBeans = new ArrayList<>();//发型
    /**
     * Beans for the Cartoon tab, built from artMirrorCovers.
     */
    ArrayList<Bean> cartoonBeans = new ArrayList<>();//卡通

    /**
     * Pages in tab order Beauty, Hairstyle, Cartoon; this matches tabTitles and the 1-based
     * "tabfragment" extra minus one.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles = new String[]{"Beauty", "Hairstyle", "Cartoon"};
    /**
     * Shows the template, the swap output or the smoothed output, whichever was set last.
     */
    ImageView imageView;

    private Bean beautyBeanTemp;
    HandlerThread handlerThread;
    /**
     * The bitmap that save writes. It is the template after a fallback in message 3, the swap
     * output after a successful swap, and the smoothed copy or smoothBaseBitmap after applySmooth.
     */
    Bitmap resultBitmap;
    /**
     * Read and written by the detection callbacks on the main thread; it pairs the two startup
     * results so that the swap starts only after both landmark lists have been set.
     */
    boolean detecting;
    /**
     * Loading overlay; while it is visible, onBackPressed refuses to leave.
     */
    RelativeLayout loadingShadowLayout;
    /**
     * Shown while work is running; its touch listener consumes every event.
     */
    View topView;
    /**
     * True when no face photo could be loaded. faceImage is then a copy of the template, and
     * message 3 reports failure without trying to swap.
     */
    boolean useTemplateAsFace;

    /**
     * Face photo as loaded, or as sampled and cropped to 3:4 for gallery picks, or the template
     * copy when no photo loaded.
     */
    Bitmap faceImage;
    /**
     * Last cover decoded by a tab listener, kept so that onDestroy can recycle it.
     */
    Bitmap selectedTemplate;
    /**
     * Template that is detected and swapped. At startup it is scaled to faceImage's size; after a
     * tab pick it is scaled to screenWidth by screenWidth/3*4.
     */
    Bitmap templateImage;
    /**
     * Cover decoded in onCreate for the tab and index given by the intent.
     */
    private Bitmap coverBitmap;
    /**
     * Camera photo as decoded; faceImage refers to the same bitmap.
     */
    private Bitmap sourceBitmap;
    /**
     * Gallery photo after sampling to screen size, before the 3:4 crop.
     */
    private Bitmap scaledFaceBitmap;
    /**
     * True for the Cartoon tab. It makes mlkit_swap_Face add three shifted points instead of five
     * more contour points.
     */
    boolean cartoonMode;
    /**
     * Drawable ids behind the six Beauty templates.
     */
    public int[] stageCovers = {
            R.drawable.face_swap_t_stage_1,
            R.drawable.face_swap_t_stage_2,
            R.drawable.face_swap_t_stage_3,
            R.drawable.face_swap_t_stage_4,
            R.drawable.face_swap_t_stage_5,
            R.drawable.face_swap_t_stage_6
    };

    /**
     * Drawable ids behind the five Hairstyle templates.
     */
    public int[] weddingCovers = {
            R.drawable.face_swap_wedding_1,
            R.drawable.face_swap_wedding_2,
            R.drawable.face_swap_wedding_3,
            R.drawable.face_swap_wedding_4,
            R.drawable.face_swap_wedding_5
    };

    /**
     * Drawable ids behind the nine Cartoon templates.
     */
    public int[] artMirrorCovers = {
            R.drawable.face_swap_art_mirror_1,
            R.drawable.face_swap_art_mirror_2,
            R.drawable.face_swap_art_mirror_3,
            R.drawable.face_swap_art_mirror_4,
            R.drawable.face_swap_art_mirror_5,
            R.drawable.face_swap_art_mirror_6,
            R.drawable.face_swap_art_mirror_7,
            R.drawable.face_swap_art_mirror_8,
            R.drawable.face_swap_art_mirror_9

    };
    private SwapPagerAdapter pagerAdapter;
    /**
     * Container of the smoothing slider; it is made visible only after a successful swap and
     * hidden on every failure path.
     */
    public LinearLayout smoothSeekLayout;

    /**
     * Wider touch strip whose events are redirected to smoothSeekBar.
     */
    public FrameLayout smoothTouchLayout;

    public SeekBar smoothSeekBar;

    /**
     * Unsmoothed swap result. Every smoothing pass starts from a copy of it, so lowering the
     * slider reduces smoothing again instead of stacking passes.
     */
    private Bitmap smoothBaseBitmap;

    /**
     * Latest smoothing task; applySmooth cancels it before starting a new one.
     */
    private SmoothTask smoothTask;

    /**
     * Smooths a copy of smoothBaseBitmap off the UI thread and then shows it; the loading dialog
     * is shown before the work and dismissed after it.
     */
    final class SmoothTask extends AsyncTask {

        /**
         * Always a multiple of five as passed by applySmooth; it is truncated to int when handed
         * to handleSmooth.
         */
        private float smoothRadius;

        public SmoothTask(float smoothRadius) {
            this.smoothRadius = smoothRadius;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The guard keeps a second task from showing the dialog again while it is already up.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            // createBitmap(Bitmap) yields an immutable bitmap, possibly the source itself, so the
            // next step makes a mutable ARGB_8888 copy for editing and smoothBaseBitmap itself
            // stays untouched.
            Bitmap baseBitmap = Bitmap.createBitmap(smoothBaseBitmap);
            Bitmap smoothed = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // No return value is used, so the result is whatever handleSmooth left in the mutable
            // copy.
            PhotoProcessing.handleSmooth(smoothed, (int) smoothRadius);
            return smoothed;
        }

        @Override
        protected final void onProgressUpdate(Object[] values) {
            super.onProgressUpdate((Void[]) values);
        }

        @Override
        protected final void onPostExecute(Object obj) {
            // Runs on the UI thread and only for a task that was not cancelled, so an older task
            // cancelled by applySmooth never overwrites a newer result.
            Bitmap result = (Bitmap) obj;
            super.onPostExecute(result);
            resultBitmap = result;
            imageView.setImageBitmap(resultBitmap);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

    }


    /**
     * 1 means a camera path in "IMG_PATH" and 2 a gallery list in "select_result"; with the
     * default 3 or any other value no face is loaded and the template is shown instead.
     */
    private int imageSource;
    /**
     * Supplies outputBitmap, context and swapFaces to mlkit_swap_Face; it is built with an empty
     * callback.
     */
    private FaceSwap faceSwap;
    /**
     * Bound to handlerThread. Message 1 detects the template, 2 detects the face, and 3 decides
     * whether to swap.
     */
    Handler workHandler;
    /**
     * Created on the UI thread in onCreate, so work-thread posts to it run on the UI thread.
     */
    Handler mainHandler;
    /**
     * Contour points of the first face found in faceImage; the list is empty when no face was
     * found or detection failed.
     */
    ArrayList<LandmarkPoint> faceLandmarks1 = new ArrayList<>();
    /**
     * Contour points of the first face found in templateImage, with the same empty-list rule.
     */
    ArrayList<LandmarkPoint> faceLandmarks2 = new ArrayList<>();
    /**
     * One detector shared by messages 1 and 2. It is created when null, then closed and nulled by
     * each callback; it is volatile because it is set on the work thread and cleared on the main
     * thread.
     */
    volatile FirebaseVisionFaceDetector faceDetector;
    private ArrayList<String> selectResultPaths;
    private String imagePath;
    private Dialog loadingDialog;
    private int screenHeight;
    int screenWidth;
    /**
     * Slider progress times five; progress 8 gives radius 40, and zero shows the unsmoothed
     * result.
     */
    private int smoothLevel = 0;

    TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Sets up in a fixed order: receiver, face photo, slider, fragments and their listeners, tabs,
     * then the work thread. Detections 1 and 2 are queued last because the handler reads
     * templateImage and faceImage, which must be final by then.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_swap_result);
        // Lets another screen close this one with a local "receiver_finish" broadcast; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);

        imageSource = this.getIntent().getIntExtra("img_coming_from", 3);
        loadingShadowLayout = (RelativeLayout) findViewById(R.id.animation_shadow_rl);
        topView = findViewById(R.id.top_view);

        // Screen size in pixels; screenWidth also sets the template size after each tab pick.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;


        // The overlay stays up until message 3 or the swap shows a result.
        loadingShadowLayout.setVisibility(View.VISIBLE);
        // FaceSwap gets the application context rather than the activity.
        faceSwap = new FaceSwap(new FaceSwap.Callback() {
        }, this.getApplicationContext());
        // Must be true before messages 1 and 2 are sent, so that the first of their results waits
        // for the second.
        detecting = true;

        // The bean lists must be filled before the fragments and the cover lookups below read
        // them.
        initBeanLists();
        if (imageSource == 1) {
            // A camera photo is used at full decoded size with no crop; faceImage and sourceBitmap
            // then share one bitmap.
            String imgPathFromCam = getIntent().getStringExtra("IMG_PATH");
            sourceBitmap = BitmapFactory.decodeFile(imgPathFromCam);
            faceImage = sourceBitmap;
            com.blan.utilcode.util.d.a(imgPathFromCam);

        } else if (imageSource == 2) {
            // Only the first selected path is used.
            selectResultPaths = this.getIntent().getStringArrayListExtra("select_result");
            imagePath = selectResultPaths.get(0);

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decodedBitmap = BitmapFactory.decodeFile(imagePath, options2);
            DisplayMetrics dm2 = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm2);
            int width = dm2.widthPixels;
            int height = dm2.heightPixels;

            try {
                // Any exception during sampling or cropping is dropped and leaves faceImage null,
                // so the screen falls back to showing the template.
                scaledFaceBitmap = BitmapUtils.decodeSampledBitmap(decodedBitmap, width, height);
                // 裁剪成3：4
                int heightScaledByWidth4To3 = scaledFaceBitmap.getWidth() / 3 * 4;
                // Width is divided by 3 before multiplying, so width 1080 gives height 1440 and
                // width 1000 gives 333*4 = 1332.
                faceImage = BitmapUtils.cropBitmap(scaledFaceBitmap, scaledFaceBitmap.getWidth(), heightScaledByWidth4To3);
            } catch (Exception e) {
            }
        }

        // SmoothTask shows and dismisses this dialog.
        loadingDialog = new LoadingDialog(this);

        smoothSeekLayout = (LinearLayout) findViewById(R.id.face_smooth_blur_seekbar_layout);
        smoothTouchLayout = (FrameLayout) findViewById(R.id.face_smooth_blur_seekbar_touch_layout);
        smoothSeekBar = (SeekBar) findViewById(R.id.face_smooth_blur_seekbar);
        // The slider starts at half its maximum, so the first smoothing after a swap uses radius
        // (max/2)*5.
        smoothSeekBar.setProgress(smoothSeekBar.getMax() / 2);

        // Redirects every touch in the wider strip to the seek bar. y is pinned to the bar's
        // vertical middle, and x is made relative to the bar and clamped to its width. With the
        // hit rect at left 40 and width 600, a touch at x 20 becomes 0 and one at 700 becomes 600.
        smoothTouchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();
                smoothSeekBar.getHitRect(rect);
                float y = rect.top + rect.height() / 2;
                float x = event.getX() - rect.left;
                if (x < 0) {
                    x = 0f;
                } else if (x > rect.width()) {
                    x = rect.width();
                }

                // The copy keeps the down time, event time, action and meta state, so the bar sees
                // an ordinary gesture.
                MotionEvent copy = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                    event.getAction(), x, y, event.getMetaState());

                return smoothSeekBar.onTouchEvent(copy);
            }
        });

        // Smoothing starts only when a drag ends, not on each progress change, so one drag starts
        // one pass.
        smoothSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                applySmooth();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        imageView = (ImageView) this.findViewById(R.id.img_result);

        // Index into the chosen tab's bean list, default 1. It must be below that list's size (6,
        // 5 or 9), or the get below throws.
        int selectIndex = getIntent().getIntExtra("choosed_type", 1);
        // 1, 2 or 3 for Beauty, Hairstyle or Cartoon, default 1.
        int selectedTabPos = getIntent().getIntExtra("tabfragment", 1);//被选中的tab；
        BeautyFragment fragmentBeauty = BeautyFragment.newInstance(beautyBeans);
        HairstyleFragment fragmentHair = HairstyleFragment.newInstance(hairstyleBeans);
        CenterChooseFragment fragmentCartoon = CenterChooseFragment.newInstance(cartoonBeans);

        // Marks the chosen item in its fragment and -1 in the other two, and loads that cover as
        // the first template. Any tab value outside 1 to 3 leaves templateImage null.
        if (selectedTabPos == 1) {
            fragmentBeauty.selectedIndex = selectIndex;
            fragmentHair.selectedIndex = -1;
            fragmentCartoon.selectedIndex = -1;


            int cover = beautyBeans.get(selectIndex).getCover();
            coverBitmap = BitmapFactory.decodeResource(this.getResources(), cover);
            templateImage = coverBitmap;
            cartoonMode = false;
        } else if (selectedTabPos == 2) {
            fragmentBeauty.selectedIndex = -1;
            fragmentHair.selectedIndex = selectIndex;
            fragmentCartoon.selectedIndex = -1;
            int cover = hairstyleBeans.get(selectIndex).getCover();
            coverBitmap = BitmapFactory.decodeResource(this.getResources(), cover);
            templateImage = coverBitmap;
            cartoonMode = false;
        } else if (selectedTabPos == 3) {
            fragmentBeauty.selectedIndex = -1;
            fragmentHair.selectedIndex = -1;
            fragmentCartoon.selectedIndex = selectIndex;
            int cover = cartoonBeans.get(selectIndex).getCover();
            coverBitmap = BitmapFactory.decodeResource(this.getResources(), cover);
            templateImage = coverBitmap;
            cartoonMode = true;
        }


        // Shows the overlay, decodes the picked cover, sizes it from the screen and queues only
        // template detection; the face landmarks from startup are reused. Once startup has
        // finished, detecting is false, so this detection's result sends message 3 by itself.
        fragmentBeauty.selectListener = new BeautyFragment.BeautySelectListener() {
            @Override
            public void onItemSelected(int position) {
                loadingShadowLayout.setVisibility(View.VISIBLE);
                topView.setVisibility(View.VISIBLE);
                int cover = beautyBeans.get(position).getCover();
                selectedTemplate = BitmapFactory.decodeResource(FaceSwapResultActivity.this.getResources(), cover);

                templateImage = selectedTemplate;
                // Unlike at startup, the new template is sized from the screen rather than from
                // faceImage; a width of 1080 gives 1080x1440.
                templateImage = BitmapUtils.scaleBitmap(templateImage, screenWidth, (screenWidth / 3 * 4));

                Message msg = Message.obtain();
                msg.what = 1;
                workHandler.sendMessage(msg);
                cartoonMode = false;

                // The event label is the position followed by "1", so position 2 gives "21".
                MobclickAgent.onEvent(FaceSwapResultActivity.this, "faceswap_click_beauty", position + "1");
            }
        };
        // Same steps as the Beauty listener, using hairstyleBeans and the hairstyle event name.
        fragmentHair.selectListener = new HairstyleFragment.HairstyleSelectListener() {
            @Override
            public void onItemSelected(int position) {
                loadingShadowLayout.setVisibility(View.VISIBLE);
                topView.setVisibility(View.VISIBLE);
                int cover = hairstyleBeans.get(position).getCover();
                selectedTemplate = BitmapFactory.decodeResource(FaceSwapResultActivity.this.getResources(), cover);
                templateImage = selectedTemplate;
                templateImage = BitmapUtils.scaleBitmap(templateImage, screenWidth, (screenWidth / 3 * 4));

                Message msg = Message.obtain();
                msg.what = 1;
                workHandler.sendMessage(msg);
                cartoonMode = false;

                MobclickAgent.onEvent(FaceSwapResultActivity.this, "faceswap_click_hairstyle", position + "1");
            }
        };
        // Same steps again with cartoonBeans; here cartoonMode is set to true.
        fragmentCartoon.listener = new CenterChooseFragment.CenterSelectListener() {
            @Override
            public void onItemSelected(int position) {
                loadingShadowLayout.setVisibility(View.VISIBLE);
                topView.setVisibility(View.VISIBLE);
                int cover = cartoonBeans.get(position).getCover();
                selectedTemplate = BitmapFactory.decodeResource(FaceSwapResultActivity.this.getResources(), cover);
                templateImage = selectedTemplate;
                templateImage = BitmapUtils.scaleBitmap(templateImage, screenWidth, (screenWidth / 3 * 4));

                Message msg = Message.obtain();
                msg.what = 1;
                workHandler.sendMessage(msg);
                cartoonMode = true;

                MobclickAgent.onEvent(FaceSwapResultActivity.this, "faceswap_click_cartoon", position + "1");
            }
        };


        // Adding order fixes tab order and must match tabTitles.
        fragments.add(fragmentBeauty);
        fragments.add(fragmentHair);
        fragments.add(fragmentCartoon);

        // setupWithViewPager rebuilds the tabs from the adapter's three pages, so titles and
        // selection are applied only after it.
        tabLayout.addTab(tabLayout.newTab());
        pagerAdapter = new SwapPagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager, false);

        // Posted, so the styling runs after onCreate returns rather than immediately.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutHelper.applyTabStyle(tabLayout);
            }
        });

        tabLayout.getTabAt(0).setText(tabTitles[0]);
        tabLayout.getTabAt(1).setText(tabTitles[1]);
        tabLayout.getTabAt(2).setText(tabTitles[2]);


        // Opens the tab that matches the chosen item; other values leave the default tab.
        if (selectedTabPos == 1) {
            tabLayout.getTabAt(0).select();
        } else if (selectedTabPos == 2) {
            tabLayout.getTabAt(1).select();
        } else if (selectedTabPos == 3) {
            tabLayout.getTabAt(2).select();
        }

        tabLayout.setTabMode(TabLayout.MODE_FIXED);


        // With no face photo, the template is copied into faceImage and flagged, so both
        // detections still run but message 3 shows the template. Otherwise the template is scaled
        // to the face photo's exact size, so a 1080x1440 face gives a 1080x1440 template.
        if (faceImage == null) {
            useTemplateAsFace = true;
            faceImage = Bitmap.createBitmap(templateImage);
        } else {
            useTemplateAsFace = false;

            //保持模板和原图的尺寸一致
            int initialFaceBmpW = faceImage.getWidth();
            int initialFaceBmpH = faceImage.getHeight();
            templateImage = BitmapUtils.scaleBitmap(templateImage, initialFaceBmpW, initialFaceBmpH);
        }

        mainHandler = new Handler();
        // Work thread for detections and the swap; onDestroy quits and joins it.
        handlerThread = new HandlerThread("handlerThread");
        handlerThread.start();

        workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1 detects on templateImage and stores its points in faceLandmarks2.
                    case 1:
                        if (templateImage != null) {
                            FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(templateImage);
                            // Rebuilds a detector when an earlier callback has closed the shared
                            // one; the option values are passed as they stand.
                            if (faceDetector == null) {
                                FirebaseVisionFaceDetectorOptions.Builder builder =
                                    new FirebaseVisionFaceDetectorOptions.Builder();
                                builder.setPerformanceMode(1);
                                builder.setContourMode(2);
                                FirebaseVisionFaceDetectorOptions options = builder.build();
                                faceDetector = FirebaseVision.getInstance().getVisionFaceDetector(options);
                            }
                            // Listeners added without an executor run on the main thread, so
                            // detecting and the landmark fields are changed there.
                            faceDetector.detectInImage(image)
                                .addOnSuccessListener(
                                    new OnSuccessListener<List<FirebaseVisionFace>>() {
                                        public void onSuccess(List<FirebaseVisionFace> faces) {

                                            // Only faces.get(0) is read, because the loop runs for
                                            // j = 0 alone. Its contour 1 points are copied with a
                                            // zero offset, so they keep detector coordinates.
                                            ArrayList<LandmarkPoint> landmarkPointList = new ArrayList();
                                            landmarkPointList.clear();
                                            if (faces.size() > 0) {
                                                for (int j = 0; j <= 0; ++j) {
                                                    List<FirebaseVisionPoint> markList =
                                                        faces.get(j)
                                                            .getContour(1).getPoints();
                                                    for (int i1 = 0; i1 < markList.size(); i1++) {
                                                        float markX = (float) markList.get(i1).getX();
                                                        float markY = (float) markList.get(i1).getY();
                                                        float pmx = 0.0f;
                                                        float pmy = 0.0f;
                                                        float markX1 = markX + pmx;
                                                        float markY1 = markY + pmy;
                                                        LandmarkPoint landmarkPoint = new LandmarkPoint(markX1, markY1);
                                                        landmarkPointList.add(landmarkPoint);
                                                    }
                                                }
                                            }

                                            // The field is replaced rather than filled in place,
                                            // so a list already read by a swap is not changed
                                            // under it.
                                            faceLandmarks2 = landmarkPointList;

                                            // At startup, messages 1 and 2 are both sent. The
                                            // first result of the two only clears detecting, so
                                            // the second one is what sends message 3.
                                            // Later template picks find detecting false, and they
                                            // send message 3 themselves.
                                            if (!detecting) {
                                                Message msg = Message.obtain();
                                                msg.what = 3;
                                                workHandler.sendMessage(msg);
                                            } else {
                                                detecting = false;
                                            }

                                            // The detector is closed after every result and
                                            // rebuilt by the next message; an IOException on close
                                            // is ignored.
                                            try {
                                                if (faceDetector != null) {
                                                    faceDetector.close();
                                                    faceDetector = null;
                                                }
                                            } catch (IOException e) {
                                            }
                                        }
                                    })
                                .addOnFailureListener(
                                    new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            // On failure no face is taken as found, and message 3
                                            // is sent the same way as on success.
                                            ArrayList<LandmarkPoint> landmarkPointList = new ArrayList();
                                            landmarkPointList.clear();
                                            try {
                                                if (faceDetector != null) {
                                                    faceDetector.close();
                                                    faceDetector = null;
                                                }
                                            } catch (IOException e2) {
                                            }
                                            faceLandmarks2 = landmarkPointList;
                                            if (!detecting) {
                                                Message msg = Message.obtain();
                                                msg.what = 3;
                                                workHandler.sendMessage(msg);
                                            } else {
                                                detecting = false;
                                            }
                                        }
                                    });
                        }

                        break;
                    // Message 2 runs the same detection on faceImage and stores the points in
                    // faceLandmarks1; it is sent only once, at startup.
                    case 2:
                        if (faceImage != null) {
                            FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(faceImage);
                            if (faceDetector == null) {
                                FirebaseVisionFaceDetectorOptions.Builder builder =
                                    new FirebaseVisionFaceDetectorOptions.Builder();
                                builder.setPerformanceMode(1);
                                builder.setContourMode(2);
                                FirebaseVisionFaceDetectorOptions options = builder.build();
                                faceDetector = FirebaseVision.getInstance().getVisionFaceDetector(options);
                            }

                            faceDetector.detectInImage(image)
                                .addOnSuccessListener(
                                    new OnSuccessListener<List<FirebaseVisionFace>>() {
                                        public void onSuccess(List<FirebaseVisionFace> faces) {

                                            ArrayList<LandmarkPoint> landmarkPointList = new ArrayList();
                                            landmarkPointList.clear();
                                            if (faces.size() > 0) {
                                                for (int j = 0; j <= 0; ++j) {
                                                    List<FirebaseVisionPoint> markList =
                                                        faces.get(j)
                                                            .getContour(1).getPoints();
                                                    for (int i1 = 0; i1 < markList.size(); i1++) {
                                                        float markX = (float) markList.get(i1).getX();
                                                        float markY = (float) markList.get(i1).getY();
                                                        float pmx = 0.0f;
                                                        float pmy = 0.0f;
                                                        float markX1 = markX + pmx;
                                                        float markY1 = markY + pmy;
                                                        LandmarkPoint landmarkPoint = new LandmarkPoint(markX1, markY1);
                                                        landmarkPointList.add(landmarkPoint);
                                                    }
                                                }
                                            }

                                            // The face result sends message 3 only if the template
                                            // result has already cleared detecting.
                                            faceLandmarks1 = landmarkPointList;
                                            if (!detecting) {
                                                Message msg = Message.obtain();
                                                msg.what = 3;
                                                workHandler.sendMessage(msg);
                                            } else {
                                                detecting = false;
                                            }


                                            try {
                                                if (faceDetector != null) {
                                                    faceDetector.close();
                                                    faceDetector = null;
                                                }
                                            } catch (IOException e) {
                                            }
                                        }
                                    })
                                .addOnFailureListener(
                                    new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            ArrayList<LandmarkPoint> landmarkPointList = new ArrayList();
                                            landmarkPointList.clear();
                                            try {
                                                if (faceDetector != null) {
                                                    faceDetector.close();
                                                    faceDetector = null;
                                                }
                                            } catch (IOException e2) {
                                            }
                                            faceLandmarks1 = landmarkPointList;
                                            if (!detecting) {
                                                Message msg = Message.obtain();
                                                msg.what = 3;
                                                workHandler.sendMessage(msg);
                                            } else {
                                                detecting = false;
                                            }
                                        }
                                    });
                        }
                        break;

                    // Message 3 runs on the work thread. UI changes are posted to mainHandler, and
                    // the swap is started from here.
                    case 3:

                        // Template-only mode reports failure without swapping, even if both lists
                        // have points.
                        if (useTemplateAsFace) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the unchanged template as the result, so save would
                                    // store the template.
                                    resultBitmap = templateImage;
                                    loadingShadowLayout.setVisibility(View.GONE);
                                    topView.setVisibility(View.GONE);
                                    smoothSeekLayout.setVisibility(View.GONE);
                                    imageView.setImageBitmap(templateImage);
                                    Toast.makeText(FaceSwapResultActivity.this, getResources().getString(R.string
                                        .err_could_not_swap_x), Toast.LENGTH_LONG)
                                        .show();
                                }
                            });


                        } else if (faceLandmarks1.size() != 0 && faceLandmarks2.size() != 0) {
                            //Do face swap
                            mlkit_swap_Face();
                        } else {
                            //no face in one or both images
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same fallback as template-only mode: the template becomes
                                    // resultBitmap, the slider is hidden and an error toast
                                    // appears.
                                    resultBitmap = templateImage;
                                    loadingShadowLayout.setVisibility(View.GONE);
                                    topView.setVisibility(View.GONE);
                                    smoothSeekLayout.setVisibility(View.GONE);
                                    imageView.setImageBitmap(templateImage);
                                    Toast.makeText(FaceSwapResultActivity.this, getResources().getString(R.string
                                        .err_could_not_swap_x), Toast.LENGTH_LONG)
                                        .show();
                                }
                            });
                        }
                }
            }
        };


        // Template detection is queued ahead of face detection on the single work thread, so its
        // detectInImage call is made first.
        Message msg = Message.obtain();
        msg.what = 1;
        workHandler.sendMessage(msg);
        Message msg2 = Message.obtain();
        msg2.what = 2;
        workHandler.sendMessage(msg2);


        // Removes the window background so that only the layout is drawn behind the views.
        getWindow().setBackgroundDrawable(null);
        topView.setVisibility(View.VISIBLE);
        // Returning true consumes every touch, blocking input to views underneath while topView is
        // shown.
        topView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Builds one Bean per cover id in array order. It runs once from onCreate; a second call would
     * append duplicates.
     */
    private void initBeanLists() {
        for (int i = 0; i < stageCovers.length; i++) {
            beautyBeanTemp = new Bean();
            beautyBeanTemp.setCover(stageCovers[i]);
            beautyBeans.add(beautyBeanTemp);
        }
        for (int j = 0; j < weddingCovers.length; j++) {
            hairstyleBeanTemp = new Bean();
            hairstyleBeanTemp.setCover(weddingCovers[j]);
            hairstyleBeans.add(hairstyleBeanTemp);
        }
        for (int k = 0; k < artMirrorCovers.length; k++) {
            cartoonBeanTemp = new Bean();
            cartoonBeanTemp.setCover(artMirrorCovers[k]);
            cartoonBeans.add(cartoonBeanTemp);
        }
    }

    /**
     * Sends "close_animation" locally and finishes with the exit animation. Unlike onBackPressed,
     * it does not check the loading overlay.
     */
    public void back(View view) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("close_animation"));
        finish();

        overridePendingTransition(0, R.anim.activity_out);
    }

    //Save, share etc


    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Does nothing until a result exists. Any exception, including a failed write, is dropped
     * without feedback.
     */
    public void save(View view) {
        try {
            if (resultBitmap != null) {
                String savedImageName = null;
                // Standard mode saves to DCIM/Camera, otherwise to DCIM/Camera X; the file is
                // named IMG_ plus the time in yyyyMMdd_HHmmss form and .jpg.
                if (ImageUtils.isStandardMode()) {
                    savedImageName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM
                        + File.separator
                        + "Camera" + File.separator + "IMG_" + dateFormat
                        .format(new Date())
                        + ".jpg").getPath();

                } else {
                    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM
                        + File.separator
                        + "Camera X" + File.separator + "IMG_" + dateFormat
                        .format(new Date())
                        + ".jpg").getPath();
                    savedImageName = filePath;
                }

                // The file is written before the share screen receives its path and before it is
                // added to the gallery; its folder is made first, as "Camera X" is new.
                new File(savedImageName).getParentFile().mkdirs();
                BitmapUtils.saveBitmapToFile(FaceSwapResultActivity.this, new File(savedImageName), resultBitmap);
                // The share screen gets the saved file's path in "extra_output" and is told it was
                // not opened from the camera.
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("enter_from_camera", false);
                intent.putExtra("extra_output", savedImageName);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, 0);
                BitmapUtils.addImageToGallery(FaceSwapResultActivity.this, savedImageName);
            }
        } catch (Exception e) {
        }
    }






    /**
     * Called from message 3 on the work thread. new Handler() there binds to that thread's looper,
     * so the swap runnable also runs on the work thread, 500 ms later. While landmarks are missing
     * it rotates the affected image by 90° and retries, giving up after three rotations of either
     * image. On success it shows and smooths the result on the UI thread.
     */
    public void mlkit_swap_Face() {
        if (faceImage != null && templateImage != null) {

            // Index 0 holds the face bitmap and index 1 the template; the loop replaces both
            // entries whenever it rotates.
            Bitmap[] alignedBitmaps = ImageRotateUtils.alignOrientation(faceImage, templateImage);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This starting status only sends the first pass into the attempt branch.
                    FaceSwap.fsStatus fsStatus = FaceSwap.fsStatus.FACE_NOT_FOUND_IMAGE1;
                    // Each counter starts at 90 and gains 90 per retry; reaching 360 ends the
                    // loop, so each image is rotated at most three times.
                    int timeRotate1 = 90;
                    int timeRotate2 = 90;
                    while (true) {
                        if (fsStatus == FaceSwap.fsStatus.FACE_SWAP_OK) {
                            break;
                        } else {
                            try {
                                // Fields are copied into locals at the start of each pass, and the
                                // landmark lists are used as they stand at that moment.
                                boolean cartoon = cartoonMode;
                                FaceSwap swap = faceSwap;
                                Bitmap faceBitmap = alignedBitmaps[0];
                                Bitmap templateBitmap = alignedBitmaps[1];
                                ArrayList<LandmarkPoint> landmarks1 = faceLandmarks1;
                                ArrayList<LandmarkPoint> landmarks2 = faceLandmarks2;
                                if (landmarks1.size() == 0) {
                                    fsStatus = FaceSwap.fsStatus.FACE_NOT_FOUND_IMAGE1;
                                } else if (landmarks2.size() == 0) {
                                    fsStatus = FaceSwap.fsStatus.FACE_NOT_FOUND_IMAGE2;
                                } else {
                                    // The template is copied before the point checks, so
                                    // outputBitmap is a fresh mutable copy even when the pass then
                                    // fails.
                                    swap.outputBitmap = templateBitmap.copy(templateBitmap.getConfig(), true);
                                    // Fewer than 12 points ends in failure. The index reads below
                                    // also need at least 131 points in each list.
                                    if (landmarks1.size() < 12) {
                                        fsStatus = FaceSwap.fsStatus.FACE_SWAP_INSUFFICIENT_LANDMARKS_IMAGE1;
                                    } else if (landmarks2.size() < 12) {
                                        fsStatus = FaceSwap.fsStatus.FACE_SWAP_INSUFFICIENT_LANDMARKS_IMAGE2;
                                    } else {
                                        // Both lists are built with the same indices in the same
                                        // order, so entry k of one matches entry k of the other.
                                        // There are eight shared points, then three shifted copies
                                        // in cartoon mode (11 in all) or five more contour points
                                        // otherwise (13 in all).
                                        ArrayList<LandmarkPoint> points1 = new ArrayList<>();
                                        ArrayList<LandmarkPoint> points2 = new ArrayList<>();
                                        points1.add(landmarks1.get(41));
                                        points1.add(landmarks1.get(45));
                                        points1.add(landmarks1.get(126));
                                        points1.add(landmarks1.get(55));
                                        points1.add(landmarks1.get(51));
                                        points1.add(landmarks1.get(128));
                                        points1.add(landmarks1.get(129));
                                        points1.add(landmarks1.get(130));
                                        if (cartoon) {
                                            // points 128-130 moved down by 5dp
                                            points1.add(new LandmarkPoint(landmarks1.get(128).x,
                                                landmarks1.get(128).y + DimensionUtil.dpToPx(swap.context, 5.0F)));
                                            points1.add(new LandmarkPoint(landmarks1.get(129).x,
                                                landmarks1.get(129).y + DimensionUtil.dpToPx(swap.context, 5.0F)));
                                            points1.add(new LandmarkPoint(landmarks1.get(130).x,
                                                landmarks1.get(130).y + DimensionUtil.dpToPx(swap.context, 5.0F)));
                                        } else {
                                            points1.add(new LandmarkPoint(landmarks1.get(88).x, landmarks1.get(88).y));
                                            points1.add(new LandmarkPoint(landmarks1.get(120).x, landmarks1.get(120).y));
                                            points1.add(new LandmarkPoint(landmarks1.get(121).x, landmarks1.get(121).y));
                                            points1.add(new LandmarkPoint(landmarks1.get(122).x, landmarks1.get(122).y));
                                            points1.add(new LandmarkPoint(landmarks1.get(98).x, landmarks1.get(98).y));
                                        }
                                        points2.add(landmarks2.get(41));
                                        points2.add(landmarks2.get(45));
                                        points2.add(landmarks2.get(126));
                                        points2.add(landmarks2.get(55));
                                        points2.add(landmarks2.get(51));
                                        points2.add(landmarks2.get(128));
                                        points2.add(landmarks2.get(129));
                                        points2.add(landmarks2.get(130));
                                        if (cartoon) {
                                            points2.add(new LandmarkPoint(landmarks2.get(128).x,
                                                landmarks2.get(128).y + DimensionUtil.dpToPx(swap.context, 5.0F)));
                                            points2.add(new LandmarkPoint(landmarks2.get(129).x,
                                                landmarks2.get(129).y + DimensionUtil.dpToPx(swap.context, 5.0F)));
                                            points2.add(new LandmarkPoint(landmarks2.get(130).x,
                                                landmarks2.get(130).y + DimensionUtil.dpToPx(swap.context, 5.0F)));
                                        } else {
                                            points2.add(new LandmarkPoint(landmarks2.get(88).x, landmarks2.get(88).y));
                                            points2.add(new LandmarkPoint(landmarks2.get(120).x, landmarks2.get(120).y));
                                            points2.add(new LandmarkPoint(landmarks2.get(121).x, landmarks2.get(121).y));
                                            points2.add(new LandmarkPoint(landmarks2.get(122).x, landmarks2.get(122).y));
                                            points2.add(new LandmarkPoint(landmarks2.get(98).x, landmarks2.get(98).y));
                                        }
                                        // swapFaces takes the face bitmap, the template copy and
                                        // the matched point lists; its return replaces
                                        // outputBitmap.
                                        swap.outputBitmap = swap.swapFaces(faceBitmap, swap.outputBitmap, points1, points2);
                                        fsStatus = FaceSwap.fsStatus.FACE_SWAP_OK;
                                    }
                                }
                                // Set on every pass, including failed ones, where it is the fresh
                                // template copy or the previous output; the value left after the
                                // loop is what gets shown.
                                resultBitmap = faceSwap.outputBitmap;
                            } catch (NullPointerException e) {
                                // A NullPointerException anywhere in the attempt ends the loop as
                                // a failure.
                                fsStatus = FaceSwap.fsStatus.FACE_SWAP_NOK;
                            }
                        }

                        // Missing landmarks rotate the affected image and realign the pair; too
                        // few landmarks end the attempt at once. OK and NOK have no case here and
                        // fall through to the checks below.
                        switch (fsStatus) {
                            case FACE_NOT_FOUND_IMAGE1:
                                alignedBitmaps[0] = ImageRotateUtils.rotateBitmap(alignedBitmaps[0], 90.0F);
                                Bitmap[] _temp = ImageRotateUtils.alignOrientation(alignedBitmaps[0], alignedBitmaps[1]);
                                alignedBitmaps[0] = _temp[0];
                                alignedBitmaps[1] = _temp[1];
                                timeRotate1 += 90;
                                // On the third retry 270 + 90 = 360, so the status becomes NOK and
                                // the loop stops.
                                if (timeRotate1 == 360) {
                                    fsStatus = FaceSwap.fsStatus.FACE_SWAP_NOK;
                                }
                                break;
                            case FACE_NOT_FOUND_IMAGE2:
                                alignedBitmaps[1] = ImageRotateUtils.rotateBitmap(alignedBitmaps[1], 90.0F);
                                Bitmap[] _temp1 = ImageRotateUtils.alignOrientation(alignedBitmaps[0], alignedBitmaps[1]);
                                alignedBitmaps[0] = _temp1[0];
                                alignedBitmaps[1] = _temp1[1];
                                timeRotate2 += 90;
                                if (timeRotate2 == 360) {
                                    fsStatus = FaceSwap.fsStatus.FACE_SWAP_NOK;
                                }
                                break;
                            case FACE_SWAP_INSUFFICIENT_LANDMARKS_IMAGE1:
                                fsStatus = FaceSwap.fsStatus.FACE_SWAP_NOK;
                                break;
                            case FACE_SWAP_INSUFFICIENT_LANDMARKS_IMAGE2:
                                fsStatus = FaceSwap.fsStatus.FACE_SWAP_NOK;
                        }

                        if (fsStatus == FaceSwap.fsStatus.FACE_SWAP_NOK) {
                            break;
                        }
                    }

                    // Shows the template but leaves resultBitmap as the last pass set it.
                    if (fsStatus == FaceSwap.fsStatus.FACE_SWAP_NOK) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                smoothSeekLayout.setVisibility(View.GONE);
                                loadingShadowLayout.setVisibility(View.GONE);
                                topView.setVisibility(View.GONE);
                                imageView.setImageBitmap(templateImage);

                                Toast.makeText(FaceSwapResultActivity.this, getResources().getString(R.string.err_could_not_swap_x), Toast.LENGTH_LONG)
                                    .show();
                            }
                        });
                    }

                    if (fsStatus == FaceSwap.fsStatus.FACE_SWAP_OK) {
                        // undo the rotation applied to the template
                        if (timeRotate2 == 180) {
                            resultBitmap = ImageRotateUtils.rotateBitmap(resultBitmap, 270.0F);
                        }
                        if (timeRotate2 == 270) {
                            resultBitmap = ImageRotateUtils.rotateBitmap(resultBitmap, 180.0F);
                        }
                        // smoothBaseBitmap is taken from the final result before applySmooth runs,
                        // because smoothing reads it as its base.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resultBitmap != null) {
                                    loadingShadowLayout.setVisibility(View.GONE);
                                    topView.setVisibility(View.GONE);
                                    smoothSeekLayout.setVisibility(View.VISIBLE);
                                    smoothBaseBitmap = Bitmap.createBitmap(resultBitmap);
                                    imageView.setImageBitmap(resultBitmap);
                                    applySmooth();
                                }

                            }
                        });

                    }

                }
            }, 500);


        }
    }

    /**
     * Runs on the UI thread, from a slider release and from a successful swap. It cancels any
     * running pass, then either shows smoothBaseBitmap at level 0 or starts a SmoothTask with
     * radius progress*5.
     */
    protected final void applySmooth() {
        if (smoothTask != null && !smoothTask.isCancelled()) {
            smoothTask.cancel(true);
        }

        smoothLevel = smoothSeekBar.getProgress() * 5;

        // Level zero shows the base image directly, so dragging the slider to 0 restores the
        // unsmoothed swap.
        if (smoothLevel == 0) {
            resultBitmap = smoothBaseBitmap;
            imageView.setImageBitmap(smoothBaseBitmap);
            loadingShadowLayout.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
            return;
        }


        smoothTask = new SmoothTask(smoothLevel);
        // The argument is ignored by doInBackground, which reads smoothBaseBitmap instead.
        smoothTask.execute(new Integer[]{0});
    }


    /**
     * Ends the analytics session and page that onResume starts.
     */
    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("FaceSwapResultActivity");
    }

    /**
     * Stops every user of the bitmaps before recycling them. Pending messages are removed, then
     * the looper is quit, which drops anything still queued including a delayed swap runnable, and
     * the thread is joined. A running smoothing task is awaited with get(), which blocks the UI
     * thread until that task finishes.
     */
    @Override
    public void onDestroy() {
        if (handlerThread != null && workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            handlerThread.quit();
            try {
                handlerThread.join();
            } catch (InterruptedException e) {
            }
        }
        if (smoothTask != null) {
            try {
                smoothTask.get();
            } catch (Exception e) {
            }
            smoothTask.cancel(true);
        }

        // Several fields can hold one bitmap: faceImage and sourceBitmap after a camera load,
        // templateImage and coverBitmap at start, and resultBitmap with smoothBaseBitmap or
        // templateImage. Each recycle is therefore guarded by isRecycled.
        if (scaledFaceBitmap != null && !scaledFaceBitmap.isRecycled()) {
            scaledFaceBitmap.recycle();
            scaledFaceBitmap = null;
        }

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (selectedTemplate != null && !selectedTemplate.isRecycled()) {
            selectedTemplate.recycle();
            selectedTemplate = null;
        }

        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
            coverBitmap = null;
        }

        if (faceImage != null && !faceImage.isRecycled()) {
            faceImage.recycle();
            faceImage = null;
        }

        if (templateImage != null && !templateImage.isRecycled()) {
            templateImage.recycle();
            templateImage = null;
        }

        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        if (smoothBaseBitmap != null && !smoothBaseBitmap.isRecycled()) {
            smoothBaseBitmap.recycle();
            smoothBaseBitmap = null;
        }

        // Closes FaceSwap's own detector field, which is separate from this class's faceDetector.
        if (faceSwap != null) {
            try {
                faceSwap.faceDetector.close();
            } catch (IOException e) {
                Log.e("FaceSwap", "Exception thrown while trying to close Face Detector: ".concat(String.valueOf(e)));
            }
        }
        super.onDestroy();
        // Unregisters the receiver added in onCreate.
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }

        if (smoothTask != null) {
            smoothTask.cancel(true);
            smoothTask = null;
        }

        if (loadingShadowLayout != null) {
            loadingShadowLayout.setVisibility(View.GONE);
        }

        if (topView != null) {
            topView.setVisibility(View.GONE);
        }

        // The listener is removed before the reset, so the reset cannot reach applySmooth.
        if (smoothSeekBar != null) {
            smoothSeekBar.setOnSeekBarChangeListener(null);
            smoothSeekBar.setProgress(0);
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Starts the analytics session and page for this screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("FaceSwapResultActivity");
    }

    /**
     * Refuses to leave while the loading overlay is visible, showing a short toast; otherwise it
     * does what back does.
     */
    @Override
    public void onBackPressed() {
        if (loadingShadowLayout != null) {
            if (loadingShadowLayout.getVisibility() == View.VISIBLE) {
                Toast.makeText(FaceSwapResultActivity.this, "Please wait", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("close_animation"));
        finish();

        overridePendingTransition(0, R.anim.activity_out);
    }

    /**
     * Field initialisers run before onCreate, so the receiver already exists when it is registered
     * there. It finishes this screen with the exit animation on "receiver_finish".
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("receiver_finish")) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }

        }
    };
}
