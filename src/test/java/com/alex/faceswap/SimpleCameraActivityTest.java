/*
 * Robolectric tests for SimpleCameraActivity running on the DeviceCamera shadow, with the camera
 * permission granted and an intent carrying type 4 and tab 2. Each test taps controls through
 * click, which drains the main looper after each tap, and inspects the activity that a shot
 * starts. The first test then follows the picture through ShowPicActivity into
 * FaceSwapResultActivity to check that the type and tab are passed along.
 */
package com.alex.faceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.abeauty.camerwzl.R;
import com.ss.phont.DeviceCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceCamera.class)
public class SimpleCameraActivityTest {
    private ActivityController<SimpleCameraActivity> controller;
    private SimpleCameraActivity activity;

    @Before
    public void openCamera() {
        // The shadow is installed before setup() so the activity sees it from creation.
        DeviceCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleCameraActivity.class)
            .putExtra("choosed_type", 4).putExtra("tabfragment", 2);
        controller = Robolectric.buildActivity(SimpleCameraActivity.class, intent).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent shoot() {
        click(R.id.img_camera);
        // Null means the tap started nothing yet, as when the timer is counting down.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backCameraWithTorchAndTimerShootsToShowPicThenTheResult() throws Exception {
        click(R.id.camera_frontback);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flash_light).getVisibility());
        click(R.id.flash_light);
        click(R.id.camera_delay_time);
        // With the timer on, the tap only starts a countdown.
        assertEquals(null, shoot());
        // Waits in real time past the countdown, then runs what was posted to the main looper,
        // which brings the shot.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPicActivity.class.getName(), show.getComponent().getClassName());
        Bitmap photo = BitmapFactory.decodeFile(show.getStringExtra("IMG_PATH"));
        // The saved picture is as wide as the screen, and its height travels in PIC_HEIGHT.
        assertEquals(activity.screenWidth, photo.getWidth());
        assertEquals(show.getIntExtra("PIC_HEIGHT", 0), photo.getHeight());
        // back on the camera the timer is still set: the next tap counts down again
        controller.pause().resume();
        assertEquals(null, shoot());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_delay_time_text).getVisibility());
        // paused before the last tick: no shot, and the close button still closes
        controller.pause();
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.camera_close);
        assertTrue(activity.isFinishing());

        // The show intent from the first shot is replayed into ShowPicActivity, whose OK button
        // leads on to the swap screen.
        ShowPicActivity showPic = Robolectric.buildActivity(ShowPicActivity.class, show).setup().get();
        showPic.findViewById(R.id.show_pic_ok).performClick();
        Intent result = shadowOf(showPic).getNextStartedActivity();
        assertEquals(FaceSwapResultActivity.class.getName(), result.getComponent().getClassName());
        // img_coming_from is 1 here, against the 2 used in FaceSwapResultActivityTest.
        assertEquals(1, result.getIntExtra("img_coming_from", 0));
        assertEquals(4, result.getIntExtra("choosed_type", 0));
        assertEquals(2, result.getIntExtra("tabfragment", 0));
        FaceSwapResultActivity swap = Robolectric.buildActivity(FaceSwapResultActivity.class, result).setup().get();
        // useTemplateAsFace stays false for a camera photo, and the template is expected at the
        // photo's height.
        assertFalse(swap.useTemplateAsFace);
        assertEquals(photo.getHeight(), swap.templateImage.getHeight());
    }

    @Test
    public void theLastPhotoOpensTheResultWithIt() {
        Intent show = shoot();
        // the thumbnail of the shot can still be drawn
        View thumbnail = activity.findViewById(R.id.last_photo_img);
        thumbnail.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        // Tapping the thumbnail reopens the last shot in FaceSwapResultActivity with the same
        // IMG_PATH, and that file must still be on disk.
        thumbnail.performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceSwapResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("img_coming_from", 0));
        assertEquals(show.getStringExtra("IMG_PATH"), result.getStringExtra("IMG_PATH"));
        assertTrue(new java.io.File(show.getStringExtra("IMG_PATH")).exists());
    }

    @Test
    public void flashIsRefusedOnTheFrontCameraAndCyclesOnTheBack() {
        click(R.id.flash_light);
        // The front camera is active at start, so the first flash tap only shows the refusal
        // toast.
        assertEquals("请切换为后置摄像头开启闪光灯", ShadowToast.getTextOfLatestToast());
        click(R.id.camera_frontback);
        // camera is private, so it is read by reflection to see the flash mode actually set.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        String[] modes = {Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_OFF};
        // From the back camera's starting state, three taps go torch, auto, off in turn.
        for (String mode : modes) {
            click(R.id.flash_light);
            assertEquals(mode, camera.getParameters().getFlashMode());
        }
    }
}
