/*
 * Each touch-down starts a Path and a Paint taken from the current colour, width and eraser flag;
 * moves extend that path, undo drops the newest pair, and commit clears them all. onDraw replays
 * the pairs in order, both on screen and in getSaveBitmap, which maps view coordinates into the
 * image through bitmapRect. The touch listener hears only down and up.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Free-hand painting over the image. Strokes are kept in view coordinates; getSaveBitmap draws
 * them onto a copy of the image mapped through the image's displayed rect. The eraser
 * (isEraser) removes paint strokes.
 */
public class DoodleView extends View {

    public interface OnDoodlerTouchListener {
        void onTouchDown();

        void onTouchUp();
    }

    /**
     * Parallel lists: paints.get(i) draws paths.get(i), and every add and remove touches both, so
     * their sizes stay equal.
     */
    private final ArrayList<Path> paths = new ArrayList<>();
    private final ArrayList<Paint> paints = new ArrayList<>();
    private Path path;
    private int color = 0xffffffff;
    private float strokeWidth = 6;
    private boolean isDoodle = true;
    public boolean isEraser;
    private Bitmap bitmap;
    private RectF bitmapRect;
    private OnDoodlerTouchListener touchListener;

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A software layer lets the eraser's CLEAR mode clear earlier strokes within this view's
        // own layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The image the strokes go onto, and where it is shown in this view.
     */
    public void setBitmap(Bitmap bitmap, RectF bitmapRect) {
        this.bitmap = bitmap;
        this.bitmapRect = bitmapRect;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public void setIsDoodle(boolean isDoodle) {
        this.isDoodle = isDoodle;
    }

    public boolean isDoodle() {
        return isDoodle;
    }

    public void setOnDoodlerTouchListener(OnDoodlerTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Each stroke gets its own paint, so later colour, width or eraser changes leave finished
     * strokes as drawn.
     */
    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        // CLEAR makes the colour irrelevant: the stroke wipes whatever lies under it in the layer.
        if (isEraser) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches reach the views below while doodling is off.
        if (!isDoodle) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(event.getX(), event.getY());
                paths.add(path);
                paints.add(newPaint());
                if (touchListener != null) touchListener.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the event's latest point is added; batched history points are skipped.
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) touchListener.onTouchUp();
                break;
        }
        invalidate();
        return true;
    }

    public void undo() {
        if (!paths.isEmpty()) {
            // Undoing an eraser stroke brings back what it had cleared.
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    /**
     * A copy of the image with the strokes drawn in; null without an image.
     */
    public Bitmap getSaveBitmap() {
        if (bitmap == null || bitmap.isRecycled() || bitmapRect == null) return null;
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Strokes go to a transparent layer first, so eraser strokes clear only strokes and leave
        // the image's pixels intact when the layer is composited.
        Bitmap strokes = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(strokes);
        // Example: an image 2000 wide shown 500 wide at (40, 100) gives scale 4; the view point
        // (140, 200) becomes (100, 100) after the translate and (400, 400) in the image, and a 6px
        // stroke becomes 24px.
        float scale = result.getWidth() / bitmapRect.width();
        canvas.scale(scale, scale);
        canvas.translate(-bitmapRect.left, -bitmapRect.top);
        onDraw(canvas);
        new Canvas(result).drawBitmap(strokes, 0, 0, null);
        // The temporary layer is freed at once; only result is returned.
        strokes.recycle();
        return result;
    }

    /**
     * Clears the strokes once they are in the image.
     */
    public void commit() {
        // After this, undo has nothing left to remove.
        paths.clear();
        paints.clear();
        invalidate();
    }
}
