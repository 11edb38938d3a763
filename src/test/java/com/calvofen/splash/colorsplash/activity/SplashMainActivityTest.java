/*
 * Tests the colour splash screen. startAndPaint writes a blue PNG, launches SplashMainActivity
 * with its path in image_path, and strokes the photo's middle row in ColorSplashView coordinates.
 * The first test reads the view's resultBitmap. The second saves through the dialog and decodes
 * the file named in extra_output of the next started activity.
 */
package com.calvofen.splash.colorsplash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.base.common.Idle;
import com.calvofen.splash.colorsplash.R;
import com.calvofen.splash.colorsplash.view.ColorSplashView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashMainActivityTest {

    /** Starts the screen on a blue 200x200 photo and paints a stroke along its middle row. */
    private static SplashMainActivity startAndPaint() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0, 0, 255));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashMainActivity.class)
                .putExtra("image_path", file.getPath());
        SplashMainActivity activity = Robolectric.buildActivity(SplashMainActivity.class, intent).setup().get();
        ColorSplashView view = activity.colorSplashView;
        // The photo is taken as fitted and centred in the view. For a 400x600 view, scale is 2,
        // left is 0 and top is 100, so photo point (20, 100) becomes view point (40, 300).
        float scale = Math.min(view.getWidth(), view.getHeight()) / 200f;
        float left = (view.getWidth() - 200 * scale) / 2, top = (view.getHeight() - 200 * scale) / 2;
        long now = SystemClock.uptimeMillis();
        // A down at photo x 20 and a single move to x 180, both on row 100, with no up. The stroke
        // covers that row from x 20 to x 180.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left + 20 * scale, top + 100 * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, left + 180 * scale, top + 100 * scale, 0));
        return activity;
    }

    @Test
    public void photoTurnsGreyAndTheStrokeBringsColourBack() throws Exception {
        ColorSplashView view = startAndPaint().colorSplashView;
        // Row 100 lies under the stroke and keeps the exact blue. Row 20 lies off it and must be
        // grey, with all channels equal.
        assertEquals(Color.rgb(0, 0, 255), view.resultBitmap.getPixel(100, 100));
        int grey = view.resultBitmap.getPixel(100, 20);
        assertEquals(Color.red(grey), Color.blue(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
    }

    @Test
    public void saveWritesTheColourPaintedBack() throws Exception {
        final SplashMainActivity activity = startAndPaint();
        activity.findViewById(R.id.save).performClick();
        // The dialog's save button comes from com.base.common's resources, not from the splash
        // module's R.
        ShadowDialog.getLatestDialog().findViewById(com.base.common.R.id.save).performClick();
        // The output activity is not started at once, so the test polls until one is queued and
        // then pops it.
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("extra_output"));
        assertEquals(200, saved.getWidth());
        int colour = saved.getPixel(100, 100), grey = saved.getPixel(100, 20);
        // The checks allow small channel drift in the written file. The painted pixel must stay
        // strongly blue, and the grey one must be nearly equal in red and blue.
        assertTrue(Color.blue(colour) > 240 && Color.red(colour) < 15);
        assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) < 6);
    }
}
