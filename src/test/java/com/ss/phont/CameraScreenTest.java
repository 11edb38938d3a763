/*
 * Exercises MainActivity's camera screen on the host. Each test starts from a freshly built
 * activity whose camera is the DeviceCamera shadow, presses buttons, menu rows and keys, and then
 * checks the camera parameters, the default shared preferences, the saved files and the views.
 * click() and tapItem() idle the main looper after each press, so posted work has run before
 * anything is asserted. Menu rows are reached by adapter position, and preferences are read by
 * key; the tests depend on both. Photos come from DeviceCamera as 64 by 48 pixels of one colour,
 * which keeps sizes and pixels predictable.
 */
package com.ss.phont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.ss.phont.UI.MySeekBar;
import com.ss.phont.UI.PreviewPageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceCamera.class, qualifiers = "w360dp-h640dp-port")
public class CameraScreenTest {
    private MainActivity activity;
    /**
     * The activity's default shared preferences, where the screen keeps its settings; tests read
     * them to see what a press changed.
     */
    private SharedPreferences prefs;

    /**
     * Cameras are registered and the permission granted before the activity is built, because
     * setup runs its create and resume; idling afterwards runs what those posted.
     */
    @Before
    public void openCameraScreen() {
        DeviceCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Reads the parameters from the currently open camera each time, so after a switch it reads
     * the new camera and always sees what the screen last applied.
     */
    private Camera.Parameters params() {
        return activity.cameraController.camera.getParameters();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shutterAndVolumeKeySaveJpegsThatThePreviewPageShows() {
        assertTrue(shadowOf(activity.cameraController.camera).isPreviewing());
        // The shutter saves one JPEG from DeviceCamera into the save folder and shows it on the
        // preview page.
        click(R.id.take_photo);
        File folder = activity.cameraPreview.getSaveFolder();
        assertTrue(folder.getPath().endsWith("DCIM/Nice Camera"));
        File[] photos = folder.listFiles();
        assertEquals(1, photos.length);
        Bitmap saved = BitmapFactory.decodeFile(photos[0].getPath());
        assertEquals(64, saved.getWidth());
        PreviewPageView page = activity.findViewById(R.id.preview_page);
        assertEquals(View.VISIBLE, page.getVisibility());
        Bitmap shown = ((BitmapDrawable) page.imageView.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        int pixel = shown.getPixel(32, 24);
        // The centre pixel (32, 24) of the 64x48 photo must keep green and blue within 8 of the
        // photo colour's 0x66 and 0xcc; JPEG compression needs that margin.
        assertTrue(Math.abs(((pixel >> 8) & 0xff) - 0x66) < 8 && Math.abs((pixel & 0xff) - 0xcc) < 8);

        // Volume up, sent straight to onKeyDown, works as a shutter: a second file appears beside
        // the first.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        ShadowLooper.idleMainLooper();
        assertEquals(2, folder.listFiles().length);
    }

    @Test
    public void squareRatioSavesTheCentreSquareOfThePhoto() {
        // From the start, the ratio button steps first to 4:3 and then to the square ratio, so two
        // clicks give the square.
        click(R.id.ratio);
        click(R.id.ratio);
        click(R.id.take_photo);
        Bitmap saved = BitmapFactory.decodeFile(activity.cameraPreview.getSaveFolder().listFiles()[0].getPath());
        // The 64x48 photo cut to its centre square is 48 by 48: the full height, with 8 columns
        // dropped on each side. Its centre pixel still has the photo colour.
        assertEquals(48, saved.getWidth());
        assertEquals(48, saved.getHeight());
        int pixel = saved.getPixel(24, 24);
        assertTrue(Math.abs(Color.green(pixel) - 0x66) < 8 && Math.abs(Color.blue(pixel) - 0xcc) < 8);
    }

    @Test
    public void switchOpensTheFrontCameraAndShowsItsLed() {
        // install() registered the front camera as id 1, so the switch opens it, stores 1 under
        // preference_camera_id and shows the LED button where the flash was.
        click(R.id.switch_camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, prefs.getInt("preference_camera_id", 0));
        assertTrue(shadowOf(activity.cameraController.camera).isPreviewing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.led).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.flash).getVisibility());
        assertEquals("Switch to back camera", activity.findViewById(R.id.switch_camera).getContentDescription());
    }

    @Test
    public void refusedPermissionShowsTheDialogInsteadOfAskingAgain() {
        // Permission is denied before a second activity is built, apart from the one built in
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity refused = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        // The denial is answered with the permissions that were asked, as the system would answer,
        // and this brings up the permission dialog.
        refused.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pausing and resuming must not ask again: the last request stays the same object, and the
        // dialog stays up.
        controller.pause().resume();
        assertSame(asked, shadowOf(refused).getLastRequestedPermission());
        assertTrue(dialog.isShowing());

        // The arrow swaps the short summary for the details. The button opens this app's details
        // page in the system settings, with data package:<name>, and closes the dialog.
        dialog.findViewById(R.id.permission_arrow).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.permission_details).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.permission_summary).getVisibility());
        dialog.findViewById(R.id.permission_btn).performClick();
        Intent settings = shadowOf(refused).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + refused.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());

        // with no camera open, the pages still change: away from the camera page and back
        ViewPager pager = refused.findViewById(R.id.vp_fragment);
        // Item 0 is the page left of the camera page. Moving to it hides the switch button and
        // coming back to item 1 shows it again, even with no camera open.
        pager.setCurrentItem(0, false);
        assertEquals(View.INVISIBLE, refused.findViewById(R.id.switch_camera).getVisibility());
        pager.setCurrentItem(1, false);
        assertEquals(View.VISIBLE, refused.findViewById(R.id.switch_camera).getVisibility());
    }

    @Test
    public void switchCoversThePreviewWithTheLastFrameThenFadesItOut() {
        // No idle follows the click, so the cover is checked while its fade is still pending.
        activity.findViewById(R.id.switch_camera).performClick();
        // no GPU here, so the last frame is black; it fades out over the new camera's preview
        assertEquals(View.VISIBLE, activity.previewImageView.getVisibility());
        assertEquals(0xff000000, ((ColorDrawable) activity.previewImageView.getBackground()).getColor());
        assertTrue(activity.previewImageView.getAnimation() instanceof android.view.animation.AlphaAnimation);
        assertTrue(shadowOf(activity.cameraController.camera).isPreviewing());
        // Idling runs the fade to its end, and the cover is then gone.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.previewImageView.getVisibility());
    }

    @Test
    public void exposureLockBesideTheBarLocksTheCamera() {
        // Row 1 of the more menu turns on pro mode; row 3 of the pro list then shows the exposure
        // lock button beside the bar.
        tapItem((RecyclerView) openMore().findViewById(R.id.rl_item), 1);
        tapItem((RecyclerView) activity.findViewById(R.id.rv_camera2_pro), 3);
        ImageButton lock = activity.findViewById(R.id.ib_exp_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // Each press flips the camera's auto exposure lock and swaps the button between the
        // selected and the plain lock drawable.
        click(R.id.ib_exp_lock);
        assertTrue(params().getAutoExposureLock());
        assertEquals(R.drawable.focus_locked_slt, shadowOf(lock.getDrawable()).getCreatedFromResId());
        click(R.id.ib_exp_lock);
        assertFalse(params().getAutoExposureLock());
        assertEquals(R.drawable.focus_locked, shadowOf(lock.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void flashTorchAndRatioButtons() {
        // The first flash press stores flash_auto under flash_value_0, the back camera's key, and
        // sets auto; the next press sets on. The torch button then sets torch mode.
        click(R.id.flash);
        assertEquals("flash_auto", prefs.getString("flash_value_0", null));
        assertEquals("auto", params().getFlashMode());
        click(R.id.flash);
        assertEquals("on", params().getFlashMode());
        click(R.id.torch);
        assertEquals("torch", params().getFlashMode());

        click(R.id.ratio);
        assertEquals("preference_ratio_4x3", prefs.getString("preference_ratio", null));
        // In 4:3 the root is painted ThemeColors.backgroundColor; two more presses reach the
        // full-screen ratio.
        assertEquals(ThemeColors.backgroundColor, ((ColorDrawable) activity.findViewById(R.id.root).getBackground()).getColor());
        click(R.id.ratio);
        click(R.id.ratio);
        assertEquals("preference_ratio_fs", prefs.getString("preference_ratio", null));
    }

    @Test
    public void zoomAndExposureBarsSetTheCamera() {
        MySeekBar zoom = activity.findViewById(R.id.zoom_seekbar);
        // Zoom bar progress is the camera's zoom index: index 2 of the ratios 100,150,200,300 is
        // 200, shown as "x 2.0". zoomIn moves one index on, to 3, the last index.
        zoom.setProgress(2);
        assertEquals(2, params().getZoom());
        assertTitle(zoom, "x 2.0");
        activity.zoomIn();
        assertEquals(3, params().getZoom());

        MySeekBar exposure = activity.findViewById(R.id.exposure_seekbar);
        // The exposure bar spans the compensation range -4..4, so its max is 8 and progress 6
        // gives 6 - 4 = 2. At a step of 0.5 that is +1.0, the title shown.
        assertEquals(8, exposure.getMax());
        exposure.setProgress(6);
        assertEquals(2, params().getExposureCompensation());
        assertTitle(exposure, "+1.0");
    }

    /** The bar shows this title: drawn, it looks the same as after setting that title. */
    private static void assertTitle(MySeekBar bar, String title) {
        // Draws the bar as it stands, sets the expected title, and draws it again; sameAs holds
        // only if that title was already shown, since nothing else changes between the two draws.
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 60);
        Bitmap shown = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shown));
        bar.setTitleText(title);
        Bitmap expected = Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(expected));
        assertTrue(shown.sameAs(expected));
    }

    /**
     * Takes the latest dialog after pressing more, so the press must open no dialog other than the
     * more dialog.
     */
    private Dialog openMore() {
        click(R.id.more);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A RecyclerView creates its view holders only once laid out, so the list is measured 1080
     * pixels wide and up to 2000 tall before the row is looked up. A row that does not fit has no
     * holder, and the click then throws a NullPointerException.
     */
    private void tapItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void proModeListsApplyWhiteBalanceSceneAndIso() {
        RecyclerView more = openMore().findViewById(R.id.rl_item);
        // Row 1 of the more menu sets preference_show_camera2_pro_mode and shows the pro list;
        // rows 0, 1 and 2 of that list open the white balance, scene and ISO lists.
        tapItem(more, 1);
        assertTrue(prefs.getBoolean("preference_show_camera2_pro_mode", false));
        RecyclerView pro = activity.findViewById(R.id.rv_camera2_pro);
        assertEquals(View.VISIBLE, pro.getVisibility());

        tapItem(pro, 0);
        // Row 1 of each sub-list is the second value DeviceCamera reports (daylight, night). ISO
        // row 2 is 200, which is set under the raw "iso" key.
        tapItem((RecyclerView) activity.findViewById(R.id.rv_white_balance), 1);
        assertEquals("daylight", params().getWhiteBalance());
        tapItem(pro, 1);
        tapItem((RecyclerView) activity.findViewById(R.id.rv_scene), 1);
        assertEquals("night", params().getSceneMode());
        tapItem(pro, 2);
        tapItem((RecyclerView) activity.findViewById(R.id.rv_iso), 2);
        assertEquals("200", params().get("iso"));
        // modeStates holds a state name per mode; index 7 becomes iso_selected once an ISO is
        // picked.
        assertEquals("iso_selected", activity.modeStates.get(7));
    }

    @Test
    public void moreMenuItemsChangeWhatTheyName() {
        Dialog dialog = openMore();
        RecyclerView more = dialog.findViewById(R.id.rl_item);
        // More menu rows by position: 7 grid, 3 timer, 2 burst, 8 shutter sound, 6 face detection,
        // 10 angle line, 4 HDR, 9 touch capture. One tap moves each away from its starting value.
        tapItem(more, 7);
        assertEquals("preference_grid_2x2", prefs.getString("preference_grid", null));
        tapItem(more, 3);
        assertEquals("3", prefs.getString("preference_timer", null));
        tapItem(more, 2);
        assertEquals("2", prefs.getString("preference_burst_mode", null));
        tapItem(more, 8);
        assertTrue(shadowOf(activity.cameraController.camera).isShutterSoundEnabled());
        tapItem(more, 6);
        assertTrue(prefs.getBoolean("preference_face_detection", false));
        tapItem(more, 10);
        assertTrue(prefs.getBoolean("preference_show_angle_line", false));
        tapItem(more, 4);
        // HDR is applied as the scene mode and brings up the HDR mode panel.
        assertEquals("hdr", params().getSceneMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_camera2_hdr_mode).getVisibility());
        // Closes whichever dialog was shown last. The switch is then reached through the more
        // dialog kept above, and unchecking it stores false under preference_camera2_auto_save.
        ShadowDialog.getLatestDialog().dismiss();
        ((Switch) dialog.findViewById(R.id.switch_view)).setChecked(false);
        assertFalse(prefs.getBoolean("preference_camera2_auto_save", true));
        tapItem(more, 9);
        assertEquals("single", prefs.getString("preference_touch_capture", null));
        // After one tap, the timer row's label reads Timer 3s.
        assertEquals("Timer 3s", ((TextView) more.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_fragment_left_item)).getText());

        // touch shot: a tap on the screen takes the photo after the 3 s timer, twice (burst 2)
        View screen = activity.findViewById(R.id.vp_fragment);
        // A tap is a down and an up at the same point 50 ms apart, sent to the pager.
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
        ShadowLooper.idleMainLooper();
        File folder = activity.cameraPreview.getSaveFolder();
        // Just after the tap nothing is saved yet, and the folder may not even exist.
        assertFalse(folder.exists() && folder.listFiles().length > 0);
        // Idling over 3 seconds lets the timer run out; burst 2 then saves two photos.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, folder.listFiles().length);
    }

    private String description(int id) {
        return activity.findViewById(id).getContentDescription().toString();
    }

    /**
     * The resource id that the image button's current drawable was created from, which tells which
     * icon it shows.
     */
    private int icon(int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void videoModeRecordsPausesAndStopsIntoTheSaveFolder() {
        // Quality and stabilization are stored before video mode is entered, so the recorder is
        // set up with them.
        prefs.edit().putString("preference_video_quality", "640x480").putBoolean("preference_video_stabilization", true).apply();
        click(R.id.switch_video);
        assertTrue(activity.modeController.isVideoMode());
        assertEquals(R.drawable.switch_picture, icon(R.id.switch_video));
        assertEquals("Switch to photo", description(R.id.switch_video));
        // The shutter keeps its drawable resource in its tag, which is what these checks read.
        assertEquals(R.drawable.take_video_selector, activity.findViewById(R.id.take_photo).getTag());
        assertEquals("Start video", description(R.id.take_photo));

        click(R.id.take_photo);
        assertTrue(activity.cameraPreview.isVideoRecording());
        // The recorder uses the open camera and writes MPEG-4 at 640x480 into the save folder. The
        // file name is VID_ followed by groups of eight, six and three digits, and stabilization
        // is on.
        ShadowMediaRecorder recorder = shadowOf(activity.cameraPreview.videoRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(activity.cameraController.camera, recorder.getCamera());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(640, recorder.getVideoWidth());
        assertEquals(480, recorder.getVideoHeight());
        assertTrue(params().getVideoStabilization());
        File video = new File(recorder.getOutputPath());
        assertEquals(activity.cameraPreview.getSaveFolder(), video.getParentFile());
        assertTrue(video.getName().matches("VID_\\d{8}_\\d{6}_\\d{3}\\.mp4"));
        assertEquals(R.drawable.take_video_recording, activity.findViewById(R.id.take_photo).getTag());
        assertEquals("Stop video", description(R.id.take_photo));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause_video).getVisibility());
        assertEquals("Pause video", description(R.id.pause_video));

        // Pause toggles: the first press pauses and relabels the button Resume video, the second
        // press resumes.
        click(R.id.pause_video);
        assertTrue(activity.cameraPreview.isVideoRecordingPaused());
        assertEquals("Resume video", description(R.id.pause_video));
        click(R.id.pause_video);
        assertFalse(activity.cameraPreview.isVideoRecordingPaused());
        assertEquals("Pause video", description(R.id.pause_video));

        // Stopping releases the recorder, restores the shutter and hides the pause button.
        click(R.id.take_photo);
        assertFalse(activity.cameraPreview.isVideoRecording());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(R.drawable.take_video_selector, activity.findViewById(R.id.take_photo).getTag());
        assertEquals(View.GONE, activity.findViewById(R.id.pause_video).getVisibility());

        click(R.id.switch_video);
        assertEquals(R.drawable.take_photo_selector, activity.findViewById(R.id.take_photo).getTag());
        assertEquals("Switch to video", description(R.id.switch_video));
    }

    @Test
    public void torchInVideoModeAndFrontLedSwitchTorchAndOff() {
        // In video mode the torch button replaces flash; each press toggles between torch and off,
        // with the led_on and led_off icons.
        click(R.id.switch_video);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.torch).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.flash).getVisibility());
        click(R.id.torch);
        assertEquals("torch", params().getFlashMode());
        assertEquals(R.drawable.led_on, icon(R.id.torch));
        click(R.id.torch);
        assertEquals("off", params().getFlashMode());
        assertEquals(R.drawable.led_off, icon(R.id.torch));

        // On the front camera the LED button takes over; its first press stores flash_torch under
        // flash_value_1, the front camera's key.
        click(R.id.switch_camera);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.led).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.torch).getVisibility());
        click(R.id.led);
        assertEquals("flash_torch", prefs.getString("flash_value_1", null));
        assertEquals("torch", params().getFlashMode());
        assertEquals(R.drawable.led_on, icon(R.id.led));
        click(R.id.led);
        assertEquals("off", params().getFlashMode());
        assertEquals(R.drawable.led_off, icon(R.id.led));
    }

    @Test
    public void gridAndLevelLineAreDrawnOverThePreview() {
        RecyclerView more = openMore().findViewById(R.id.rl_item);
        // Two taps step the grid past 2x2 to one with lines at thirds: a pixel a third of the way
        // across is drawn, one at half is not.
        tapItem(more, 7);
        tapItem(more, 7);
        tapItem(more, 10);
        prefs.edit().putFloat("preference_calibrate_level_angle", 10f).commit();
        // onCalibrationChanged rereads the calibration, the 10 degrees stored just above.
        activity.cameraPreview.onCalibrationChanged();
        // the device is turned 40 degrees clockwise, 10 of them calibrated away: the line is turned 30 degrees back
        double tilt = Math.toRadians(40);
        // Gravity is split between x and y by the 40 degree turn: x = -9.8 sin 40 ≈ -6.30, y = 9.8
        // cos 40 ≈ 7.51.
        activity.cameraPreview.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{(float) (-9.8 * Math.sin(tilt)), (float) (9.8 * Math.cos(tilt)), 0}).build());
        View overlay = activity.cameraPreview.overlayView;
        Bitmap shown = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(shown));
        int w = shown.getWidth();
        int h = shown.getHeight();
        assertTrue(Color.alpha(shown.getPixel(w / 3, h / 6)) > 0);
        assertEquals(0, Color.alpha(shown.getPixel(w / 2, h / 6)));
        double turn = Math.toRadians(30);
        // A point w/4 from the centre at 30 degrees up and right lies on the turned line and is
        // drawn; y is subtracted because screen y grows downward. The same distance straight
        // right, where an unturned line would run, stays clear.
        assertTrue(Color.alpha(shown.getPixel((int) (w / 2 + w / 4 * Math.cos(turn)), (int) (h / 2 - w / 4 * Math.sin(turn)))) > 0);
        assertEquals(0, Color.alpha(shown.getPixel(w / 2 + w / 4, h / 2)));
    }
}
