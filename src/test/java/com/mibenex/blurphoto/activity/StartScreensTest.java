/*
 * Checks that each start button on the two start screens opens the single-image selector for a
 * result with its own request code. A returned selection must then start the matching editor,
 * carrying the picked path as image_path. It also checks that reopenSelector asks again with the
 * request code of the last button pressed.
 */
package com.mibenex.blurphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.calvofen.splash.colorsplash.activity.SplashMainActivity;
import com.calvofen.splash.colorsplash.activity.SplashStartActivity;
import com.lanbetec.editimagesingleselector.ImageSingleSelectorActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import image.beauty.com.colordemo.BlurPhotoActivity;
import image.beauty.com.colordemo.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /** Taps the button, answers the selector with a photo and returns the editor started. */
    private static Intent pick(Class<? extends AppCompatActivity> screen, int buttonId, int request) {
        // setup() runs the activity through create, start and resume, so its buttons exist and
        // accept clicks.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(buttonId).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult selector = shadow.getNextStartedActivityForResult();
        assertEquals(ImageSingleSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        assertEquals(request, selector.requestCode);
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/p.jpg")));
        // receiveResult delivers the result to onActivityResult with the request code the selector
        // was started for, which is what chooses the editor.
        shadow.receiveResult(selector.intent, Activity.RESULT_OK, result);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals("/p.jpg", editor.getStringExtra("image_path"));
        return editor;
    }

    @Test
    public void eachStartButtonLeadsThroughTheSelectorToItsEditor() {
        // The blur screen uses 2 for ll_start and 1 for ll_shape, and the splash screen uses 4 and
        // 3; each code leads to a different editor.
        assertEquals(BlurMainActivity.class.getName(),
                pick(BlurStartActivity.class, com.mibenex.blurphoto.R.id.ll_start, 2).getComponent().getClassName());
        assertEquals(BlurPhotoActivity.class.getName(),
                pick(BlurStartActivity.class, com.mibenex.blurphoto.R.id.ll_shape, 1).getComponent().getClassName());
        assertEquals(SplashMainActivity.class.getName(),
                pick(SplashStartActivity.class, com.calvofen.splash.colorsplash.R.id.ll_start, 4).getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(),
                pick(SplashStartActivity.class, com.calvofen.splash.colorsplash.R.id.ll_shape, 3).getComponent().getClassName());
    }

    @Test
    public void theSplashSelectorReopensForTheLastChoice() {
        for (int button : new int[]{com.calvofen.splash.colorsplash.R.id.ll_start, com.calvofen.splash.colorsplash.R.id.ll_shape}) {
            Activity activity = Robolectric.buildActivity(SplashStartActivity.class).setup().get();
            activity.findViewById(button).performClick();
            // Reading the started intent removes it from the shadow's queue, so the next read
            // returns the one started by reopenSelector.
            int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
            SplashStartActivity.reopenSelector(activity);
            assertEquals(request, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        }
    }
}
