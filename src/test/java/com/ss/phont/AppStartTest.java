/*
 * Drives the app from its launch intent the way a device starts it: the Application is checked
 * first, the agreement screen's start button hands over to the splash, and the splash hands over
 * to the camera screen. Each later screen is built from the intent the screen before it started.
 * DeviceCamera.install and the camera permission must come before the camera screen is built, or
 * its preview check fails. screen() draws each stage into a PNG, idling the main looper first so
 * posted work shows in the picture.
 */
package com.ss.phont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.abeauty.camerwzl.R;
import com.ss.phont.fragment.GalleryPageTest;
import com.ss.phont.privacy.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: the launcher (agreement), the splash and the camera screen, as Android runs them (Application
 * first). Writes a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceCamera.class, qualifiers = "w360dp-h640dp-port")
public class AppStartTest {

    @Test
    public void startsThroughAgreementAndSplashToCameraScreen() throws Exception {
        // Robolectric creates the application from the manifest before any activity, so this check
        // shows that CameraApplication is the one the manifest declares.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CameraApplication);
        DeviceCamera.install();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, launch).setup().get();
        screen(privacy, "1-agreement");
        privacy.findViewById(R.id.privacy_start).performClick();

        // The splash is built from the very intent the agreement screen started, so anything that
        // screen put into it reaches the splash.
        Intent splashIntent = shadowOf(privacy).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // Runs the work that setup posted to the main looper before the preview state is read.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(main.cameraController.camera).isPreviewing());
        screen(main, "2-camera");

        // the pages to both sides (main menu, gallery) and the settings
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A photo is taken and the looper idled before the pages are drawn, so the screens that
        // follow are drawn after one shutter press.
        main.findViewById(R.id.take_photo).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.preview_page).performClick();
        GalleryPageTest.swipeTo(main, 0);
        screen(main, "3-menu");
        GalleryPageTest.swipeTo(main, 2);
        screen(main, "4-gallery");
        // Page 1 is the camera page, between the menu at 0 and the gallery at 2; the settings
        // button is pressed from it.
        GalleryPageTest.swipeTo(main, 1);
        main.findViewById(R.id.settings).performClick();
        screen(main, "5-settings");
    }

    /**
     * Renders the activity's whole window at the display's pixel size without a real screen. The
     * decor view is measured EXACTLY to the display width and height, laid out at the origin and
     * drawn into an ARGB bitmap. The bitmap is written as target/screens/<name>.png, relative to
     * the working directory.
     */
    static void screen(Activity activity, String name) throws Exception {
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // the window's surface is opaque: where nothing is drawn (the TextureView, whose frames only a GPU draws),
        // the screen shows black, not see-through
        bitmap.setHasAlpha(false);
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; the result is not checked, and a
        // missing folder would make the stream below throw.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument makes no difference to the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
