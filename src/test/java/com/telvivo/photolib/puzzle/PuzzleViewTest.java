/*
 * Exercises PuzzleView and its layouts under Robolectric with native graphics, so drawn pixels can
 * be read back. Every layout from PuzzleLayoutProvider is built on a 300 x 300 root and must give
 * one non-empty, distinct piece per photo. The other tests lay out a two-piece view at 200 x 200
 * and fill both pieces with a red-left, blue-right bitmap. They then drive the view with synthetic
 * touches that drag the shared divider, tap to select a piece, and mirror and rotate the selected
 * piece.
 */
package com.telvivo.photolib.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.telvivo.photolib.puzzle.layout.PuzzleLayoutProvider;
import com.telvivo.photolib.puzzle.layout.TwoPuzzleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleViewTest {

    /**
     * The view is never attached to a window, so it is laid out at a fixed 200 x 200 by hand. All
     * touch points in the tests rely on these bounds.
     */
    private static PuzzleView view(PuzzleLayout layout) {
        PuzzleView view = new PuzzleView(RuntimeEnvironment.getApplication());
        view.setPuzzleLayout(layout);
        view.layout(0, 0, 200, 200);
        return view;
    }

    private static void touch(PuzzleView view, int action, float x, float y) {
        // Single-pointer event with down time and event time 0 and no meta state. It is recycled
        // after delivery so it goes back to the pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** Left half red, right half blue. */
    private static Bitmap halves() {
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.RED);
        // Only the right half is repainted, so mirroring a piece swaps which colour shows on each
        // of its sides.
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    @Test
    public void everyLayoutHasOneDistinctPiecePerPhoto() {
        for (int count = 2; count <= 9; count++) {
            for (PuzzleLayout layout : PuzzleLayoutProvider.getLayouts(count)) {
                layout.initRoot(new RectF(0, 0, 300, 300));
                // reset and then layout place the pieces inside the root before their rects are
                // read.
                layout.reset();
                layout.layout();
                Set<String> rects = new HashSet<>();
                for (int i = 0; i < layout.getPieceCount(); i++) {
                    RectF rect = layout.getPiece(i).getRect();
                    // Rects are stored in a set as strings, so two pieces with the same rect count
                    // once and make the size check fail.
                    rects.add(rect.toShortString());
                    assertEquals(true, rect.width() > 0 && rect.height() > 0);
                }
                assertEquals("count " + count + " type " + layout.getLayoutType(), count, rects.size());
                assertEquals(count, layout.getPieceCount());
            }
        }
    }

    @Test
    public void draggingTheDividerResizesBothPiecesWithinBounds() {
        // The two pieces meet at x = 100, so a touch there grabs the divider, and moving it to 140
        // moves both shared edges.
        PuzzleView view = view(new TwoPuzzleLayout(0));
        view.addPiece(halves(), 0);
        view.addPiece(halves(), 1);
        view.setMoveLineEnable(true);
        touch(view, MotionEvent.ACTION_DOWN, 100, 50);
        touch(view, MotionEvent.ACTION_MOVE, 140, 50);
        touch(view, MotionEvent.ACTION_UP, 140, 50);
        assertEquals(140f, view.pieces.get(0).area.getRight(), 0.01f);
        assertEquals(140f, view.pieces.get(1).area.getLeft(), 0.01f);

        touch(view, MotionEvent.ACTION_DOWN, 140, 50);
        // Dragging far past the view's right edge must still leave the right piece a positive
        // width.
        touch(view, MotionEvent.ACTION_MOVE, 400, 50);
        assertEquals(true, view.pieces.get(1).area.getWidth() > 0);
    }

    @Test
    public void tapSelectsAPieceThatCanBeMirroredAndRotated() {
        PuzzleView view = view(new TwoPuzzleLayout(0));
        view.addPiece(halves(), 0);
        view.addPiece(halves(), 1);
        final PuzzleCell[] picked = new PuzzleCell[1];
        view.setOnPieceSelectedlistener(new PuzzleView.PieceSelectedListener() {
            @Override
            public void onPieceSelected(PuzzleCell piece) {
                picked[0] = piece;
            }
        });
        // x = 150 lies in the right piece, so that piece is the one selected.
        touch(view, MotionEvent.ACTION_DOWN, 150, 100);
        touch(view, MotionEvent.ACTION_UP, 150, 100);
        assertSame(view.pieces.get(1), picked[0]);
        assertEquals(1, view.getSelectedIndex());

        Bitmap shot = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Near the right piece's left edge, x = 110 shows the bitmap's red half until the piece is
        // mirrored.
        assertEquals(Color.RED, shot.getPixel(110, 100));

        view.flipPieceHorizontally(view.selectedPiece, true);
        view.draw(new Canvas(shot));
        assertEquals(Color.BLUE, shot.getPixel(110, 100));
        // The left piece at x = 10 stays red, so only the selected piece was mirrored.
        assertEquals(Color.RED, shot.getPixel(10, 100));

        view.rotatePiece(view.selectedPiece, 90f, true);
        view.draw(new Canvas(shot));
        // After a quarter turn the red and blue halves lie one above the other, so two points on
        // the same top row match.
        assertEquals(shot.getPixel(110, 10), shot.getPixel(190, 10));
    }
}
