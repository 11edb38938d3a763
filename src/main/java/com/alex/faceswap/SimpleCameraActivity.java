/*
 * Runs a full-screen camera screen on the android.hardware.Camera API. It opens a camera, sizes a
 * 3:4 preview, and on a tap captures a JPEG, rotates, mirrors and scales it, writes it to two
 * places and opens ShowPicActivity with its path. Lifecycle and surface callbacks share the single
 * camera field: onResume, surfaceCreated and the camera switch open or start it, while onPause,
 * surfaceDestroyed and the switch release it, so camera is null between a release and the next
 * open. The previewing flag gates the capture button, and a worker thread plus countdownHandler
 * run the self-timer through the shared countdownSeconds field.
 */
package com.alex.faceswap;

import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.abeauty.camerwzl.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SimpleCameraActivity extends AppCompatActivity implements SurfaceHolder.Callback,View.OnClickListener {

    private Context appContext;
    /**
     * Display size in pixels, read once in onCreate. All layout math and the width of the saved
     * photo use these values.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Height of the saved photo, set in configureCamera from the chosen picture size; takePicture
     * scales every capture to screenWidth by this height.
     */
    private int photoHeight;

    /**
     * Read from the launching intent (default 1) and forwarded unchanged, with tabFragment
     * (default 3), to every activity this screen starts.
     */
    private int choosedType;
    private int tabFragment;
    private Camera camera;
    /**
     * Becomes true only after startPreview succeeds. The capture button does nothing while it is
     * false, and each accepted tap clears it.
     */
    private boolean previewing = false;
    private SurfaceHolder surfaceHolder;
    private ResizeAbleSurfaceView surfaceView;
    private ImageView captureButton;
    private ImageView lastPhotoView;
    private ImageView switchCameraButton;
    private ImageView closeButton;
    private ImageView delayButton;
    private ImageView squareButton;
    /**
     * Height of the strip below the 3:4 preview, computed in onCreate; it is the height of
     * bottomLayout and the lower limit of the square covers.
     */
    int previewBottomPadding;
    private ImageView faceView;
    private RelativeLayout bottomLayout;
    private ImageView flashButton;
    private TextView countdownText;
    /**
     * Live timer value, decremented by the countdown thread during a timed shot.
     * savedCountdownSeconds keeps the chosen delay so the handler can restore it after the shot.
     */
    private int countdownSeconds;
    private int savedCountdownSeconds;
    /**
     * True while a countdown runs; the close button refuses to finish the screen while it is set.
     */
    private boolean capturing;
    /**
     * 0 while the square covers are collapsed, 1 while they are expanded.
     */
    private int squareState;
    /**
     * Height each cover reaches when expanded, computed in onCreate.
     */
    private int slideDistance;
    MediaFileStore fileStore;
    ImageView galleryButton;

    /**
     * Half-transparent covers animated by the square button; the two camera cover views are kept
     * fully opaque.
     */
    View customCoverTopView;
    View customCoverBottomView;
    private View cameraCoverTopView;
    private View cameraCoverBottomView;

    /**
     * Path of the app-private JPEG from the latest capture; it is stored in preferences and sent
     * to ShowPicActivity.
     */
    private String savedImagePath;
    private File savedImageFile;

    /**
     * Restored from preferences in onCreate and replaced after each capture; the last-photo button
     * opens FaceSwapResultActivity with it.
     */
    private String lastImagePath;
    private Bitmap lastBitmap;
    /**
     * Index passed to Camera.open, starting at 1. Pictures from camera 1 are mirrored and it
     * refuses flash changes; only camera 0 shows the flash button.
     */
    private int cameraId = 1;
    /**
     * Flash cycle position for camera 0: 0 off, 1 torch, 2 auto. It is advanced by the flash
     * button and picks the CameraHelper call made before an immediate shot.
     */
    private int flashMode = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home_camera);

        Intent intent = this.getIntent();
        // Both extras are only stored and passed along; the defaults apply when the caller omits
        // them.
        choosedType = intent.getIntExtra("choosed_type", 1);
        tabFragment = intent.getIntExtra("tabfragment",3);

        fileStore = new MediaFileStore(this);
        // Registers for two local actions; onReceive acts only on receiver_finish, and onDestroy
        // unregisters the same receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("adjust_success");
        intentFilter.addAction("receiver_finish");

        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);

        appContext = this;

        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        surfaceView = (ResizeAbleSurfaceView) findViewById(R.id.surfaceView);

        // Integer division runs before the multiply, so the height is a multiple of 4: a 1080 px
        // wide screen gives 360 * 4 = 1440, and so does 1081.
        int desiredWidth = screenWidth;
        int desiredHeight = screenWidth / 3 * 4;
        surfaceView.viewWidth = desiredWidth;
        surfaceView.viewHeight = desiredHeight;
        // Fixes the surface buffer at the 3:4 size; configureCamera later replaces the view's
        // layout params with the ratio of the chosen picture size.
        surfaceView.getHolder().setFixedSize(desiredWidth, desiredHeight);
        surfaceView.requestLayout();
        surfaceView.invalidate();

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        captureButton = (ImageView) findViewById(R.id.img_camera);
        captureButton.setOnClickListener(this);

        galleryButton = (ImageView) findViewById(R.id.gallery_choose_img);
        galleryButton.setOnClickListener(this);

        lastPhotoView = (ImageView) findViewById(R.id.last_photo_img);
        lastPhotoView.setOnClickListener(this);

        // The last photo path survives restarts in this preferences file. The decoded bitmap is
        // kept in lastBitmap so onDestroy can recycle it; with no stored path a bundled drawable
        // is shown instead.
        SharedPreferences sharedPreferences = getSharedPreferences("img_path", Context.MODE_PRIVATE);
        lastImagePath = sharedPreferences.getString("img_path", null);
        if (lastImagePath != null) {
            lastBitmap = BitmapFactory.decodeFile(lastImagePath);
            lastPhotoView.setImageBitmap(lastBitmap);
        } else {
            lastPhotoView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.face_swap_t_stage_1));
        }

        closeButton = (ImageView) findViewById(R.id.camera_close);
        closeButton.setOnClickListener(this);

        switchCameraButton = (ImageView) findViewById(R.id.camera_frontback);
        switchCameraButton.setOnClickListener(this);

        delayButton = (ImageView) findViewById(R.id.camera_delay_time);
        delayButton.setOnClickListener(this);

        squareButton = (ImageView) findViewById(R.id.camera_square);
        squareButton.setOnClickListener(this);

        customCoverTopView = findViewById(R.id.homeCustom_cover_top_view);
        customCoverBottomView = findViewById(R.id.homeCustom_cover_bottom_view);
        customCoverTopView.setAlpha(0.5f);
        customCoverBottomView.setAlpha(0.5f);

        cameraCoverTopView = findViewById(R.id.home_camera_cover_top_view);
        cameraCoverBottomView = findViewById(R.id.home_camera_cover_bottom_view);
        cameraCoverTopView.setAlpha(1f);
        cameraCoverBottomView.setAlpha(1f);

        flashButton = (ImageView) findViewById(R.id.flash_light);
        flashButton.setOnClickListener(this);
        countdownText = (TextView) findViewById(R.id.camera_delay_time_text);

        bottomLayout = (RelativeLayout) findViewById(R.id.homecamera_bottom_relative);
        faceView = (ImageView) findViewById(R.id.face_view);
        FrameLayout.LayoutParams faceParams = (FrameLayout.LayoutParams) faceView.getLayoutParams();
        faceParams.width = com.blan.utilcode.util.g.a();
        faceParams.height = com.blan.utilcode.util.g.a() / 3 * 4;
        faceView.setLayoutParams(faceParams);

        // On a 1080 x 1920 screen the 3:4 preview takes 1440 px, leaving 480 px for the bottom
        // bar. Writing the c.a(44.0f) value as T, slideDistance is (1920 - 1080 - 480 - T) / 2 =
        // (360 - T) / 2, so the band left between the two expanded covers is 1920 - 480 - T - (360
        // - T) = 1080 px, the screen width: a square, up to rounding.
        previewBottomPadding = screenHeight - (screenWidth * 4 / 3);
        slideDistance = (screenHeight - screenWidth - previewBottomPadding - com.blan.utilcode.util.c.a(44.0f)) / 2;
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewBottomPadding);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomLayout.setLayoutParams(relParams);
        // Removes the window background so nothing is drawn behind the full-screen layout.
        this.getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_camera: {
                if (previewing) {
                    // With no timer the shot is taken at once, after a CameraHelper call chosen by
                    // flashMode; otherwise a countdown starts and takePicture is called later from
                    // countdownHandler.
                    if (countdownSeconds == 0) {
                        switch (flashMode) {
                            case 0:
                                CameraHelper.getInstance().setCameraMode(camera);
                                break;
                            case 1:
                                CameraHelper.getInstance().setPreviewMode(camera);
                                break;
                            case 2:
                                CameraHelper.getInstance().setFaceMode(camera);
                                break;
                            default:
                                break;
                        }
                        takePicture();
                    } else {
                        countdownText.setVisibility(View.VISIBLE);
                        countdownText.setText(String.valueOf(countdownSeconds));
                        capturing = true;
                        // The countdown runs on a worker thread and decrements the shared
                        // countdownSeconds once per second. Each tick posts what=0, and an
                        // interrupt posts what=2. After a timed shot countdownSeconds is set back
                        // to the chosen delay, so the next tap counts down again.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The loop rereads the shared field on each pass, so a delay of 3
                                // posts ticks carrying 2, 1 and 0.
                                while (countdownSeconds > 0) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        countdownHandler.sendEmptyMessage(2);
                                        return;
                                    }
                                    countdownSeconds--;
                                    countdownHandler.sendEmptyMessage(0);
                                }
                            }
                        }).start();
                    }
                    // Cleared on both branches, so further capture taps are ignored until
                    // startPreview runs again.
                    previewing = false;
                }
            }
            break;
            case R.id.camera_square: {
                // State 0 expands the covers over 300 ms and raises them above the preview; state
                // 1 collapses them back to zero height.
                if (squareState == 0) {
                    squareButton.setImageResource(R.drawable.btn_camera_size1_n);
                    ValueAnimator coverAnimator = ValueAnimator.ofInt(0, slideDistance);
                    coverAnimator.setDuration(300);
                    coverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // ofInt yields Integer values, so toString and parseInt recover the
                            // current cover height in pixels.
                            String currentValue = animation.getAnimatedValue().toString();
                            int curVal = Integer.parseInt(currentValue);
                            RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(screenWidth, curVal);
                            // The top cover starts c.a(44.0f) px below the top and grows downward
                            // by curVal.
                            topLayoutParams.setMargins(0, com.blan.utilcode.util.c.a(44.0f), 0, 0);
                            customCoverTopView.setLayoutParams(topLayoutParams);
                            RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(screenWidth, curVal);
                            // The bottom cover's top margin shrinks as it grows, so its lower edge
                            // stays at screenHeight - previewBottomPadding, the top of the bottom
                            // bar; on 1080 x 1920 it spans 1440 - curVal to 1440.
                            bottomLayoutParams.setMargins(0, screenHeight - previewBottomPadding - curVal, 0, 0);
                            customCoverBottomView.setLayoutParams(bottomLayoutParams);

                        }
                    });
                    coverAnimator.start();
                    customCoverTopView.bringToFront();
                    customCoverBottomView.bringToFront();
                    squareState++;
                } else if (squareState == 1) {
                        squareButton.setImageResource(R.drawable.btn_camera_size2_n);
                        ValueAnimator coverAnimator = ValueAnimator.ofInt(slideDistance, 0);
                        coverAnimator.setDuration(300);
                        coverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                String currentValue = animation.getAnimatedValue().toString();
                                int curVal = Integer.parseInt(currentValue);
                                RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(screenWidth, curVal);
                                topLayoutParams.setMargins(0, com.blan.utilcode.util.c.a(44.0f), 0, 0);
                                customCoverTopView.setLayoutParams(topLayoutParams);
                                RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(screenWidth, curVal);
                                bottomLayoutParams.setMargins(0, screenHeight - previewBottomPadding - curVal, 0, 0);
                                customCoverBottomView.setLayoutParams(bottomLayoutParams);
                            }
                        });
                        coverAnimator.start();
                        squareState = 0;
                    }
                }
            break;
            case R.id.camera_frontback: {
                //Release camera
                releaseCamera();
                //Switch camera
                cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
                //The flash button is only shown for camera 0
                if (cameraId == 0) {
                    // The modulo on the camera count keeps the index in range: with two cameras it
                    // alternates 1, 0, 1, and with one camera it stays 0.
                    flashButton.setVisibility(View.VISIBLE);
                } else {
                    flashButton.setVisibility(View.INVISIBLE);
                }
                //Create a new camera
                camera = openCamera(cameraId);

                //Start preview
                if (surfaceHolder != null) {
                    // openCamera returns null on failure; startPreview then swallows the error and
                    // previewing stays false, so capture taps do nothing.
                    startPreview(camera, surfaceHolder);
                }
            }
            break;
            case R.id.camera_close: {
                // A running countdown blocks closing and shows a toast instead.
                if (capturing) {
                    Toast.makeText(this, "正在拍照请稍后...", Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }

            }
            break;
            case R.id.flash_light: {
                // Flash changes apply only to camera 0. setParameters takes effect at once, so
                // torch mode lights during the preview.
                if (cameraId == 1) {
                    Toast.makeText(appContext, "请切换为后置摄像头开启闪光灯", Toast.LENGTH_SHORT).show();
                } else {
                    Camera.Parameters parameters = camera.getParameters();
                    switch (flashMode) {
                        case 0:
                            flashMode = 1;
                            flashButton.setImageResource(R.drawable.face_swap_camera_flash_on);
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(parameters);
                            break;
                        case 1:
                            flashMode = 2;
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                            camera.setParameters(parameters);
                            flashButton.setImageResource(R.drawable.face_swap_camera_flash_auto);
                            break;
                        case 2:
                            flashMode = 0;
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(parameters);
                            flashButton.setImageResource(R.drawable.face_swap_camera_flash_off);
                            break;
                        default:
                            break;
                    }
                }
            }
            break;
            case R.id.camera_delay_time: {
                // Cycles 0, 3, 5, 10, 0 seconds and mirrors the choice into savedCountdownSeconds;
                // any other value falls to default and changes nothing.
                switch (countdownSeconds) {
                    case 0:
                        countdownSeconds = 3;
                        savedCountdownSeconds = countdownSeconds;
                        delayButton.setImageResource(R.drawable.btn_camera_timing_3);
                        break;
                    case 3:
                        countdownSeconds = 5;
                        savedCountdownSeconds = countdownSeconds;
                        delayButton.setImageResource(R.drawable.btn_camera_timing_5);
                        break;
                    case 5:
                        countdownSeconds = 10;
                        savedCountdownSeconds = countdownSeconds;
                        delayButton.setImageResource(R.drawable.btn_camera_timing_10);
                        break;
                    case 10:
                        countdownSeconds = 0;
                        savedCountdownSeconds = countdownSeconds;
                        delayButton.setImageResource(R.drawable.btn_camera_timing_0);
                        break;
                    default:
                        break;
                }
            }
            break;
            case R.id.gallery_choose_img: {
                // Opens the image picker with the two extras from the launching intent.
                Intent i = new Intent(this, EditImageSelectActivity.class);
                i.putExtra("choosed_type", choosedType);
                i.putExtra("tabfragment",tabFragment);
                this.startActivity(i);
                overridePendingTransition(R.anim.activity_in, 0);
            }
            break;
            case R.id.last_photo_img: {
                Intent i = new Intent(this, FaceSwapResultActivity.class);
                i.putExtra("choosed_type", choosedType);
                i.putExtra("tabfragment",tabFragment);
                // lastImagePath can be null when no photo has been stored yet; it is passed on as
                // it is.
                i.putExtra("IMG_PATH", lastImagePath);
                i.putExtra("img_coming_from", 1);
                this.startActivity(i);
                overridePendingTransition(R.anim.activity_in, 0);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Built on the main thread with the no-argument constructor, so messages from the countdown
     * thread are handled on the UI thread, where views may be changed. what=0 is a tick and what=2
     * an interrupted countdown.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (countdownSeconds > 0) {
                        // Ticks above zero only refresh the number shown.
                        countdownText.setText(countdownSeconds + "");
                    }
                    try {
                        // The shot fires on the tick that brings the counter to 0, after the
                        // countdown is reset. Exceptions from takePicture, as when the screen has
                        // paused and released the camera, are swallowed here.
                        if (countdownSeconds == 0) {
                            countdownSeconds = savedCountdownSeconds;
                            capturing = false;
                            countdownText.setVisibility(View.GONE);
                            takePicture();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
                case 2: {
                    // An interrupted countdown only clears capturing; the counter keeps its
                    // partial value.
                    capturing = false;
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("SimpleCameraActivity");
        // The camera is null on first resume and after onPause released it. surfaceCreated also
        // calls startPreview with the same camera once the surface exists.
        if (camera == null) {
            camera = openCamera(cameraId);

            if (surfaceHolder != null) {
                startPreview(camera, surfaceHolder);
            }
        }
        // Finds the newest image or video and loads its thumbnail off the UI thread; onPostExecute
        // shows it on the gallery button, falling back to the gallery drawable when it is null.
        AsyncTask<Void, Void, Bitmap> loadThumbnailAsync = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    final MediaFileStore.MediaItem image = fileStore.findLatestMedia(false);
                    final MediaFileStore.MediaItem video = fileStore.findLatestMedia(true);
                    MediaFileStore.MediaItem latestMedia = null;
                    if( image != null && video != null ) {
                        // With both present the newer dateTaken wins, and a tie goes to the image.
                        latestMedia = image.dateTaken >= video.dateTaken ? image : video;
                    }
                    else if( image != null ) {
                        latestMedia = image;
                    }
                    else if( video != null ) {
                        latestMedia = video;
                    }
                    // No thumbnail is loaded while the keyguard restricts input, so a locked
                    // screen shows the default drawable.
                    boolean locked = false;
                    KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    if( myKM != null && myKM.inKeyguardRestrictedInputMode() ) {
                        locked = true;
                    }
                    if( latestMedia != null && getContentResolver() != null && !locked ) {
                        Bitmap thumbnail;
                        try {
                            if( latestMedia.isVideo ) {
                                thumbnail = MediaStore.Video.Thumbnails.getThumbnail(SimpleCameraActivity.this.getContentResolver(), latestMedia.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                            }
                            else {
                                thumbnail = MediaStore.Images.Thumbnails.getThumbnail(SimpleCameraActivity.this.getContentResolver(), latestMedia.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                            }
                        }
                        catch (NoClassDefFoundError exception) {
                            // A missing thumbnail class is handled as no thumbnail.
                            thumbnail = null;
                        }
                        if( thumbnail != null ) {
                            if( latestMedia.orientation != 0 ) {
                                Matrix matrix = new Matrix();
                                // Rotates about the bitmap centre by the stored orientation in
                                // degrees.
                                matrix.setRotate(latestMedia.orientation, thumbnail.getWidth() * 0.5f, thumbnail.getHeight() * 0.5f);
                                try {
                                    // The original is recycled only when createBitmap returned a
                                    // new bitmap; any failure while rotating keeps the unrotated
                                    // thumbnail.
                                    Bitmap rotated_thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                                    // careful, as rotated_thumbnail is sometimes not a copy!
                                    if( rotated_thumbnail != thumbnail ) {
                                        thumbnail.recycle();
                                        thumbnail = rotated_thumbnail;
                                    }
                                }
                                catch(Throwable t) {
                                }
                            }
                        }
                        return thumbnail;
                    }
                    return null;
                }
                catch(Exception e) {
                    // Any exception during the lookup yields null, which shows the default
                    // drawable.
                    return null;
                }
            }

            protected void onPostExecute(Bitmap thumbnail) {
                if( thumbnail != null ) {
                    galleryButton.setImageBitmap(thumbnail);
                }
                else {
                    galleryButton.setImageResource(R.drawable.gallery);
                }
            }
        };
        loadThumbnailAsync.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("SimpleCameraActivity");
        // Frees the camera; onResume opens it again because camera is then null.
        releaseCamera();
    }


    /**
     * Returns null instead of throwing when Camera.open fails, so callers receive null for an
     * unavailable or invalid index.
     */
    private static Camera openCamera(int cameraId) {
        Camera camera= null;
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {

        }
        return camera;
    }

    /**
     * Sets the parameters, attaches the display, registers the camera with CameraHelper and starts
     * the preview, in that order. Any exception, including one from a null camera, is swallowed
     * and leaves previewing as it was.
     */
    private void startPreview(Camera camera, SurfaceHolder surfaceHolder) {
        try {
            configureCamera(camera);
            camera.setPreviewDisplay(surfaceHolder);
            CameraHelper.getInstance().attachCamera(this, cameraId, camera);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {

        }
    }

    /**
     * Requests only the JPEG callback; the shutter and raw callbacks are null. The callback
     * arrives on the thread that opened the camera, the main thread here, so it updates views and
     * starts ShowPicActivity directly.
     */
    private void takePicture() {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                previewing = false;
                // data holds the JPEG as the sensor produced it, before any rotation.
                Bitmap cameraBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                CameraHelper.getInstance();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                Matrix rotateMatrix = new Matrix();
                // cameraInfo.orientation is the clockwise rotation that turns the sensor image
                // upright; at 90 degrees a 4032 x 3024 frame becomes 3024 x 4032.
                rotateMatrix.postRotate(cameraInfo.orientation);
                // mirror pictures taken with camera 1
                if (cameraId == 1) {
                    rotateMatrix.postScale(-1.0f, 1.0f);
                }
                // createBitmap with a matrix places the transformed bounds at the origin, so the
                // rotation and the negative x scale need no translate.
                Bitmap rotatedBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), rotateMatrix, true);
                // Scales to screenWidth by photoHeight, the same ratio configureCamera gave the
                // preview view.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, screenWidth, photoHeight, true);

                // The view gets its own copy because scaledBitmap is recycled further down.
                lastPhotoView.setImageBitmap(scaledBitmap.copy(Bitmap.Config.ARGB_8888, false));

                // Names the app-private file by the current time in milliseconds and stores the
                // path in preferences, so the next onCreate shows this photo in the last-photo
                // view.
                savedImagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + System.currentTimeMillis() +".jpg";
                SharedPreferences sharedPreferences = getSharedPreferences("img_path", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("img_path", savedImagePath);
                lastImagePath = savedImagePath;
                editor.apply();

                File imageFile = new File(savedImagePath);
                File parentDir = new File(imageFile.getParent());

                // Creates the app's Pictures directory on first use.
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                try{
                    FileOutputStream out = new FileOutputStream(imageFile);
                    // Writes the JPEG at quality 100 and then asks the media scanner to index it;
                    // an IOException skips the scan.
                    if (scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        out.flush();
                        out.close();
                    }
                    MediaScannerConnection.scanFile(appContext, new String[] { imageFile.getPath() }, null, null);
                } catch (IOException e){

                }
                /*****************************Save bitmap****************************/
                if (scaledBitmap != null) {
                    // Saves a second copy under the MediaFileStore media directory with a
                    // generated name; if that directory cannot be created, the IOException ends
                    // only this copy.
                    try {
                        final MediaFileStore store = fileStore;
                        String fileName = FileNameHelper.generateFileName();
                        File mediaDir = MediaFileStore.getMediaDirectory();
                        if (!mediaDir.exists()) {
                            if (!mediaDir.mkdirs()) {
                                throw new IOException();
                            }
                            if (!mediaDir.isDirectory()) {
                                // scanPending stays true until the scanner reports completion for
                                // the directory.
                                store.scanPending = true;
                                MediaScannerConnection.scanFile(store.context, new String[] { mediaDir.getAbsolutePath() }, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                                store.scanPending = false;
                                            }
                                        });
                            }
                        }
                        File imageOutputFile = new File(mediaDir.getPath() + File.separator + fileName);
                        savedImageFile = imageOutputFile;
                        BitmapUtils.saveBitmapToFile(SimpleCameraActivity.this,savedImageFile,scaledBitmap);
                    } catch (IOException e) {

                    }
                }

                // Both bitmaps are freed only after every write and copy above is done with them.
                if (!cameraBitmap.isRecycled()) {
                    cameraBitmap.recycle();
                }
                if (!scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                }
                // ShowPicActivity receives the app-private path and the size the photo was scaled
                // to.
                Intent i = new Intent(SimpleCameraActivity.this, ShowPicActivity.class);
                i.putExtra("IMG_PATH", savedImagePath);
                i.putExtra("PIC_WIDTH", screenWidth);
                i.putExtra("PIC_HEIGHT", photoHeight);
                i.putExtra("choosed_type", choosedType);
                i.putExtra("tabfragment",tabFragment);
                startActivity(i);
                overridePendingTransition(R.anim.activity_in,0);
            }
        });
    }

    /**
     * Sets continuous-picture focus when it is supported, picks preview and picture sizes through
     * CameraHelper, applies them in one setParameters call, and sizes photoHeight and surfaceView
     * to the picture ratio. A null camera is skipped.
     */
    private void configureCamera(Camera camera) {
        if (camera != null) {
            Camera.Parameters cameraParams = camera.getParameters();

            List<String> focusModes = cameraParams.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
            // This local screenWidth shadows the field and holds the same display width.
            int screenWidth = displayMetrics.widthPixels;
            int previewWidth = screenWidth;
            // The preview target is the 3:4 size used in onCreate, 1080 x 1440 on a 1080 px wide
            // screen.
            int previewHeight = previewWidth / 3 * 4;
            Camera.Size bestPreviewSize = CameraHelper.getBestPreviewSize(previewWidth, previewHeight, cameraParams.getSupportedPreviewSizes());
            cameraParams.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);

            CameraHelper.getInstance().getBestPictureSize(cameraParams.getSupportedPreviewSizes());

            Camera.Size bestPictureSize = CameraHelper.getInstance().getBestPictureSize(cameraParams.getSupportedPictureSizes());
            cameraParams.setPictureSize(bestPictureSize.width, bestPictureSize.height);


            camera.setParameters(cameraParams);

            int photoWidth = screenWidth;
            // The code treats the picture size as landscape, width being the long side, so width /
            // height scales the portrait width: a 4032 x 3024 picture on a 1080 px screen gives
            // 1080 * 4032 / 3024 = 1440. Multiplying before dividing keeps the integer result
            // exact in this case.
            photoHeight = photoWidth * bestPictureSize.width / bestPictureSize.height;

            // surfaceView takes the same screenWidth by photoHeight size, replacing the 3:4 layout
            // from onCreate.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenWidth * bestPictureSize.width / bestPictureSize.height);
            surfaceView.setLayoutParams(params);

       }
    }

    /**
     * Does nothing when camera is already null, so onPause, surfaceDestroyed and the camera switch
     * may each call it. Setting the field to null is what makes onResume open a fresh camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(camera, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A size or format change stops and restarts the preview, which also reapplies the
        // parameters through configureCamera.
        if (camera != null) {
            camera.stopPreview();
            startPreview(camera, holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A destroyed surface frees the camera; the next onResume or camera switch opens a new
        // one.
        releaseCamera();
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only receiver_finish closes the screen, with the activity_out exit animation;
                // adjust_success reaches this method but changes nothing.
                if (intent.getAction().equals("receiver_finish")) {
                    SimpleCameraActivity.this.finish();
                    overridePendingTransition(0,R.anim.activity_out );
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        // Recycles the bitmap decoded from the stored path in onCreate.
        if (lastBitmap != null) {
            lastBitmap.recycle();
            lastBitmap = null;
        }
        super.onDestroy();

        //destroy receiver
        if (finishReceiver != null) {
            // Unregisters from the same LocalBroadcastManager instance used in onCreate.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
    }

}
