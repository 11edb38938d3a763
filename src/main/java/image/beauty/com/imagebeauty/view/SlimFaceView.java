/*
 * Holds the bitmap and a flat array of mesh vertex coordinates in bitmap pixels, built by
 * ImageWarp in setupBitmap, with a copy kept as the unwarped state. push and the finger handler
 * move vertices through ImageWarp. onDraw draws the bitmap through the mesh scaled into the view,
 * and getResultBitmap draws the same mesh at full bitmap size. setupBitmap must come before
 * pushing or drawing; until then both do nothing, and reset returns the view to that state.
 */
package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import image.beauty.com.imagebeauty.region.Point2D;
import image.beauty.com.imagebeauty.warp.ImageWarp;

import java.util.ArrayList;

/**
 * Mesh-warp view for slim face. The bitmap is drawn through a 200 x 200 mesh in bitmap
 * coordinates; pushing a point along a line drags the mesh around it. In manual mode a finger
 * drag pushes, radius pixels wide.
 */
public class SlimFaceView extends View {
    public Bitmap bitmap;
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * Points of the current manual drag in bitmap coordinates; each move pushes from the last one
     * to the new one.
     */
    public ArrayList<Point2D> touchPoints = new ArrayList<>();
    /**
     * Set by the fragment; touches are ignored while it is false.
     */
    public boolean manual;
    /**
     * Push width in view pixels; the touch handler converts it to bitmap pixels.
     */
    public int radius = 40;
    private float[] meshPoints;
    private float[] originalMesh;
    private boolean showOriginal;
    private final Matrix viewMatrix = new Matrix();

    public SlimFaceView(Context context) {
        super(context);
    }

    public SlimFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        bitmap = null;
        meshPoints = null;
        originalMesh = null;
        showOriginal = false;
        touchPoints = new ArrayList<>();
    }

    public void setupBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        meshPoints = new float[ImageWarp.pointCount];
        ImageWarp.initMeshPoints(bitmap, meshPoints);
        // The clone keeps the unwarped mesh apart from the array that pushes change.
        originalMesh = meshPoints.clone();
    }

    /** Back to the unwarped mesh. */
    public void resetMesh() {
        if (originalMesh != null) {
            // Cloned again so that later pushes leave the saved copy untouched.
            meshPoints = originalMesh.clone();
            invalidate();
        }
    }

    /** Drags the mesh near src towards dst (bitmap coordinates). */
    public void push(Point2D src, Point2D dst, int pushRadius) {
        if (meshPoints != null) {
            ImageWarp.pushPointsAlongLine(0, src, dst, pushRadius, meshPoints);
            invalidate();
        }
    }

    public void setNeedShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    /** The warped bitmap at the bitmap's size. */
    public Bitmap getResultBitmap() {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn without the view matrix, so the result has the bitmap's own size and coordinates.
        new Canvas(result).drawBitmapMesh(bitmap, ImageWarp.gridWidth, ImageWarp.gridHeight, meshPoints, 0, null, 0, null);
        return result;
    }

    private void updateViewMatrix() {
        viewMatrix.reset();
        if (bitmap != null && getWidth() > 0) {
            viewMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled() || meshPoints == null) {
            return;
        }
        updateViewMatrix();
        canvas.save();
        // Mesh vertices are in bitmap pixels, so the canvas is scaled into the view first.
        canvas.concat(viewMatrix);
        if (showOriginal) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            canvas.drawBitmapMesh(bitmap, ImageWarp.gridWidth, ImageWarp.gridHeight, meshPoints, 0, null, 0, null);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!manual || meshPoints == null) {
            return false;
        }
        updateViewMatrix();
        Matrix inverse = new Matrix();
        viewMatrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        // Touch coordinates are turned into bitmap pixels to match the mesh.
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchPoints.clear();
                touchPoints.add(new Point2D(p[0], p[1]));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Each step pushes from the previous point to the current one, so a drag warps
                // continuously. Without a recorded down event, moves do nothing.
                if (!touchPoints.isEmpty()) {
                    Point2D last = touchPoints.get(touchPoints.size() - 1);
                    Point2D now = new Point2D(p[0], p[1]);
                    // Converts radius to bitmap pixels: with the bitmap shown at half size, 40
                    // view pixels push 80 bitmap pixels wide.
                    push(last, now, (int) inverse.mapRadius(radius));
                    touchPoints.add(now);
                }
                break;
        }
        // Returning true keeps the drag's later events coming.
        return true;
    }
}
