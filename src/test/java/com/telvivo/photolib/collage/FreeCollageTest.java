/*
 * Tests the two free collage modes of PuzzleActivity with helpers shared from PuzzleActivityTest.
 * In free-shape layouts, FreePathView clips each of two photos to a polygon. The tests read
 * rendered pixels through captureView, which needs native graphics, to check clipping, moving the
 * divider, panning, pinching and swapping. In free mode, FreePuzzleView photos are dragged,
 * pinched, rotated, raised and replaced. The last two tests build layout models from JSON and
 * check the shipped layouts for photo counts 1 to 9.
 */
package com.telvivo.photolib.collage;

import static com.telvivo.photolib.collage.PuzzleActivityTest.assertColor;
import static com.telvivo.photolib.collage.PuzzleActivityTest.clickItem;
import static com.telvivo.photolib.collage.PuzzleActivityTest.open;
import static com.telvivo.photolib.collage.PuzzleActivityTest.tap;
import static com.telvivo.photolib.collage.PuzzleActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.telvivo.photolib.FreePath.CollagePiece;
import com.telvivo.photolib.FreePath.FreePathView;
import com.telvivo.photolib.FreePuzzle.FreePuzzleView;
import com.telvivo.photolib.FreePuzzle.PuzzlePiece;
import com.telvivo.photolib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCollageTest {

    /** Opens two photos in the first free-shape layout: a divider slanting from 65% of the top to 35% of the bottom. */
    static PuzzleActivity freeShapes() throws Exception {
        // Idling 100 ms lets the work posted after choosing the layout run before any pixel is
        // read.
        PuzzleActivity activity = open(2);
        clickItem(activity.freePathList, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    static int pixel(PuzzleActivity activity, float x, float y) {
        // Renders the whole workplace to a bitmap and reads one pixel, truncating the float
        // coordinates.
        return PuzzleActivity.captureView(activity.workplace).getPixel((int) x, (int) y);
    }

    static void twoFingers(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        // Builds a two-pointer event with pointer ids 0 and 1 at the given points, down and event
        // time 0, x and y precision 1, and every other field 0; recycling after dispatch returns
        // it to the pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * ACTION_POINTER_DOWN (5) with pointer index 1 shifted up by 8 bits gives 5 | 256 = 261, the
     * event for a second finger going down.
     */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void freeShapeLayoutClipsEachPhotoToItsPolygon() throws Exception {
        PuzzleActivity activity = freeShapes();
        FreePathView view = activity.freePathView;
        assertEquals(View.VISIBLE, view.getVisibility());
        int w = view.getWidth(), h = view.getHeight();
        // The same column lies left of the slanted divider at the top and right of it at the bottom.
        int top = pixel(activity, w / 2f, h * .05f);
        int bottom = pixel(activity, w / 2f, h * .95f);
        assertColor(top, pixel(activity, w * .1f, h / 2f));
        assertColor(bottom, pixel(activity, w * .9f, h / 2f));
        // Masking off alpha and the low four bits of each channel makes near-equal colors count as
        // equal, so the two photos must clearly differ.
        assertNotEquals(top & 0xF0F0F0, bottom & 0xF0F0F0);
    }

    @Test
    public void draggingTheMoveButtonMovesBothShapes() throws Exception {
        PuzzleActivity activity = freeShapes();
        FreePathView view = activity.freePathView;
        float w = view.getWidth(), h = view.getHeight();
        int left = pixel(activity, w * .1f, h / 2f);
        // At mid height the divider sits at w/2, and the drag starts there. After a 60 px move
        // right it sits near w/2 + 60, so a point at w/2 + 40 now shows the left photo.
        touch(view, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(view, MotionEvent.ACTION_MOVE, w / 2 + 60, h / 2);
        touch(view, MotionEvent.ACTION_UP, w / 2 + 60, h / 2);
        assertColor(left, pixel(activity, w / 2 + 40, h / 2));
    }

    @Test
    public void photoPansZoomsAndRotatesInsideItsShape() throws Exception {
        PuzzleActivity activity = freeShapes();
        FreePathView view = activity.freePathView;
        float w = view.getWidth(), h = view.getHeight();
        CollagePiece piece = view.pieces.get(0);
        float[] before = new float[9];
        piece.mMatrix.getValues(before);
        // A point at w * .2 on the middle row lies in the left shape; dragging it 30 px right and
        // down raises the matrix's x translation (index 2) by about 30.
        touch(view, MotionEvent.ACTION_DOWN, w * .2f, h / 2);
        touch(view, MotionEvent.ACTION_MOVE, w * .2f + 30, h / 2 + 30);
        float[] after = new float[9];
        piece.mMatrix.getValues(after);
        assertEquals(before[2] + 30, after[2], 1f);
        float width = piece.transformedBounds.width();
        // The second finger starts 100 px below the first and ends 150 px right of and below it.
        // The spacing grows to about 212 px and the line turns 45 degrees, giving a scale beyond
        // 1.5 and a nonzero skew term.
        twoFingers(view, SECOND_DOWN, w * .2f + 30, h / 2 + 30, w * .2f + 30, h / 2 + 130);
        twoFingers(view, MotionEvent.ACTION_MOVE, w * .2f + 30, h / 2 + 30, w * .2f + 180, h / 2 + 180);
        touch(view, MotionEvent.ACTION_UP, w * .2f + 30, h / 2 + 30);
        assertTrue(piece.transformedBounds.width() > width * 1.5f);
        piece.mMatrix.getValues(after);
        assertNotEquals(0f, after[android.graphics.Matrix.MSKEW_X], .05f);
        // Everything outside the shape still shows the other photo.
        assertColor(pixel(activity, w * .9f, h * .9f), pixel(activity, w * .9f, h * .1f));
    }

    @Test
    public void longPressDragSwapsTwoPhotos() throws Exception {
        PuzzleActivity activity = freeShapes();
        FreePathView view = activity.freePathView;
        float w = view.getWidth(), h = view.getHeight();
        int left = pixel(activity, w * .1f, h / 2);
        int right = pixel(activity, w * .9f, h / 2);
        // Holding 600 ms before moving turns the touch into a long-press drag, and releasing over
        // the right photo swaps the two.
        touch(view, MotionEvent.ACTION_DOWN, w * .1f, h / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(view, MotionEvent.ACTION_MOVE, w * .9f, h / 2);
        touch(view, MotionEvent.ACTION_UP, w * .9f, h / 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertColor(right, pixel(activity, w * .1f, h / 2));
        assertColor(left, pixel(activity, w * .9f, h / 2));
    }

    static PuzzleActivity freeMode() throws Exception {
        PuzzleActivity activity = open(2);
        activity.findViewById(R.id.btn_free_puzzle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void freeModeDragsPinchesRotatesAndRaisesAPhoto() throws Exception {
        PuzzleActivity activity = freeMode();
        FreePuzzleView view = activity.freePuzzleView;
        assertEquals(View.VISIBLE, view.getVisibility());
        // Pieces are kept in draw order: index 0 is at the bottom and the last is on top, as the
        // touch below checks.
        PuzzlePiece bottom = view.pieces.get(0);
        RectF rect = new RectF(bottom.bitmapRect);
        // A corner of the lower photo that the upper one does not cover.
        boolean covered = view.pieces.get(1).bitmapRect.contains(rect.left + 5, rect.top + 5);
        // If the top-left corner, inset 5 px, is covered by the other photo, the bottom-right
        // corner is used instead.
        float x = covered ? rect.right - 5 : rect.left + 5;
        float y = covered ? rect.bottom - 5 : rect.top + 5;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // A down alone moves the touched piece to the end of the list, raising it above the other.
        assertSame(bottom, view.pieces.get(view.pieces.size() - 1));
        touch(view, MotionEvent.ACTION_MOVE, x + 40, y + 40);
        assertEquals(rect.centerX() + 40, bottom.bitmapRect.centerX(), 1f);
        float width = bottom.bitmapRect.width();
        // The spacing grows from 60 px to about 141 px and turns 45 degrees, so the width must
        // grow past 1.5 times and the rotation must move more than 1 from zero.
        twoFingers(view, SECOND_DOWN, x + 40, y + 40, x + 40, y + 100);
        twoFingers(view, MotionEvent.ACTION_MOVE, x + 40, y + 40, x + 140, y + 140);
        touch(view, MotionEvent.ACTION_UP, x + 40, y + 40);
        assertTrue(bottom.bitmapRect.width() > width * 1.5f);
        assertNotEquals(0f, bottom.rotation, 1f);
    }

    @Test
    public void freeModePhotoIsReplacedFromThePicker() throws Exception {
        PuzzleActivity activity = freeMode();
        FreePuzzleView view = activity.freePuzzleView;
        PuzzlePiece top = view.pieces.get(view.pieces.size() - 1);
        float x = top.bitmapRect.centerX(), y = top.bitmapRect.centerY();
        // Two taps at the top photo's centre bring up the dialog with the album button.
        tap(view, x, y);
        tap(view, x, y);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The replacement from PuzzleActivityTest.photos(4, 1) is expected to render magenta at
        // the tapped point.
        Intent result = new Intent().putStringArrayListExtra("select_result", PuzzleActivityTest.photos(4, 1));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        assertColor(Color.MAGENTA, pixel(activity, x, y));
    }

    @Test
    public void aCrossingThatEndsAVectorIsBuiltAndTheVectorEndsAtIt() throws Exception {
        // Point c is where the frame diagonals cross and is also the end of toC, and m lies
        // halfway along toC. In a 900 × 900 frame c is (450, 450), so m, halfway from (0, 0), is
        // (225, 225); shape point 1 is m. Gson's fromJson reads the unquoted keys and single
        // quotes leniently.
        String json = "{layoutList:[{id:'x',vectors:[{id:'diag',start:'LEFT_TOP',end:'RIGHT_BOTTOM'},"
                + "{id:'anti',start:'RIGHT_TOP',end:'LEFT_BOTTOM'},{id:'toC',start:'LEFT_TOP',end:'c'}],"
                + "points:[{id:'c',vector:'diag',crossVector:'anti'},{id:'m',vector:'toC',scalar:0.5}],"
                + "frames:[{id:'f',polygon:['LEFT_TOP','m','c','RIGHT_TOP']}],moveButtons:[]}]}";
        // buildLayoutModels is private and static, so it is reached through reflection and invoked
        // with a null receiver.
        java.lang.reflect.Method build = com.telvivo.photolib.FreePath.CollageLayoutLoader.class
                .getDeclaredMethod("buildLayoutModels", com.telvivo.photolib.FreePath.Json.JsonCollageLayoutContainer.class);
        build.setAccessible(true);
        java.util.List<?> models = (java.util.List<?>) build.invoke(null, new com.google.gson.Gson()
                .fromJson(json, com.telvivo.photolib.FreePath.Json.JsonCollageLayoutContainer.class));
        com.telvivo.photolib.FreePath.model.PolygonShape shape =
                ((com.telvivo.photolib.FreePath.model.CollageLayoutModel) models.get(0)).shapes.get(0);
        com.telvivo.photolib.FreePath.geometry.FPoint m = shape.points.get(1).computePoint(new android.graphics.Rect(0, 0, 900, 900));
        assertEquals(225, m.x, 0.01f);
        assertEquals(225, m.y, 0.01f);
    }

    @Test
    public void everyPhotoCountHasFreeShapeLayoutsWithOnePolygonPerPhoto() {
        java.util.List<com.telvivo.photolib.FreePath.model.CollageLayoutModel> all =
                com.telvivo.photolib.FreePath.CollageLayoutLoader.loadLayouts(org.robolectric.RuntimeEnvironment.getApplication());
        android.graphics.Rect frame = new android.graphics.Rect(0, 0, 900, 900);
        for (int count = 1; count <= 9; count++) {
            java.util.List<com.telvivo.photolib.FreePath.model.CollageLayoutModel> layouts =
                    com.telvivo.photolib.FreePath.geometry.LayoutUtils.filterByPieceCount(all, count);
            // Every count from 1 to 9 needs at least two layouts, each with max(count, 2) shapes,
            // so a single photo still gets two-shape layouts.
            assertTrue(layouts.size() >= 2);
            for (com.telvivo.photolib.FreePath.model.CollageLayoutModel layout : layouts) {
                assertEquals(layout.key, Math.max(count, 2), layout.shapes.size());
                float area = 0;
                for (com.telvivo.photolib.FreePath.model.PolygonShape shape : layout.shapes) {
                    RectF bounds = com.telvivo.photolib.FreePath.geometry.LayoutUtils.getBounds(shape, frame);
                    assertTrue(layout.key, bounds.width() > 0 && bounds.height() > 0);
                    area += bounds.width() * bounds.height();
                }
                // Bounding boxes of slanted polygons overlap, so their sum can exceed the frame;
                // 99% of 900 × 900, that is 801,900, is only a lower bound on that sum.
                assertTrue(layout.key, area >= 900 * 900 * .99f);
                assertTrue(layout.key, layout.edgeGroups.size() >= 1);
            }
        }
    }
}
