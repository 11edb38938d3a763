/*
 * CameraPreview adds three views to the parent: the camera's TextureView, the filter view drawn
 * from it, and the grid overlay. openCamera stores what the camera supports in fields that
 * applySettings and the zoom and exposure methods read, and all settings come from the default
 * SharedPreferences. A photo is taken by takePicture, which waits for the timer and then runs
 * takeBurst; each shot passes through savePhoto and then activity.onPictureSaved. A video lends
 * the unlocked camera to a MediaRecorder until stopVideo locks it again. The accelerometer updates
 * levelAngle for the overlay for as long as the camera is open.
 */
package com.ss.phont.Preview;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.abeauty.camerwzl.R;
import com.ss.phont.MainActivity;
import com.ss.phont.PreferenceKeys;
import com.ss.phont.Preview.view.FilterPreviewView;
import com.ss.phont.Preview.view.GridOverlayView;
import com.ss.phont.Sticker.StickerItem;
import com.ss.phont.Sticker.StickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The camera preview of the camera screen: opens the chosen camera, shows its frames in a TextureView, applies the
 * stored settings to its parameters and takes photos into the save folder.
 */
public class CameraPreview implements TextureView.SurfaceTextureListener, SensorEventListener {
    private final MainActivity activity;
    public final TextureView previewView;
    public final FilterPreviewView filterView;
    public final GridOverlayView overlayView;
    /**
     * This is null while no camera is open, and nearly every method checks it before it touches
     * the camera.
     */
    public CameraController cameraController;
    public final CameraControllerManager cameraControllerManager = new CameraControllerManager();
    public int uiRotation;
    public boolean videoMode;
    public long zoomChangedAt;
    public long exposureChangedAt;
    /**
     * These are filled in by openCamera; each one is null when the camera reports no values for
     * it.
     */
    public List<String> supportedWhiteBalances;
    public List<String> supportedSceneModes;
    public List<String> supportedIsos;
    public boolean isoSupported;
    public boolean supportsManualIso;
    public int minIso;
    public int maxIso;
    /**
     * This is the camera's range of exposure-compensation indexes; when the minimum and maximum
     * are equal, applySettings leaves exposure alone.
     */
    public int minExposure;
    public int maxExposure;
    /**
     * This blocks overlapping captures: it is set when takePicture schedules a shot and cleared
     * when the burst ends or the camera is gone.
     */
    private boolean takingPhoto;
    /**
     * The running video recording (null when none), its file and whether it is paused.
     */
    public MediaRecorder videoRecorder;
    private File videoFile;
    private boolean videoPaused;
    /**
     * The device's tilt from the accelerometer (degrees) and the stored calibration offset (preference_calibrate_level_angle).
     */
    public boolean hasLevelAngle;
    public double levelAngle;
    public double angleOffset;
    /**
     * This handler runs on the main thread and carries the timer delay before the first shot.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The three views are inserted at indexes 0, 1 and 2, so they sit beneath the parent's other
     * children: the texture at the bottom, the filter view above it, and the grid on top.
     */
    public CameraPreview(MainActivity activity, ViewGroup parent) {
        this.activity = activity;
        previewView = new TextureView(activity);
        previewView.setSurfaceTextureListener(this);
        parent.addView(previewView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        filterView = new FilterPreviewView(activity);
        parent.addView(filterView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlayView = new GridOverlayView(activity, this);
        parent.addView(overlayView, 2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The view that shows the preview as filtered (filter, beauty level).
     */
    public View getPreviewView() {
        return filterView;
    }

    public int getCameraId() {
        // The stored id can be larger than the cameras the device has; openCamera falls back to
        // camera 0 in that case.
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt("preference_camera_id", 0);
    }

    /**
     * Opens the stored camera, reads what it supports, applies the settings and starts the preview.
     */
    public void openCamera() {
        // Calling this while a camera is already open does nothing, so the same camera is never
        // opened twice.
        if (cameraController != null || cameraControllerManager.getNumberOfCameras() == 0) {
            return;
        }
        int cameraId = getCameraId();
        // For example, a stored id of 1 on a device with one camera opens camera 0; the stored
        // value is left unchanged.
        if (cameraId >= cameraControllerManager.getNumberOfCameras()) {
            cameraId = 0;
        }
        cameraController = new CameraController(cameraId);
        cameraController.videoMode = videoMode;
        Camera.Parameters parameters = cameraController.camera.getParameters();
        supportedWhiteBalances = parameters.getSupportedWhiteBalance();
        supportedSceneModes = parameters.getSupportedSceneModes();
        String isoValues = parameters.get("iso-values");
        // The camera reports a comma-separated "iso-values" string; for example "auto,100,200"
        // gives a list of three values.
        supportedIsos = isoValues == null ? null : new ArrayList<>(Arrays.asList(isoValues.split(",")));
        isoSupported = supportedIsos != null;
        minExposure = parameters.getMinExposureCompensation();
        maxExposure = parameters.getMaxExposureCompensation();
        // When the texture already exists it is attached now; otherwise onSurfaceTextureAvailable
        // attaches it once the texture is ready.
        if (previewView.isAvailable()) {
            setPreviewTexture(previewView.getSurfaceTexture());
        }
        // The settings and the exposure lock are applied before the preview starts, so the first
        // frames already use them.
        applySettings();
        setExposureLock(activity.exposureLocked);
        cameraController.camera.startPreview();
        onCalibrationChanged();
        // This listener is registered each time a camera opens and is removed in closeCamera.
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onCalibrationChanged() {
        angleOffset = PreferenceManager.getDefaultSharedPreferences(activity).getFloat("preference_calibrate_level_angle", 0.0f);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // This is the angle of gravity in the screen plane: upright (x 0, y 9.8) gives 0°, and x
        // 9.8, y 0 gives -90°. The calibration offset is kept separately in angleOffset and is not
        // applied here.
        levelAngle = Math.toDegrees(Math.atan2(-event.values[0], event.values[1]));
        hasLevelAngle = true;
        overlayView.invalidate();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Running this again when nothing is open is harmless, because the controller is cleared to
     * null after it is released.
     */
    public void closeCamera() {
        ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        if (isVideoRecording()) {
            // a recording ends before its camera closes
            activity.toggleVideo();
        }
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
    }

    /**
     * Turns to the next camera and stores it.
     */
    public void switchCamera() {
        // The id wraps around: with two cameras, stored id 1 becomes 0. The stored id is used, not
        // the id of the camera that is open.
        int next = (getCameraId() + 1) % cameraControllerManager.getNumberOfCameras();
        // The new id is written before the reopen, so openCamera's getCameraId reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("preference_camera_id", next).commit();
        closeCamera();
        openCamera();
    }

    public boolean canSwitchCamera() {
        return cameraControllerManager.getNumberOfCameras() > 1;
    }

    /**
     * Sets flash, white balance, scene, ISO, exposure, zoom, face detection and shutter sound from the preferences, and
     * redraws the grid and level line.
     */
    public void applySettings() {
        // The overlay is redrawn even when no camera is open, so grid changes still show.
        overlayView.invalidate();
        if (cameraController == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Camera camera = cameraController.camera;
        Camera.Parameters parameters = camera.getParameters();
        String flash = prefs.getString(PreferenceKeys.getFlashPreferenceKey(cameraController.getCameraId()), "flash_off");
        List<String> flashModes = parameters.getSupportedFlashModes();
        // A stored value such as "flash_torch" has its prefix removed to give the camera's mode
        // "torch"; the default "flash_off" gives "off".
        String flashMode = flash.substring("flash_".length());
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        String whiteBalance = prefs.getString("preference_white_balance", "auto");
        if (supportedWhiteBalances != null && supportedWhiteBalances.contains(whiteBalance)) {
            parameters.setWhiteBalance(whiteBalance);
        }
        String scene = prefs.getString("preference_scene_mode", "auto");
        // The HDR photo mode replaces the stored scene mode.
        if (prefs.getString("preference_photo_mode", "preference_photo_mode_std").equals("preference_photo_mode_hdr")) {
            scene = Camera.Parameters.SCENE_MODE_HDR;
        }
        // A value the camera does not support is skipped, and the camera keeps its current
        // setting.
        if (supportedSceneModes != null && supportedSceneModes.contains(scene)) {
            parameters.setSceneMode(scene);
        }
        String iso = prefs.getString("preference_iso", "auto");
        if (supportedIsos != null && supportedIsos.contains(iso)) {
            parameters.set("iso", iso);
        }
        if (maxExposure > minExposure) {
            // The stored value counts up from the minimum: the default -minExposure gives
            // compensation 0. For example, with a range of -12 to 12, a stored 15 gives 3.
            parameters.setExposureCompensation(minExposure + prefs.getInt("exposure_value", -minExposure));
        }
        // Every change above is sent to the camera in this one setParameters call.
        camera.setParameters(parameters);
        camera.enableShutterSound(prefs.getBoolean("preference_shutter_sound", false));
        try {
            // Face detection is changed only when the camera can detect faces; the exceptions
            // thrown when it is already in the requested state are ignored.
            if (prefs.getBoolean("preference_face_detection", false) && parameters.getMaxNumDetectedFaces() > 0) {
                camera.startFaceDetection();
            } else if (parameters.getMaxNumDetectedFaces() > 0) {
                camera.stopFaceDetection();
            }
        } catch (RuntimeException ignored) {
        }
    }

    public void setZoom(int zoom) {
        if (cameraController == null) return;
        Camera.Parameters parameters = cameraController.camera.getParameters();
        if (parameters.isZoomSupported()) {
            // The zoom is clamped to 0..max; for example, a request of 50 with a maximum of 30
            // sets 30.
            parameters.setZoom(Math.max(0, Math.min(zoom, parameters.getMaxZoom())));
            cameraController.camera.setParameters(parameters);
        }
    }

    public int getMaxZoom() {
        if (cameraController == null) return 0;
        Camera.Parameters parameters = cameraController.camera.getParameters();
        // A result of 0 means the camera cannot zoom.
        return parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
    }

    /**
     * The zoom factor, e.g. 1.5 for a ratio of 150.
     */
    public float getZoom() {
        if (cameraController == null) return 1f;
        Camera.Parameters parameters = cameraController.camera.getParameters();
        if (!parameters.isZoomSupported()) return 1f;
        // getZoomRatios is indexed by zoom level and holds ratios times 100; for example, level 3
        // with a ratio of 150 gives 1.5.
        return parameters.getZoomRatios().get(parameters.getZoom()) / 100f;
    }

    public void setExposure(int exposure) {
        if (cameraController == null) return;
        Camera.Parameters parameters = cameraController.camera.getParameters();
        // The index is clamped to the camera's range; it is not written to the preferences.
        parameters.setExposureCompensation(Math.max(minExposure, Math.min(exposure, maxExposure)));
        cameraController.camera.setParameters(parameters);
    }

    /**
     * Locks or unlocks the camera's auto-exposure.
     */
    public void setExposureLock(boolean locked) {
        if (cameraController == null) return;
        Camera.Parameters parameters = cameraController.camera.getParameters();
        if (parameters.isAutoExposureLockSupported()) {
            parameters.setAutoExposureLock(locked);
            cameraController.camera.setParameters(parameters);
        }
    }

    public String formatExposure(int exposure) {
        if (exposure == 0 || cameraController == null) return "0";
        float step = cameraController.camera.getParameters().getExposureCompensationStep();
        // The index is multiplied by the step in EV: 3 × 0.5 gives "+1.5". Locale.US keeps the
        // decimal point as a ".".
        return String.format(Locale.US, "%+.1f", exposure * step);
    }

    /**
     * The given toast is cancelled and the new one is kept in activity.toast, so a quick run of
     * messages replaces one another instead of queueing.
     */
    public void showToast(Toast toast, String text) {
        if (toast != null) {
            toast.cancel();
        }
        activity.toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        activity.toast.show();
    }

    public boolean isVideoRecording() {
        return videoRecorder != null;
    }

    public boolean isVideoRecordingPaused() {
        return videoPaused;
    }

    /**
     * Records a video from the open camera into the save folder as VID_<time>.mp4, at the size stored by the Video
     * settings (the camera's first video size if none) and with stabilization as stored; sound when it may be recorded.
     */
    public void startVideo() {
        if (cameraController == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Camera camera = cameraController.camera;
        Camera.Parameters parameters = camera.getParameters();
        // A null list of video sizes means the camera uses its preview sizes for video.
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes() != null ? parameters.getSupportedVideoSizes() : parameters.getSupportedPreviewSizes();
        // The stored size reads as "WIDTHxHEIGHT", for example "1280x720"; its two parts are
        // parsed when the video size is set.
        String[] size = prefs.getString("preference_video_quality", sizes.get(0).width + "x" + sizes.get(0).height).split("x");
        if (parameters.isVideoStabilizationSupported()) {
            parameters.setVideoStabilization(prefs.getBoolean("preference_video_stabilization", false));
            camera.setParameters(parameters);
        }
        File folder = getSaveFolder();
        folder.mkdirs();
        videoFile = new File(folder, "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".mp4");
        // Without the microphone permission the video is recorded with no sound track.
        boolean audio = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // The camera must be unlocked before a MediaRecorder can use it; it is locked again on
        // failure and in stopVideo.
        camera.unlock();
        MediaRecorder recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // MediaRecorder needs its sources set before the output format, and the encoders and size
        // set after it; any other order throws IllegalStateException.
        if (audio) {
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        }
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (audio) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        recorder.setVideoSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        recorder.setOutputFile(videoFile.getPath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            camera.lock();
            return;
        }
        // This is assigned only after start succeeds, so isVideoRecording is true only while a
        // recorder is actually running.
        videoRecorder = recorder;
        videoPaused = false;
    }

    /**
     * Ends the recording; returns its file, or null when nothing was recorded.
     */
    public File stopVideo() {
        // This expects a recording in progress. The fields are cleared first, so the state reads
        // "not recording" whatever stop does.
        MediaRecorder recorder = videoRecorder;
        videoRecorder = null;
        videoPaused = false;
        File file = videoFile;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was recorded
            file.delete();
            file = null;
        }
        recorder.release();
        // The camera goes back to the app only after the recorder has let go of it.
        cameraController.camera.lock();
        return file;
    }

    /**
     * Pauses the recording, or resumes it when paused (API 24+).
     */
    public void pauseVideo() {
        // This expects a recording in progress, and it flips videoPaused after each call.
        if (videoPaused) {
            videoRecorder.resume();
        } else {
            videoRecorder.pause();
        }
        videoPaused = !videoPaused;
    }

    public String getCurrentFocusValue() {
        if (cameraController == null) return null;
        // For example, the camera's mode "auto" gives "focus_mode_auto".
        return "focus_mode_" + cameraController.camera.getParameters().getFocusMode();
    }

    public boolean isTakingPhotoOrOnTimer() {
        // This stays true from the moment the timer starts until the last shot of the burst is
        // saved.
        return takingPhoto;
    }

    public void requestAutoFocus() {
        if (cameraController != null) {
            // This asks the camera to focus once and passes no callback, so the result is not
            // reported.
            cameraController.camera.autoFocus(null);
        }
    }

    /**
     * Takes the photo after the stored timer, as many times as the stored burst count.
     */
    public void takePicture() {
        if (cameraController == null || takingPhoto) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The timer is stored in seconds, so "3" gives a delay of 3000 ms; a burst of "1" means a
        // single shot.
        int delay = Integer.parseInt(prefs.getString("preference_timer", "0")) * 1000;
        final int burst = Integer.parseInt(prefs.getString("preference_burst_mode", "1"));
        // The flag is set before the delay, so a second press during the countdown is ignored.
        takingPhoto = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                takeBurst(burst);
            }
        }, delay);
    }

    /**
     * Each shot starts only from the previous shot's picture callback, after the preview restarts,
     * so the shots never overlap. For example, remaining 3 takes shots at 3, 2 and 1, then clears
     * the flag.
     */
    private void takeBurst(final int remaining) {
        // If the camera closed during the timer or between shots, the sequence ends and the flag
        // is cleared.
        if (cameraController == null) {
            takingPhoto = false;
            return;
        }
        cameraController.camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File file = savePhoto(data);
                // The camera may have closed while the photo was being saved.
                if (cameraController != null) {
                    cameraController.camera.startPreview();
                }
                // A shot that failed to save is not reported, but the burst still goes on.
                if (file != null) {
                    activity.onPictureSaved(file);
                }
                if (remaining > 1) {
                    takeBurst(remaining - 1);
                } else {
                    takingPhoto = false;
                }
            }
        });
    }

    /**
     * The save folder: the stored folder name under DCIM.
     */
    public File getSaveFolder() {
        // The default gives DCIM/Nice Camera.
        String folder = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_save_location", "Nice Camera");
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
    }

    /**
     * A new photo's file in the save folder (also where the editors write what they save).
     */
    public File newPhotoFile() {
        File folder = getSaveFolder();
        folder.mkdirs();
        // The name is IMG_ followed by the time to the millisecond.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(folder, name);
    }

    private File savePhoto(byte[] data) {
        // No image data gives null, and takeBurst then skips onPictureSaved.
        if (data == null || data.length == 0) {
            return null;
        }
        File file = newPhotoFile();
        String ratio = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_ratio", "preference_ratio_fs");
        StickerView stickerView = (StickerView) activity.findViewById(R.id.sticker_view);
        // When nothing would change the image, the camera's JPEG bytes are written as they are.
        if (filterView.isActive() || !ratio.equals("preference_ratio_fs") || !stickerView.stickers.isEmpty()) {
            // the photo is saved as the preview shows it: at the screen's ratio, filtered, with the stickers scaled
            // from the sticker layer to the photo
            Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
            // If the bytes cannot be decoded, the original camera bytes are written instead.
            if (photo != null) {
                photo = filterView.apply(cropToRatio(photo, ratio));
                Canvas canvas = new Canvas(photo);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                for (StickerItem sticker : stickerView.stickers.values()) {
                    Matrix matrix = new Matrix(sticker.matrix);
                    // Sticker matrices are in the sticker view's pixels and are scaled to the
                    // photo's pixels; for example, a view 1080 wide and a photo 3024 wide give an
                    // x scale of 2.8.
                    matrix.postScale(photo.getWidth() / (float) stickerView.getWidth(), photo.getHeight() / (float) stickerView.getHeight());
                    canvas.drawBitmap(sticker.bitmap, matrix, paint);
                }
                ByteArrayOutputStream shown = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 95, shown);
                data = shown.toByteArray();
            }
        }
        // A failed write returns null, and the shot is then not reported.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * The centre of the photo at 4:3 or 1:1 (long side to short side); full screen keeps the whole frame.
     */
    private static Bitmap cropToRatio(Bitmap photo, String ratio) {
        // A ratio of 0 marks full screen, which is not cropped.
        float longToShort = ratio.equals("preference_ratio_4x3") ? 4 / 3f : ratio.equals("preference_ratio_1x1") ? 1 : 0;
        if (longToShort == 0) {
            return photo;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        // For example, 4000×3000 at 1:1: 4000 > 3000, so the long side becomes 3000 and the crop
        // is 3000×3000 taken from x 500. At 4:3 the short side is recomputed as round(4000 /
        // 1.333) = 3000, so nothing changes.
        if (longSide > shortSide * longToShort) {
            longSide = Math.round(shortSide * longToShort);
        } else {
            shortSide = Math.round(longSide / longToShort);
        }
        // The crop keeps the photo's orientation: a landscape photo stays wider than it is tall.
        int cropWidth = width >= height ? longSide : shortSide;
        int cropHeight = width >= height ? shortSide : longSide;
        // The offsets centre the crop on the photo.
        return Bitmap.createBitmap(photo, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    /**
     * If the texture cannot be attached, the error is ignored and the preview has no surface to
     * draw on.
     */
    private void setPreviewTexture(SurfaceTexture surface) {
        try {
            cameraController.camera.setPreviewTexture(surface);
        } catch (IOException ignored) {
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The camera was opened before the texture was ready, so its preview is stopped, given the
        // new texture and started again.
        if (cameraController != null) {
            cameraController.camera.stopPreview();
            setPreviewTexture(surface);
            cameraController.camera.startPreview();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Every new camera frame is redrawn by the filter view from the texture view.
        filterView.drawFrame(previewView);
    }
}
