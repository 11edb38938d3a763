/*
 * Holds one sticker's bitmap, its unrotated box, the angle it is turned by, and the rects of its
 * frame and two handles, and keeps them in step. translate shifts all of them. rotateAndScale
 * rescales the box about its centre, then rebuilds the frame and places the handles on its turned
 * corners. contains and draw both work from the unrotated box plus rotation, and the detect rects
 * are the handle areas the sticker view hit-tests.
 */
package com.telvivo.photolib.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.telvivo.photolib.R;

/**
 * One sticker on the StickerView. dstRect is its unrotated box in view coordinates, matrix maps
 * the bitmap onto it (turned by rotation about its centre). helpBox frames it when selected, with
 * the delete handle at its top-left and the rotate/scale handle at its bottom-right corner.
 */
public class StickerItem {
    /**
     * Frame margin in px on each side; a 100 px wide dstRect gets a 130 px wide helpBox.
     */
    private static final float HELP_BOX_PAD = 15;

    public static Bitmap controlBitmap;

    public Bitmap bitmap;
    public Rect srcRect;
    public Rect controlRect;
    public RectF dstRect;
    public RectF helpBox;
    public RectF deleteRect;
    public RectF rotateRect;
    public RectF detectRotateRect;
    public RectF detectDeleteRect;
    public Matrix matrix;
    public float initWidth;
    public boolean selected;
    /**
     * Degrees summed over all rotate drags, with no wrap back into 0..360.
     */
    float rotation;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerItem(Context context) {
        if (controlBitmap == null) {
            controlBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_rotate_handle);
        }
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(4);
        deletePaint.setColor(Color.RED);
    }

    public void updateHelpBox() {
        helpBox.set(dstRect.left - HELP_BOX_PAD, dstRect.top - HELP_BOX_PAD,
                dstRect.right + HELP_BOX_PAD, dstRect.bottom + HELP_BOX_PAD);
    }

    /**
     * Moves the sticker, its box and both handles by dx, dy.
     */
    void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        dstRect.offset(dx, dy);
        helpBox.offset(dx, dy);
        deleteRect.offset(dx, dy);
        rotateRect.offset(dx, dy);
        detectDeleteRect.offset(dx, dy);
        detectRotateRect.offset(dx, dy);
    }

    /**
     * The rotate handle was dragged from (oldX, oldY) to (x, y): the sticker scales by the change
     * of the handle's distance from the centre and turns by the change of its angle.
     */
    void rotateAndScale(float oldX, float oldY, float x, float y) {
        float cx = dstRect.centerX();
        float cy = dstRect.centerY();
        float oldDistance = (float) Math.hypot(oldX - cx, oldY - cy);
        float distance = (float) Math.hypot(x - cx, y - cy);
        // A handle on the centre gives no scale or angle and would divide by zero, so that drag
        // step is dropped.
        if (oldDistance == 0 || distance == 0) {
            return;
        }
        float scale = distance / oldDistance;
        // A step that would make the box narrower than 10 px is ignored entirely, angle included.
        if (dstRect.width() * scale < 10) {
            return;
        }
        // Worked case: centre (100, 100), handle dragged from (150, 100) to (100, 200). The
        // distance goes from 50 to 100, so scale is 2, and the angle goes from 0 to 90 degrees, so
        // the sticker doubles and turns 90 degrees.
        float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(oldY - cy, oldX - cx));
        matrix.postScale(scale, scale, cx, cy);
        matrix.postRotate(angle, cx, cy);
        rotation += angle;
        float halfWidth = dstRect.width() * scale / 2;
        float halfHeight = dstRect.height() * scale / 2;
        // dstRect stays axis-aligned and keeps its centre; the turn is held only in matrix and
        // rotation.
        dstRect.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
        updateHelpBox();
        placeHandles();
    }

    /**
     * Centres the delete and rotate handles on the turned corners of the help box.
     */
    private void placeHandles() {
        // The top-left and bottom-right corners as two points, turned with the sticker about the
        // box centre.
        float[] corners = {helpBox.left, helpBox.top, helpBox.right, helpBox.bottom};
        Matrix turn = new Matrix();
        turn.setRotate(rotation, dstRect.centerX(), dstRect.centerY());
        turn.mapPoints(corners);
        // Handles keep their current size, so deleteRect must already have a size before the first
        // call.
        float half = deleteRect.width() / 2;
        deleteRect.set(corners[0] - half, corners[1] - half, corners[0] + half, corners[1] + half);
        rotateRect.set(corners[2] - half, corners[3] - half, corners[2] + half, corners[3] + half);
        detectDeleteRect.set(deleteRect);
        detectRotateRect.set(rotateRect);
    }

    /**
     * Whether (x, y) lies on the sticker, turned back by its rotation first.
     */
    boolean contains(float x, float y) {
        float[] point = {x, y};
        Matrix turnBack = new Matrix();
        // Turning the point by the opposite angle lets a plain rect test stand in for a test
        // against the turned sticker.
        turnBack.setRotate(-rotation, dstRect.centerX(), dstRect.centerY());
        turnBack.mapPoints(point);
        return dstRect.contains(point[0], point[1]);
    }

    void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (selected) {
            canvas.save();
            // The frame is drawn turned; the handles need no turn because placeHandles already put
            // them on the turned corners.
            canvas.rotate(rotation, dstRect.centerX(), dstRect.centerY());
            canvas.drawRect(helpBox, boxPaint);
            canvas.restore();
            canvas.drawOval(deleteRect, deletePaint);
            canvas.drawBitmap(controlBitmap, controlRect, rotateRect, null);
        }
    }
}
