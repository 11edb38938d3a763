/*
 * Robolectric tests, built on EditorTestBase, that open each editing tool from the editor's main
 * menu, work it through its views and touch events, and check the committed bitmap. The assertions
 * take the test picture as 200 by 100, with a red left half and a blue right half, and read pixels
 * against those colours. Within one test openTool keeps the same activity, so helpers called more
 * than once reuse the editor.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.Idle;
import com.brinelin.imageeditlibrary.R;

import org.junit.Test;


/**
 * Each tool opened from the editor's menu, used, and applied with the tick.
 */
public class EditorToolsTest extends EditorTestBase {
    private EditImageActivity activity;

    private void openTool(int buttonId) throws Exception {
        // The editor is opened only on the first call in a test; later tools open on the same
        // activity.
        activity = activity == null ? openEditor() : activity;
        activity.mainFragment.getView().findViewById(buttonId).performClick();
        idle();
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // Down, two moves (midpoint, then end) and up, 10 ms apart with one down time, so views
        // that work from move deltas see a stroke in two steps.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /**
     * Counts pixels within 40 of color in all three channels, over columns left to right - 1 and
     * the full height.
     */
    private static int count(Bitmap bitmap, int left, int right, int color) {
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 40) n++;
            }
        }
        return n;
    }

    @Test
    public void stickerIsDrawnIn() throws Exception {
        openTool(R.id.btn_stickers);
        RecyclerView list = activity.stickersList;
        list.getChildAt(0).performClick();
        Bitmap result = commit(activity);
        // Columns 100 to 199 of a 100-pixel-high picture hold 10000 blue pixels; fewer than 9950
        // means the sticker covered more than 50 of them.
        assertTrue(count(result, 100, 200, Color.BLUE) < 100 * 100 - 50);
    }

    @Test
    public void cropToSquare() throws Exception {
        openTool(R.id.btn_crop);
        // A 1:1 frame is as high as the picture; CropImageView clamps the drag so the frame stops
        // at the left edge, leaving the red columns 0 to 99.
        activity.blendFragment.getView().findViewById(R.id.crop_1_1).performClick();
        // the square frame is dragged to the image's left end, the red half
        drag(activity.cropPanel, 300, 300, 0, 300);
        Bitmap result = commit(activity);
        assertEquals(result.getHeight(), result.getWidth(), 1);
        // 100 is the picture's height, with one pixel of rounding allowed.
        assertEquals(100, result.getHeight(), 1);
        assertTrue(Color.red(result.getPixel(90, 50)) > 200);
    }

    @Test
    public void rotateRightTurnsAQuarter() throws Exception {
        openTool(R.id.btn_rotate);
        activity.rotateFragment.getView().findViewById(R.id.rotate_right).performClick();
        Bitmap result = commit(activity);
        // A quarter turn swaps width and height, so the result is taller than wide.
        assertTrue(result.getHeight() > result.getWidth());
        // the red left half is now on top
        assertTrue(Color.red(result.getPixel(result.getWidth() / 2, result.getHeight() / 4)) > 200);
        assertTrue(Color.blue(result.getPixel(result.getWidth() / 2, result.getHeight() * 3 / 4)) > 200);
    }

    @Test
    public void rotateTiltIsKeptOnApply() throws Exception {
        openTool(R.id.btn_rotate);
        activity.rotateSeekbar.setProgress(75);
        Bitmap result = commit(activity);
        // tilted by 30 degrees: the corner is outside the turned picture, the middle of the left half red
        assertEquals(0, Color.alpha(result.getPixel(1, 1)));
        assertTrue(Color.red(result.getPixel(result.getWidth() / 4, result.getHeight() / 2)) > 200);
    }

    @Test
    public void textIsDrawnIn() throws Exception {
        openTool(R.id.btn_text);
        activity.tiltShiftFragment.inputText.setText("HELLO");
        Bitmap result = commit(activity);
        // More than 20 white pixels anywhere in the picture show the text was drawn in.
        assertTrue(count(result, 0, 200, Color.WHITE) > 20);
    }

    @Test
    public void paintStrokeAndUndo() throws Exception {
        openTool(R.id.btn_paint);
        RectF r = activity.mainImageView.getBitmapRect();
        // Two full-width strokes are drawn at a quarter and three quarters of the displayed
        // height. Undo removes the second, so row 25 of the result is painted and row 75 keeps its
        // exact red.
        drag(activity.doodleView, r.left + 5, r.top + r.height() / 4, r.right - 5, r.top + r.height() / 4);
        drag(activity.doodleView, r.left + 5, r.top + r.height() * 3 / 4, r.right - 5, r.top + r.height() * 3 / 4);
        activity.undoButton.performClick();
        Bitmap result = commit(activity);
        assertTrue(Color.green(result.getPixel(50, 25)) > 200);
        assertEquals(Color.RED, result.getPixel(50, 75));
    }

    @Test
    public void shapeIsDrawnIn() throws Exception {
        openTool(R.id.btn_shape);
        activity.doodleFragment.getView().findViewById(R.id.shape_rect).performClick();
        float cx = activity.framePanel.getWidth() / 2f;
        float cy = activity.framePanel.getHeight() / 2f;
        // The drag starts 10 view pixels right of the centre, over the blue half, so red pixels in
        // columns 100 to 199 come from the shape, and the width stays 200.
        drag(activity.framePanel, cx + 10, cy - 20, cx + 60, cy + 20);
        Bitmap result = commit(activity);
        assertEquals(200, result.getWidth());
        assertTrue(count(result, 100, 200, Color.RED) > 10);
    }

    private Bitmap adjust(int buttonId, int progress) throws Exception {
        // Each call reopens the colour tool on the same activity and commits once.
        openTool(R.id.btn_colormatrix);
        activity.shapeFragment.getView().findViewById(buttonId).performClick();
        activity.adjustSeekbar.setProgress(progress);
        return commit(activity);
    }

    @Test
    public void adjustBrightnessContrastSaturation() throws Exception {
        // At full brightness the red half's pixel at (50,50) keeps red at 255 and gains green;
        // saturation 0 turns the blue half grey, with red equal to blue; contrast 0 pulls blue to
        // 128.
        int p = adjust(R.id.adjust_brightness, 100).getPixel(50, 50);
        assertTrue(Color.red(p) == 255 && Color.green(p) > 100);
        p = adjust(R.id.adjust_saturation, 0).getPixel(150, 50);
        assertEquals(Color.red(p), Color.blue(p), 2);
        p = adjust(R.id.adjust_contrast, 0).getPixel(150, 50);
        assertEquals(128, Color.blue(p), 2);
    }

    @Test
    public void vignetteDarkensTheCorners() throws Exception {
        openTool(R.id.btn_vignette);
        activity.vignetteSeekbar.setProgress(255);
        Bitmap result = commit(activity);
        // At strength 255 the corner drops below 200 red, while (90,50) near the centre stays
        // above 240.
        assertTrue(Color.red(result.getPixel(1, 1)) < 200);
        assertTrue(Color.red(result.getPixel(90, 50)) > 240);
    }

    private Bitmap tiltShift(int typeId) throws Exception {
        openTool(R.id.btn_tiltshift);
        activity.frameFragment.getView().findViewById(typeId).performClick();
        // The test waits until the panel has a tilt-shift bitmap before committing.
        Idle.until(() -> activity.tiltShiftPanel.getTiltShiftBitmap() != null);
        return commit(activity);
    }

    @Test
    public void tiltShiftRadialAndLinearBlurOutsideTheFocus() throws Exception {
        Bitmap radial = tiltShift(R.id.tiltshift_radial);
        // the corner is blurred, the red/blue edge at the centre stays sharp
        assertTrue(Color.blue(radial.getPixel(99, 2)) > 30);
        assertTrue(Color.blue(radial.getPixel(99, 50)) < 30);
        Bitmap linear = tiltShift(R.id.tiltshift_linear);
        assertTrue(Color.blue(linear.getPixel(99, 2)) > 30);
        assertTrue(Color.blue(linear.getPixel(99, 50)) < 30);
    }

    @Test
    public void borderFramesThePicture() throws Exception {
        openTool(R.id.btn_border);
        // A second idle lets the background list create its items before the third one is clicked.
        idle();
        activity.borderBgList.getChildAt(2).performClick();
        Bitmap result = commit(activity);
        // The border makes the result 10 pixels wider than the 200-pixel picture; (1,1) is the
        // border's red, and (200,50) is still the picture's blue.
        assertEquals(210, result.getWidth());
        assertEquals(Color.RED, result.getPixel(1, 1));
        assertEquals(Color.BLUE, result.getPixel(200, 50));
    }
}
