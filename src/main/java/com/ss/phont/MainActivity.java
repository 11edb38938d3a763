/*
 * Wires every on-screen control to a handler. It opens the camera in onResume once CAMERA
 * permission is held and closes it in onPause. Settings live in default SharedPreferences, so most
 * handlers write a key and then call applyCameraParams or updateFlashButtons so the camera and
 * buttons follow it. Picture, video, permission and activity results are passed on to
 * CameraPagerController, which also serves as uiController. The nested Storage, Saf,
 * PanelController and ModeController read the enclosing activity's preferences, views and preview.
 */
package com.ss.phont;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.abeauty.camerwzl.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.ss.phont.Preview.CameraController;
import com.ss.phont.Preview.CameraPreview;
import com.ss.phont.UI.CameraPagerController;
import com.ss.phont.UI.CameraUiController;
import com.ss.phont.UI.adapter.FilterAdapter;
import com.ss.phont.about.SettingsPreferenceFragment;
import com.ss.phont.fragment.LoadPhotosRunnable;
import com.ss.phont.Preview.view.FilterPreviewView;
import com.ss.phont.state.AppDisplay;
import com.ss.phont.state.PhotoCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera screen: the preview, its top bar (flash, ratio, torch, more), the shutter, the pro-mode rows and the
 * pages to both sides. CameraPagerController lays it out and drives the lists.
 */
public class MainActivity extends AppCompatActivity implements FilterAdapter.OnFilterClickListener {
    /**
     * When true and the month preference is off, the shutter broadcasts show_prime_view instead of
     * capturing.
     */
    public static boolean takePhotoToPrime;
    /**
     * Set in onCreate; only isPermissionGranted reads it.
     */
    private static MainActivity current;

    public CameraPagerController pagerController;
    public CameraUiController uiController;
    public CameraPreview cameraPreview;
    public CameraController cameraController;
    public boolean previewPaused;
    public boolean bottomBarHidden;
    public boolean camera2BarHidden;
    public boolean exposureLocked;
    public boolean permissionExpanded;
    public boolean supportsAutoStabilise;
    /**
     * onPanelHidden sets this to true; nothing in this class sets it back.
     */
    public Boolean functionHidden = false;
    public final PanelController panelController = new PanelController();
    public final ModeController modeController = new ModeController();
    public GestureDetector gestureDetector;
    public ImageView previewImageView;
    public MagicFilterType savedFilter;
    public PopupWindow popupWindow;
    /**
     * The microphone thread, or null when not listening. stopAudioListener interrupts it and drops
     * the reference.
     */
    public Thread audioListener;
    public Toast toast;
    /**
     * State keys of the modes: 0 beauty, 2 scene, 7 iso, 8 white balance.
     */
    public List<String> modeStates = new ArrayList<>(Arrays.asList("beauty", "filter", "scene", "sticker", "ratio", "flash", "hdr", "iso", "white_balance"));
    /**
     * State keys of the "more" menu: 1 grid, 3 hdr, 4 timer, 5 touch shot, 6 burst.
     */
    public List<String> leftItemKeys = new ArrayList<>();
    /**
     * Where photos are saved: a folder under DCIM, or a SAF tree; the recent ones of each for the folder dialog.
     */
    public final Storage storage = new Storage();
    /**
     * Recent save locations for SAF mode, and on the next line for DCIM folder mode.
     * openFolderDialog picks between them with Saf.isSaf.
     */
    public SaveLocationList safLocations;
    public SaveLocationList fileLocations;
    private AlertDialog folderDialog;
    private Dialog permissionDialog;
    /**
     * Built on the first tap of the more button and reused after that. clickedSettings dismisses
     * it.
     */
    private android.support.v7.app.AlertDialog moreDialog;
    private int currentPanel;
    /**
     * Request code for the filter shop. onActivityResult acts on it only with result code 1 and
     * non-null data.
     */
    private static final int REQUEST_FILTER_SHOP = 281;
    /**
     * A premium filter picked or left (FilterAdapter sends update_takephoto_btn_state): the shutter shows it.
     */
    private final BroadcastReceiver takeButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            uiController.updateTakeButton();
        }
    };

    /**
     * Returns false before any onCreate has run, instead of throwing.
     */
    public static boolean isPermissionGranted() {
        return current != null && ContextCompat.checkSelfPermission(current, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this instance for the static isPermissionGranted.
        current = this;
        // a new camera screen starts with its settings closed
        com.ss.phont.display.AppDisplay.settingsShown = false;
        setContentView(R.layout.activity_camera);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The substrings drop fixed prefixes: 16 is the length of preference_grid_ and 22 of
        // preference_photo_mode_, so the defaults give none and std. Slots 0 and 2 stay empty, the
        // timer "3" becomes "3s", touch none becomes touch_none, and burst "1" becomes "1x".
        leftItemKeys.addAll(Arrays.asList("", prefs.getString("preference_grid", "preference_grid_none").substring(16),
                "", prefs.getString("preference_photo_mode", "preference_photo_mode_std").substring(22),
                prefs.getString("preference_timer", "0") + "s", "touch_" + prefs.getString("preference_touch_capture", "none"),
                prefs.getString("preference_burst_mode", "1") + "x"));
        cameraPreview = new CameraPreview(this, (ViewGroup) findViewById(R.id.preview));
        previewImageView = (ImageView) findViewById(R.id.iv_preview_still);
        // Each list starts from the location currently stored for its mode.
        safLocations = new SaveLocationList(this, "save_location_history_saf", storage.saf.getSafUri());
        fileLocations = new SaveLocationList(this, "save_location_history", storage.saf.getFilePath());
        pagerController = new CameraPagerController(this);
        // The same object serves both roles, so every uiController call reaches
        // CameraPagerController.
        uiController = pagerController;
        // Page 1 is the start page. Home selects page 0 and gallery page 2, so the camera sits
        // between them.
        pagerController.setupViewPager(1);
        pagerController.layoutUi();
        pagerController.updateModeButtons();

        // A single tap shoots when touch capture is single, and otherwise asks for autofocus.
        // Returning false leaves the tap unconsumed.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("preference_touch_capture", "none").equals("single")) {
                    takePicture();
                } else {
                    cameraPreview.requestAutoFocus();
                }
                return false;
            }
        });
        findViewById(R.id.vp_fragment).setOnTouchListener(new GestureTouchListener(this));
        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        findViewById(R.id.switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        findViewById(R.id.flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleFlash();
            }
        });
        findViewById(R.id.torch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTorch();
            }
        });
        findViewById(R.id.led).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTorch();
            }
        });
        findViewById(R.id.switch_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode flag changes first, so the mode buttons, shutter and flash row
                // refreshed after it all read the new mode.
                modeController.setVideoMode(!modeController.isVideoMode());
                uiController.updateModeButtons();
                uiController.updateTakeButton();
                updateFlashButtons();
            }
        });
        findViewById(R.id.pause_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraPreview.pauseVideo();
                uiController.updatePauseDescription();
            }
        });
        findViewById(R.id.ratio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleRatio();
            }
        });
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu's view is inflated once, so its dialog is built once and shown again.
                if (moreDialog == null) {
                    moreDialog = pagerController.showImagePicker(leftItemKeys);
                } else {
                    pagerController.refreshImagePicker();
                }
                moreDialog.show();
            }
        });
        findViewById(R.id.rl_camera2_pro_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedTvPro(v);
            }
        });
        findViewById(R.id.rl_camera2_hdr_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedHdr(v);
            }
        });
        findViewById(R.id.conceal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FunctionPanelHider(MainActivity.this).run();
            }
        });
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedSettings(v);
            }
        });
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home and gallery are pages 0 and 2, on either side of the camera page.
                pagerController.selectPage(0);
            }
        });
        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerController.selectPage(2);
            }
        });
        // Returning true consumes the long press, so the plain click handler does not fire as
        // well.
        findViewById(R.id.gallery).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openFolderDialog();
                return true;
            }
        });
        findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters are built lazily, and the listener is set before the panel opens, so the
                // first filter tap already reaches this activity.
                pagerController.ensureFilters();
                pagerController.setFilterListener(MainActivity.this);
                togglePanel(R.id.rv_filter);
            }
        });
        findViewById(R.id.tv_camera2_filter_comparison).setOnTouchListener(new OriginalFilterTouchListener(this));
        findViewById(R.id.iv_beauty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The beauty adapter and its handler are created on the first tap only. The
                // handler gets the preview's SurfaceView and one preferences editor that it keeps.
                if (pagerController.mBeautyAdapter == null) {
                    pagerController.initBeauty();
                    pagerController.mBeautyAdapter.listener = new BeautyClickHandler(MainActivity.this,
                            (SurfaceView) cameraPreview.getPreviewView(), PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit());
                }
                togglePanel(R.id.rv_beauty);
            }
        });
        findViewById(R.id.sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerController.ensureStickerTypes();
                togglePanel(R.id.rv_sticker_type);
                // the stickers of the selected type show with the types: the built-in watermarks or a downloaded pack
                if (findViewById(R.id.rv_sticker_type).getVisibility() == View.VISIBLE) {
                    if (AppDisplay.selectedIndex == 0 || AppDisplay.selectedPath == null) {
                        pagerController.showWatermarkStickers();
                    } else {
                        pagerController.showStickerDirectory(AppDisplay.selectedPath);
                    }
                }
            }
        });
        findViewById(R.id.ib_exp_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateExposureLock();
            }
        });
        SeekBar zoomSeekBar = (SeekBar) findViewById(R.id.zoom_seekbar);
        zoomSeekBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(this, zoomSeekBar));
        LocalBroadcastManager.getInstance(this).registerReceiver(takeButtonReceiver, new IntentFilter("update_takephoto_btn_state"));
    }

    @Override
    protected void onDestroy() {
        // Unregistering the receiver registered in onCreate stops the broadcast manager holding
        // this activity through the inner receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(takeButtonReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // permissionDialog stays null only until the first result with code 0 arrives. That result
        // either opens the camera or builds the dialog, so until then every resume asks the system
        // again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // asked once; once refused, the permission dialog shows instead
            if (permissionDialog == null) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            } else {
                permissionDialog.show();
            }
            return;
        }
        // Opening here pairs with closing in onPause, so the camera is held only while the
        // activity is in the foreground.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The microphone listener stops along with the camera; false means it is not restarted.
        stopAudioListener(false);
        cameraPreview.closeCamera();
        // Cleared so that clickedSettings and ModeController see no camera while the activity is
        // paused.
        cameraController = null;
    }

    private void openCamera() {
        cameraPreview.openCamera();
        cameraController = cameraPreview.cameraController;
        // A null controller after opening skips all the camera-dependent setup below.
        if (cameraController == null) {
            return;
        }
        SeekBar zoomSeekBar = (SeekBar) findViewById(R.id.zoom_seekbar);
        // The zoom range comes from the camera just opened, so it is set again on every open.
        zoomSeekBar.setMax(cameraPreview.getMaxZoom());
        uiController.syncZoomSeekBar();
        setupExposureSeekBar();
        updateFlashButtons();
        uiController.updateSwitchCameraDescription();
        // Pro mode is stored in preferences, so its panel reappears on every open until
        // clickedTvPro turns it off.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_show_camera2_pro_mode", false)) {
            pagerController.ensureProAdapter();
            findViewById(R.id.rv_camera2_pro).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_camera2_pro_mode).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 is the camera request from onResume, 1 the storage request and 2 the microphone
        // request. Every result, including code 0, is also handed to the pager controller.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (requestCode == 0) {
            showPermissionDialog();
        }
        pagerController.forwardPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shop reports success with result code 1 and puts the group name under apply_filter.
        // Every result is then also given to the camera fragment if it exists.
        if (requestCode == REQUEST_FILTER_SHOP && resultCode == 1 && data != null) {
            selectFilterGroup(data.getStringExtra("apply_filter"));
        }
        if (pagerController.cameraFragment != null) {
            pagerController.cameraFragment.onPicked(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With the settings open, the Back key does what their title bar's back button does.
        if (getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT") != null) {
            findViewById(R.id.back).performClick();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When handleVolumeKey returns true the key is consumed, so the system volume does not
        // change.
        if (uiController.handleVolumeKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The pressed flags are cleared on release, and the key still goes on to default
            // handling.
            uiController.volumeUpPressed = false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            uiController.volumeDownPressed = false;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void takePicture() {
        // In video mode the shutter starts or stops recording instead of taking a photo.
        if (cameraPreview.videoMode) {
            toggleVideo();
            return;
        }
        // a premium filter is on: the shutter offers prime instead of saving
        if (takePhotoToPrime && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("show_prime_view"));
            return;
        }
        cameraPreview.takePicture();
    }

    /**
     * Video mode's shutter: starts a recording, or stops it and shows the video on the gallery page like a photo.
     */
    public void toggleVideo() {
        // The gallery reloads only when stopVideo returns non-null and the gallery page is already
        // set up; the reload runs on its own thread.
        if (!cameraPreview.isVideoRecording()) {
            cameraPreview.startVideo();
        } else if (cameraPreview.stopVideo() != null && pagerController.galleryFragment != null && !pagerController.galleryFragment.needsInit) {
            new Thread(new LoadPhotosRunnable(pagerController.galleryFragment)).start();
        }
        // The pause button shows only while recording and only on Android N (API 24) or newer.
        findViewById(R.id.pause_video).setVisibility(cameraPreview.isVideoRecording() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? View.VISIBLE : View.GONE);
        uiController.updateTakeButton();
        uiController.updatePauseDescription();
    }

    /**
     * The photo is saved: the preview page shows it.
     */
    public void onPictureSaved(File file) {
        // The path goes into the shared PhotoCache before the preview page is shown and its image
        // loaded.
        PhotoCache.path = file.getAbsolutePath();
        pagerController.showPreview();
        pagerController.loadPreviewImage();
        // a gallery page already set up loads the photos again, with the new one first
        if (pagerController.galleryFragment != null && !pagerController.galleryFragment.needsInit) {
            new Thread(new LoadPhotosRunnable(pagerController.galleryFragment)).start();
        }
    }

    public int getCurrentCameraId() {
        return cameraPreview.getCameraId();
    }

    private void switchCamera() {
        // When the preview reports it cannot switch, nothing happens: no blur and no fade.
        if (!cameraPreview.canSwitchCamera()) {
            return;
        }
        // the last frame stays over the preview, blurred, and fades out once the new camera's preview runs
        new BlurTask(this).run();
        cameraPreview.switchCamera();
        // The controller changes along with the camera, so the field is read again.
        cameraController = cameraPreview.cameraController;
        updateFlashButtons();
        uiController.updateSwitchCameraDescription();
        // Fades the still frame from opaque to clear over 500 ms; PreviewFadeOutListener receives
        // the end of the animation.
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new PreviewFadeOutListener(this));
        previewImageView.startAnimation(fadeOut);
    }

    /**
     * The back camera shows the flash (or the torch in video mode), a front camera the LED.
     */
    private void updateFlashButtons() {
        // The flash value is stored per camera id, so each camera keeps its own setting; for
        // example, the back camera can be on flash_auto while the front is on flash_torch.
        boolean back = cameraPreview.cameraControllerManager.isBackFacing(getCurrentCameraId());
        String flash = PreferenceManager.getDefaultSharedPreferences(this).getString(PreferenceKeys.getFlashPreferenceKey(getCurrentCameraId()), "flash_off");
        ((ImageButton) findViewById(R.id.flash)).setImageResource(flash.equals("flash_on") ? R.drawable.flash_on : flash.equals("flash_auto") ? R.drawable.flash_auto : R.drawable.flash_off);
        ((ImageButton) findViewById(R.id.torch)).setImageResource(flash.equals("flash_torch") ? R.drawable.led_on : R.drawable.led_off);
        ((ImageButton) findViewById(R.id.led)).setImageResource(flash.equals("flash_torch") ? R.drawable.led_on : R.drawable.led_off);
        // Back camera in photo mode shows only flash, back camera in video mode only torch, and a
        // front camera only led. INVISIBLE keeps each button's space, so nothing shifts.
        findViewById(R.id.flash).setVisibility(back && !cameraPreview.videoMode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.torch).setVisibility(back && cameraPreview.videoMode ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.led).setVisibility(back ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Flash off, auto, on, off again.
     */
    private void cycleFlash() {
        String key = PreferenceKeys.getFlashPreferenceKey(getCurrentCameraId());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String flash = prefs.getString(key, "flash_off");
        // Any value other than off or auto goes to off, flash_torch included, so from the torch
        // the cycle is flash_torch, flash_off, flash_auto.
        String next = flash.equals("flash_off") ? "flash_auto" : flash.equals("flash_auto") ? "flash_on" : "flash_off";
        prefs.edit().putString(key, next).apply();
        updateFlashButtons();
        applyCameraParams();
    }

    private void toggleTorch() {
        String key = PreferenceKeys.getFlashPreferenceKey(getCurrentCameraId());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Turns the torch off only if it is on now; any other value, flash_on included, becomes
        // flash_torch.
        prefs.edit().putString(key, prefs.getString(key, "flash_off").equals("flash_torch") ? "flash_off" : "flash_torch").apply();
        updateFlashButtons();
        applyCameraParams();
    }

    /**
     * Full screen, 4:3, 1:1, full screen again; the screen is laid out again for the new ratio.
     */
    private void cycleRatio() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String ratio = prefs.getString("preference_ratio", "preference_ratio_fs");
        // Any value other than full screen or 4:3 falls back to full screen.
        String next = ratio.equals("preference_ratio_fs") ? "preference_ratio_4x3" : ratio.equals("preference_ratio_4x3") ? "preference_ratio_1x1" : "preference_ratio_fs";
        prefs.edit().putString("preference_ratio", next).apply();
        uiController.updateRatioIcon();
        // The layout task runs after the new ratio is stored and the icon updated, so it lays out
        // for the new ratio.
        new LayoutRefreshTask(this).run();
    }

    public void applyCameraParams() {
        cameraPreview.applySettings();
    }

    public void updateForSettings() {
        applyCameraParams();
        updateFlashButtons();
    }

    public void setupExposureSeekBar() {
        SeekBar seekBar = (SeekBar) findViewById(R.id.exposure_seekbar);
        // The listener is removed first, so setMax and setProgress do not fire it with in-between
        // values.
        seekBar.setOnSeekBarChangeListener(null);
        // The bar runs from 0 to max minus min, so progress p means exposure p plus min. For
        // example, min -12 and max 12 give 0 to 24, and the default progress 12 means exposure 0.
        seekBar.setMax(cameraPreview.maxExposure - cameraPreview.minExposure);
        seekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(this).getInt("exposure_value", -cameraPreview.minExposure));
        seekBar.setOnSeekBarChangeListener(new ExposureSeekBarListener(this, cameraPreview.minExposure, seekBar));
        // the lock shows beside the bar
        findViewById(R.id.ib_exp_lock).setVisibility(seekBar.getVisibility());
    }

    public void changeExposure(int change) {
        uiController.adjustSeekBar(R.id.exposure_seekbar, change);
    }

    public void zoomIn() {
        uiController.adjustSeekBar(R.id.zoom_seekbar, 1);
    }

    public void zoomOut() {
        uiController.adjustSeekBar(R.id.zoom_seekbar, -1);
    }

    /**
     * Locks or unlocks the camera's auto-exposure; the lock button shows which.
     */
    public void updateExposureLock() {
        exposureLocked = !exposureLocked;
        cameraPreview.setExposureLock(exposureLocked);
        pagerController.setExposureLockIconState(exposureLocked);
    }

    /**
     * Shows the pro-mode panel that holds the given list.
     */
    public void showPanel(int id) {
        View hideMode = findViewById(R.id.hide_mode);
        // Only the list matching id shows among ISO, white balance and scene; any other id hides
        // all three.
        for (int panel : new int[]{R.id.rv_iso, R.id.rv_white_balance, R.id.rv_scene}) {
            findViewById(panel).setVisibility(panel == id ? View.VISIBLE : View.GONE);
        }
        hideMode.setVisibility(View.VISIBLE);
        // Puts hide_mode back at its resting place, whatever offset it had.
        hideMode.setTranslationY(0);
        findViewById(R.id.ib_exp_lock).setVisibility(View.GONE);
    }

    /**
     * Opens one bottom panel (filters, beauty levels, sticker types) and closes the others; a second tap closes it.
     */
    private void togglePanel(int id) {
        // Whether to open is decided before the loop changes the views. For example, tapping
        // filters while they are open gives false, so every panel closes. rv_sticker always
        // closes, and the comparison view shows only with filters.
        boolean open = findViewById(id).getVisibility() != View.VISIBLE;
        for (int panel : new int[]{R.id.rv_filter, R.id.rv_beauty, R.id.rv_sticker_type, R.id.rv_sticker}) {
            findViewById(panel).setVisibility(panel == id && open ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.tv_camera2_filter_comparison).setVisibility(id == R.id.rv_filter && open ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the selection of every mode (slots back to their plain names).
     */
    public void clearModeSelection() {
        for (int i = 0; i < modeStates.size(); i++) {
            // Removes every _selected inside each key; for example, iso_selected becomes iso.
            modeStates.set(i, modeStates.get(i).replace("_selected", ""));
        }
    }

    /**
     * The filter store tile opens the filter shop; the group chosen there comes back to onActivityResult.
     */
    @Override
    public void onStoreClick() {
        startActivityForResult(new Intent(this, FilterShopActivity.class), REQUEST_FILTER_SHOP);
    }

    /**
     * The filter shop's group (outside_r, blackwhite, life ...): the list takes in groups downloaded there, and the
     * group's first filter is picked.
     */
    private void selectFilterGroup(String group) {
        pagerController.ensureFilters();
        pagerController.setFilterListener(this);
        FilterAdapter adapter = pagerController.mFilterAdapter;
        // Only positions above 0 are applied; a result of 0 or below leaves the current filter as
        // it is.
        adapter.buildFilters();
        int position = adapter.getFilterIndex(group);
        if (position > 0) {
            onFilterPathClick(adapter.filters.get(position), adapter.filterNames.get(position), position);
            pagerController.scrollToFilter(group);
        }
    }

    /**
     * A filter is picked: the preview and the photos taken show it, and it is stored by its name.
     */
    @Override
    public void onFilterClick(MagicFilterType type, int position) {
        savedFilter = type;
        ((FilterPreviewView) cameraPreview.getPreviewView()).setFilter(type);
        // The stored value is the display name from resources, so it follows the current language;
        // it also shows as a 25 sp message.
        String name = getString(FilterResourceHelper.getNameResource(type));
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("preference_filter", name).apply();
        showMessage(name, 25);
        pagerController.redrawFilters();
    }

    @Override
    public void onFilterPathClick(MagicFilterType type, String filterName, int position) {
        // Same steps as onFilterClick, except the caller supplies the name, as selectFilterGroup
        // does for shop groups.
        savedFilter = type;
        ((FilterPreviewView) cameraPreview.getPreviewView()).setFilter(type);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("preference_filter", filterName).apply();
        showMessage(filterName, 25);
        pagerController.redrawFilters();
    }

    public void setCurrentPanel(int id) {
        currentPanel = id;
    }

    /**
     * Keeps the pro-mode tile of the changed setting in view.
     */
    public void scrollTo(int id) {
        // Tile order in rv_camera2_pro is white balance, scene, ISO, exposure. For example, rv_iso
        // scrolls to position 2, and an id not in the array scrolls nothing.
        int[] tiles = {R.id.rv_white_balance, R.id.rv_scene, R.id.rv_iso, R.id.exposure_seekbar};
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == id) {
                ((RecyclerView) findViewById(R.id.rv_camera2_pro)).scrollToPosition(i);
            }
        }
    }

    public void showMessage(String text, int textSize) {
        final TextView message = (TextView) findViewById(R.id.tv_message);
        message.setText(text);
        // The size is in sp, so it scales with the user's font setting.
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        message.setVisibility(View.VISIBLE);
    }

    public void showToast(String text) {
        // Goes through the preview, using the shared toast field.
        cameraPreview.showToast(toast, text);
    }

    public void showToast(String text, int textSize) {
        showToast(text);
    }

    /**
     * Turns HDR on or off: the photo mode, the "more" menu key and the HDR label.
     */
    public void toggleHdr() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // hdr is the new state: true when the photo mode is not HDR now. Slot 3 then gets hdr or
        // std, the same suffix onCreate takes from this preference.
        boolean hdr = !prefs.getString("preference_photo_mode", "preference_photo_mode_std").equals("preference_photo_mode_hdr");
        prefs.edit().putString("preference_photo_mode", hdr ? "preference_photo_mode_hdr" : "preference_photo_mode_std").apply();
        leftItemKeys.set(3, hdr ? "hdr" : "std");
        findViewById(R.id.rl_camera2_hdr_mode).setVisibility(hdr ? View.VISIBLE : View.INVISIBLE);
        updateForSettings();
    }

    /**
     * The HDR label: turns HDR off.
     */
    public void clickedHdr(View view) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Acts only while HDR is on, so this label can only turn HDR off.
        if (prefs.getString("preference_photo_mode", "preference_photo_mode_std").equals("preference_photo_mode_hdr")) {
            toggleHdr();
        }
    }

    /**
     * The pro label: leaves pro mode and puts white balance, scene and ISO back to auto.
     */
    public void clickedTvPro(View view) {
        // The pro flag and the three modes are written in one apply. Slots 2, 7 and 8 then get
        // their plain names back, dropping any _selected, and the more menu is refreshed before
        // the camera is updated.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_show_camera2_pro_mode", false)
                .putString("preference_white_balance", "auto").putString("preference_iso", "auto")
                .putString("preference_scene_mode", "auto").apply();
        findViewById(R.id.rv_camera2_pro).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_camera2_pro_mode).setVisibility(View.INVISIBLE);
        findViewById(R.id.hide_mode).setVisibility(View.GONE);
        findViewById(R.id.exposure_seekbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.ib_exp_lock).setVisibility(View.GONE);
        findViewById(R.id.camera2_bottom_bar).setVisibility(View.VISIBLE);
        modeStates.set(2, "scene");
        modeStates.set(7, "iso");
        modeStates.set(8, "white_balance");
        pagerController.refreshImagePicker();
        updateForSettings();
    }

    /**
     * Opens the settings: the main settings fragment in prefs_container (tag "PREFERENCE_FRAGMENT"), with what the
     * camera supports in its arguments.
     */
    public void clickedSettings(View view) {
        // settingsShown stops a second settings fragment being stacked. Without a camera there are
        // no parameters to read, so nothing opens.
        if (com.ss.phont.display.AppDisplay.settingsShown || cameraController == null) {
            return;
        }
        com.ss.phont.display.AppDisplay.settingsShown = true;
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
        // The arguments describe what the camera reports through the old Camera API; camera_api is
        // always Camera.
        Camera.Parameters parameters = cameraController.camera.getParameters();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getCurrentCameraId(), info);
        Bundle bundle = new Bundle();
        bundle.putInt("cameraId", getCurrentCameraId());
        bundle.putInt("nCameras", cameraPreview.cameraControllerManager.getNumberOfCameras());
        bundle.putString("camera_api", "Camera");
        // Face detection counts as supported when the camera can detect at least one face.
        bundle.putBoolean("supports_face_detection", parameters.getMaxNumDetectedFaces() > 0);
        bundle.putBoolean("can_disable_shutter_sound", info.canDisableShutterSound);
        bundle.putBoolean("supports_exposure_compensation", cameraPreview.minExposure != cameraPreview.maxExposure);
        bundle.putInt("resolution_width", parameters.getPictureSize().width);
        bundle.putInt("resolution_height", parameters.getPictureSize().height);
        bundle.putInt("preview_width", parameters.getPreviewSize().width);
        bundle.putInt("preview_height", parameters.getPreviewSize().height);
        bundle.putBoolean("supports_auto_stabilise", supportsAutoStabilise);
        bundle.putBoolean("supports_video_stabilization", parameters.isVideoStabilizationSupported());
        // Cameras that report no video sizes fall back to preview sizes. Each size becomes a WxH
        // string, such as 1920x1080, and the first is sent as the current quality, or null when
        // there are none.
        List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes() != null ? parameters.getSupportedVideoSizes() : parameters.getSupportedPreviewSizes();
        String[] video_quality = new String[videoSizes.size()];
        for (int i = 0; i < video_quality.length; i++) {
            video_quality[i] = videoSizes.get(i).width + "x" + videoSizes.get(i).height;
        }
        bundle.putStringArray("video_quality", video_quality);
        bundle.putString("current_video_quality", video_quality.length > 0 ? video_quality[0] : null);
        SettingsPreferenceFragment fragment = new SettingsPreferenceFragment();
        fragment.setArguments(bundle);
        // Added to the back stack, so Back pops it; while the tag is present, onBackPressed goes
        // through the back button. commitAllowingStateLoss lets the add go through even after
        // state has been saved.
        getFragmentManager().beginTransaction().add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT").addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * The settings are closed: the camera and the screen follow what was changed there.
     */
    public void onSettingsClosed() {
        com.ss.phont.display.AppDisplay.settingsShown = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Only the timer and burst slots are refreshed from preferences; for example, a timer of
        // "10" becomes "10s".
        leftItemKeys.set(4, prefs.getString("preference_timer", "0") + "s");
        leftItemKeys.set(6, prefs.getString("preference_burst_mode", "1") + "x");
        updateForSettings();
    }

    /**
     * The settings were reset to their defaults: the app starts again from its launcher, so this screen closes.
     */
    public void onPreferencesReset() {
        com.ss.phont.display.AppDisplay.settingsShown = false;
        finish();
    }

    /**
     * Audio control: a loud sound takes a photo.
     */
    public void startAudioListener() {
        // Without RECORD_AUDIO this only sends request code 2 and returns without starting a
        // thread.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            return;
        }
        audioListener = new Thread(new Runnable() {
            @Override
            public void run() {
                // Records 8 kHz mono 16-bit audio. The buffer is at least 1600 bytes, and each
                // read is 800 samples, or 0.1 s.
                int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1600));
                short[] buffer = new short[800];
                record.startRecording();
                // Interruption is checked once per chunk, so stopping can take up to one read.
                while (!Thread.currentThread().isInterrupted()) {
                    int read = record.read(buffer, 0, buffer.length);
                    int loudest = 0;
                    // Takes the peak absolute sample of the chunk. Above 20000 (out of 32767) a
                    // photo is taken on the UI thread, once for every loud chunk.
                    for (int i = 0; i < read; i++) loudest = Math.max(loudest, Math.abs(buffer[i]));
                    if (loudest > 20000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                takePicture();
                            }
                        });
                    }
                    // A read of 0 or an error code ends the loop; the peak check before it sees no
                    // samples then.
                    if (read <= 0) break;
                }
                // The recorder is stopped and released on this thread after the loop ends.
                record.stop();
                record.release();
            }
        });
        audioListener.start();
    }

    public void stopAudioListener(boolean restart) {
        if (audioListener != null) {
            // Only signals the thread, which releases its recorder itself when its loop ends.
            audioListener.interrupt();
            audioListener = null;
        }
        if (restart) {
            startAudioListener();
        }
    }

    public boolean isPopupOpen() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void closePopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void onStickerPicked() {
        findViewById(R.id.rv_sticker).setVisibility(View.GONE);
    }

    public void handlePendingLayout() {
        uiController.layoutUi();
    }

    /**
     * The function panel has been hidden (FunctionPanelHider).
     */
    public void onPanelHidden() {
        functionHidden = true;
    }

    /**
     * The app's page in the system settings, where a refused permission can be granted.
     */
    public void openAppSettings() {
        // A package URI opens this app's page in the system settings.
        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.fromParts("package", getPackageName(), null)));
    }

    /**
     * The camera permission was refused: a dialog tells why it is needed; its button opens the app's settings.
     */
    private void showPermissionDialog() {
        // A new dialog each time. From then on, onResume shows this stored one instead of asking
        // again.
        permissionDialog = new Dialog(this);
        permissionDialog.setContentView(R.layout.dialog_permission);
        TextView button = permissionDialog.findViewById(R.id.permission_btn);
        button.setOnTouchListener(new PermissionButtonTouchListener(this, button));
        button.setOnClickListener(new PermissionDialogClickListener(this, permissionDialog));
        permissionDialog.findViewById(R.id.permission_arrow).setOnClickListener(new PermissionExpandListener(this,
                (LinearLayout) permissionDialog.findViewById(R.id.permission_details),
                (ImageView) permissionDialog.findViewById(R.id.permission_arrow), permissionDialog.findViewById(R.id.permission_summary)));
        permissionDialog.show();
    }

    /**
     * The save-folder dialog: the recent folders (newest first), then "clear folder history" and "choose another
     * folder".
     */
    public void openFolderDialog() {
        // Locations are listed in reverse, so the last stored comes first. For example, [A, B, C]
        // gives C, B, A, clear history, choose folder. The indexes size and size+1 go to the
        // listener so it can tell those two items from locations.
        SaveLocationList list = storage.saf.isSaf() ? safLocations : fileLocations;
        int size = list.locations.size();
        String[] items = new String[size + 2];
        for (int i = 0; i < size; i++) {
            items[i] = list.getLocation(size - 1 - i);
        }
        items[size] = getString(R.string.clear_folder_history);
        items[size + 1] = getString(R.string.camera_choose_folder);
        // The long press stays off while the dialog is up; switchStorageMode and chooseFolder's
        // buttons turn it back on.
        setFolderMenuEnabled(false);
        folderDialog = new AlertDialog.Builder(this).setItems(items, new FolderDialogListener(this, size, size + 1, list))
                .setOnCancelListener(new FolderCancelListener(this)).show();
    }

    public void closeFolderDialog() {
        if (folderDialog != null) {
            folderDialog.dismiss();
            // Set to null after dismissing, so a second call does nothing.
            folderDialog = null;
        }
    }

    /**
     * The gallery button's long press opens the folder dialog; it is off while the dialog is open.
     */
    public void setFolderMenuEnabled(boolean enabled) {
        findViewById(R.id.gallery).setLongClickable(enabled);
    }

    /**
     * Saves to SAF URIs (true) or to folders under DCIM (false).
     */
    public void switchStorageMode(boolean saf) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_using_saf", saf).apply();
        closeFolderDialog();
        setFolderMenuEnabled(true);
    }

    /**
     * Asks for a folder name under DCIM; it becomes the save folder and the newest of the recent folders.
     */
    public void chooseFolder() {
        closeFolderDialog();
        final EditText name = new EditText(this);
        name.setText(storage.saf.getFilePath());
        new AlertDialog.Builder(this).setTitle(R.string.camera_folder_name).setView(name)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed, and an empty result stores nothing. Either way the
                        // long press is enabled again afterwards.
                        String folder = name.getText().toString().trim();
                        if (folder.length() > 0) {
                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString("preference_save_location", folder).apply();
                            fileLocations.select(folder, true);
                        }
                        setFolderMenuEnabled(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setFolderMenuEnabled(true);
                    }
                })
                .setOnCancelListener(new FolderCancelListener(this)).show();
    }

    public void requestStoragePermission() {
        // Request code 1; only the pager controller acts on its result.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public final class Storage {
        public final Saf saf = new Saf();
    }

    /**
     * The stored save location in both modes.
     */
    public final class Saf {
        public boolean isSaf() {
            return PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("preference_using_saf", false);
        }

        public String getSafUri() {
            return PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("preference_save_location_saf", "");
        }

        public String getFilePath() {
            // Folder mode falls back to a fixed default name when nothing is stored.
            return PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("preference_save_location", "Nice Camera");
        }

        /**
         * The file of a SAF document or tree on the primary storage ("primary:DCIM/x"), or null.
         */
        public File toFile(Uri uri, boolean tree) {
            String id = tree ? DocumentsContract.getTreeDocumentId(uri) : DocumentsContract.getDocumentId(uri);
            // Only primary-volume ids map to a file: the 8-character prefix primary: is dropped,
            // so primary:DCIM/x becomes DCIM/x under external storage. Ids on any other volume
            // give null.
            return id.startsWith("primary:") ? new File(Environment.getExternalStorageDirectory(), id.substring(8)) : null;
        }
    }

    /**
     * Whether one of the bottom panels (filters, stickers, beauty, pro lists) is open.
     */
    public final class PanelController {
        public boolean isShowing() {
            // isShown is true only when the view and all its ancestors are visible, so a panel
            // inside a hidden parent counts as closed.
            return findViewById(R.id.rv_filter).isShown() || findViewById(R.id.rv_sticker_type).isShown()
                    || findViewById(R.id.rv_beauty).isShown() || findViewById(R.id.hide_mode).isShown();
        }
    }

    public final class ModeController {
        public boolean isVideoMode() {
            return cameraPreview.videoMode;
        }

        public void setVideoMode(boolean video) {
            cameraPreview.videoMode = video;
            // The controller gets the flag only while a camera is open; otherwise only the preview
            // keeps it.
            if (cameraController != null) {
                cameraController.videoMode = video;
            }
        }
    }
}
