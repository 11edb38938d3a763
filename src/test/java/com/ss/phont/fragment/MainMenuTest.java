/*
 * Checks that each entry of the camera screen's side menu starts the right module activity. Setup
 * grants camera and storage permissions, builds MainActivity and swipes the pager to page 0 before
 * it looks up the menu list. open clicks one row and reads the intent that row started.
 * afterPicker adds the single-picker round trip for the items that need a photo first. All the
 * checks share one activity, so each call consumes exactly one started intent, in order.
 */
package com.ss.phont.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.abeauty.camerwzl.R;
import com.ss.phont.DeviceCamera;
import com.ss.phont.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The main menu on the camera screen's left page opens the other modules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class, qualifiers = "w360dp-h640dp-port")
public class MainMenuTest {
    private MainActivity activity;
    private RecyclerView menu;

    @Before
    public void openMenuPage() throws Exception {
        DeviceCamera.install();
        // Granting both permissions before the activity is built lets setup() run without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GalleryPageTest.swipeTo(activity, 0);
        menu = activity.pagerController.cameraFragment.getView().findViewById(R.id.main_menu);
    }

    private Intent open(int item) {
        menu.findViewHolderForAdapterPosition(item).itemView.performClick();
        // getNextStartedActivity removes the intent from the queue, so each launch is read exactly
        // once.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Edit, Makeup and Square open the single picker first; the photo chosen goes to the module. */
    private Intent afterPicker(int item) {
        Intent picker = open(item);
        assertEquals("com.lanbetec.editimagesingleselector.ImageSingleSelectorActivity", picker.getComponent().getClassName());
        Intent chosen = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg")));
        // The reply goes to the activity's onActivityResult with the picker intent as the request,
        // and the module intent is expected to follow from it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, chosen);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void itemsOpenTheirModules() throws Exception {
        // Positions 0, 1 and 3 go through the picker, and position 6 is not opened here.
        assertEquals(8, menu.getAdapter().getItemCount());
        assertEquals("com.brinelin.imageeditlibrary.editimage.EditImageActivity", afterPicker(0).getComponent().getClassName());
        assertEquals("image.beauty.com.imagebeauty.BeautyActivity", afterPicker(1).getComponent().getClassName());
        assertEquals("com.lanbetec.imageselector.ImageSelectorActivity", open(2).getComponent().getClassName());
        assertEquals("com.mibenex.blurphoto.activity.BlurStartActivity", open(4).getComponent().getClassName());
        assertEquals("com.calvofen.splash.colorsplash.activity.SplashStartActivity", open(5).getComponent().getClassName());
        assertEquals("com.midalia.singleselector.ImageProductionActivity", open(7).getComponent().getClassName());

        menu.getRootView().findViewById(R.id.face_swap).performClick();
        assertEquals("com.alex.faceswap.FaceSwapActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Intent square = afterPicker(3);
        assertEquals("com.melvozo.squarephoto.SquareActivity", square.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.jpg", square.getStringExtra("image_path"));
    }
}
