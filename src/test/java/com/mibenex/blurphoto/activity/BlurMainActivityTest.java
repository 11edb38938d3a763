/*
 * Tests the blur-paint editor on a 200x200 photo whose red channel equals x and whose green
 * channel alternates every 2 px. Any averaging therefore shows up as mid-grey green, while
 * untouched pixels keep exact, predictable values. touch() maps image coordinates to view
 * coordinates, assuming the image is fitted and centred. The effect popup switches to mosaic, and
 * optionally square cells, before strokes are drawn. Results are read from the view's resultBitmap
 * or from the saved file.
 */
package com.mibenex.blurphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.base.common.Idle;
import com.base.common.ShareActivity;
import com.base.common.util.FileUtils;
import com.mibenex.blurphoto.R;
import com.mibenex.blurphoto.view.PaintBlurView;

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
public class BlurMainActivityTest {

    /** A 200x200 PNG: red rises with x, green is 2-px black/white stripes. */
    static String writePhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // (x / 2) % 2 gives 0 for x = 0, 1, then 1 for x = 2, 3, and so on. For example, x
                // = 100 is black-green (50 is even) and x = 102 is full green (51 is odd).
                bitmap.setPixel(x, y, Color.rgb(x, (x / 2) % 2 * 255, 0));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Touches the view at image point (x, y) of a 200x200 image fitted in the view. */
    static void touch(PaintBlurView view, int action, float x, float y) {
        // The image side is scaled to the view's shorter side and centred. For a 400x600 view the
        // scale is 2, left is 0 and top is 100, so image point (10, 10) lands at (20, 120).
        float scale = Math.min(view.getWidth(), view.getHeight()) / 200f;
        float left = (view.getWidth() - 200 * scale) / 2, top = (view.getHeight() - 200 * scale) / 2;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, left + x * scale, top + y * scale, 0));
    }

    private static BlurMainActivity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlurMainActivity.class)
                .putExtra("image_path", writePhoto());
        return Robolectric.buildActivity(BlurMainActivity.class, intent).setup().get();
    }

    @Test
    public void pathBlurSoftensTheStrokeOnly() throws Exception {
        PaintBlurView view = start().paintBlurView;
        touch(view, MotionEvent.ACTION_DOWN, 20, 100);
        touch(view, MotionEvent.ACTION_MOVE, 180, 100);
        // Row 100 lies on the stroke from x = 20 to 180, so the alternating 0/255 green there
        // averages to a middle value.
        int stroked = Color.green(view.resultBitmap.getPixel(100, 100));
        assertTrue("blurred stripes turn grey: " + stroked, stroked > 60 && stroked < 200);
        // Row 10 is off the stroke and keeps the exact source colours given by the stripe formula.
        assertEquals(Color.rgb(100, 0, 0), view.resultBitmap.getPixel(100, 10));
        assertEquals(Color.rgb(102, 255, 0), view.resultBitmap.getPixel(102, 10));
    }

    @Test
    public void gridMosaicFillsWholeCellsWithBlocks() throws Exception {
        BlurMainActivity activity = start();
        activity.findViewById(R.id.effect).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.cb_mosaic).performClick();
        popup.getContentView().findViewById(R.id.cb_square).performClick();
        PaintBlurView view = activity.paintBlurView;
        touch(view, MotionEvent.ACTION_DOWN, 101, 101);
        // the whole 10-px cell 100..109 changes, in 5-px blocks of one colour
        Bitmap result = view.resultBitmap;
        assertEquals(result.getPixel(100, 100), result.getPixel(104, 104));
        assertEquals(result.getPixel(105, 105), result.getPixel(109, 109));
        // The block colour is not pixel (109, 109)'s own value, so the cell was really replaced
        // and not merely left in place.
        assertNotEquals(Color.rgb(109, 0, 0), result.getPixel(109, 109));
        assertNotEquals(result.getPixel(104, 100), result.getPixel(105, 100));
        // (110, 110) starts the next cell and keeps its source colour: red 110, and green 255
        // because 55 is odd.
        assertEquals(Color.rgb(110, 255, 0), result.getPixel(110, 110));
    }

    @Test
    public void saveWritesTheMosaickedPhotoAndOpensShare() throws Exception {
        final BlurMainActivity activity = start();
        activity.findViewById(R.id.effect).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.cb_mosaic).performClick();
        touch(activity.paintBlurView, MotionEvent.ACTION_DOWN, 20, 100);
        touch(activity.paintBlurView, MotionEvent.ACTION_MOVE, 180, 100);
        activity.findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.base.common.R.id.save).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("extra_output"));
        assertEquals(FileUtils.getSaveDir(activity), file.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(200, saved.getWidth());
        // along the stroke a 5-px block takes one colour over the 2-px stripes; above it they stay
        assertTrue(Color.green(saved.getPixel(101, 101)) > 200 && Color.green(saved.getPixel(103, 101)) > 200);
        assertTrue(Color.green(saved.getPixel(101, 10)) < 30 && Color.green(saved.getPixel(103, 10)) > 220);
        // the share screen's back-to-camera closes this screen too
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("receiver_finish"));
        assertTrue(activity.isFinishing());
    }
}
