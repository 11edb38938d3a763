/*
 * Lets the user drag out red outlined rectangles or ovals over a bitmap drawn centred in the view,
 * and renders the same shapes into a full-size copy for export. Touch points are shifted by the
 * centring offset before they are stored, so shapes live in bitmap coordinates. onDraw translates
 * by that same offset, while getFrameCanvasBitmap draws them at the origin. shapes and shapeTypes
 * are parallel lists that must stay the same length, and setBitmap empties both.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The shape tool's canvas: the image drawn centred at its given size. mode 1 means a shape is
 * being placed, 0 none.
 */
public class FrameView extends View {
    public static final int SHAPE_RECT = 0;
    public static final int SHAPE_OVAL = 1;
    public int mode;
    public int shapeType;
    private Bitmap bitmap;
    /**
     * Each rectangle is the bounds of one shape in bitmap pixels; the entry at the same index in
     * shapeTypes says whether it is drawn as an oval.
     */
    private final ArrayList<RectF> shapes = new ArrayList<>();
    private final ArrayList<Integer> shapeTypes = new ArrayList<>();
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float startX, startY;

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shapePaint.setStyle(Paint.Style.STROKE);
        shapePaint.setColor(0xffff0000);
        // The stroke is 4 dp, e.g. 12 px on a density-3 screen, and the same pixel width is used
        // when drawing into the exported bitmap.
        shapePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 4);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        shapes.clear();
        shapeTypes.clear();
        invalidate();
    }

    /**
     * The image as drawn here, at the bitmap's own size; null without a bitmap.
     */
    public Bitmap getFrameCanvasBitmap() {
        if (bitmap == null || bitmap.isRecycled()) return null;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawShapes(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f, null);
            canvas.save();
            canvas.translate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            drawShapes(canvas);
            canvas.restore();
        }
    }

    private void drawShapes(Canvas canvas) {
        for (int i = 0; i < shapes.size(); i++) {
            // Any type other than SHAPE_OVAL falls through to a rectangle.
            if (shapeTypes.get(i) == SHAPE_OVAL) {
                canvas.drawOval(shapes.get(i), shapePaint);
            } else {
                canvas.drawRect(shapes.get(i), shapePaint);
            }
        }
    }

    /**
     * In mode 1 a drag draws a shape of shapeType from where it starts to where it is.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode != 1 || bitmap == null) return false;
        // Example: a 1000 px wide view showing a 600 px wide bitmap has an offset of 200, so a
        // touch at x 250 is stored as 50.
        float x = event.getX() - (getWidth() - bitmap.getWidth()) / 2f;
        float y = event.getY() - (getHeight() - bitmap.getHeight()) / 2f;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = x;
            startY = y;
            // A zero-size rect starts the shape, and every later event of the gesture resizes this
            // last entry.
            shapes.add(new RectF(x, y, x, y));
            shapeTypes.add(shapeType);
        } else if (!shapes.isEmpty()) {
            // Any non-DOWN action reaches here, including UP. min and max keep left and top below
            // right and bottom whichever way the drag runs, e.g. a drag from 100 back to 40 gives
            // left 40 and right 100.
            shapes.get(shapes.size() - 1).set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
        }
        invalidate();
        return true;
    }
}
