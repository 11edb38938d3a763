/*
 * Keeps one ARGB bitmap, resultBitmap, which starts as a desaturated copy of the source. Touch
 * strokes are drawn into it with a paint whose shader is the colour source, so each stroke
 * restores the original pixels. matrix fits that bitmap into the view for drawing, and its inverse
 * maps touches back to bitmap pixels. Both are rebuilt in setBitmap and onSizeChanged, and touches
 * do nothing until setBitmap has run.
 */
package com.calvofen.splash.colorsplash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a grey copy of the photo fitted in the view; the finger paints the colours back along
 * its stroke.
 */
public class ColorSplashView extends View {
    /**
     * Full-resolution result read by the save button. It is null until setBitmap runs.
     */
    public Bitmap resultBitmap;
    private Canvas resultCanvas;
    private Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Matrix matrix = new Matrix();
    private Matrix inverse = new Matrix();
    private float lastX, lastY;

    public ColorSplashView(Context context) {
        super(context);
    }

    public ColorSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(resultBitmap);
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        Paint greyPaint = new Paint();
        greyPaint.setColorFilter(new ColorMatrixColorFilter(grey));
        resultCanvas.drawBitmap(bitmap, 0, 0, greyPaint);
        // The shader samples the colour bitmap at the same coordinates as the stroke, because
        // strokes are drawn in bitmap space with no offset. CLAMP repeats the edge pixels for
        // brush parts that fall past the border.
        brushPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        brushPaint.setStyle(Paint.Style.STROKE);
        // The brush is one twentieth of the longer image side, but at least 4 pixels. For example,
        // a 4000x3000 photo gives 200, while a 60x40 one gives 3, so 4 is used.
        brushPaint.setStrokeWidth(Math.max(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 20, 4));
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        updateMatrix();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (resultBitmap == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        // Touch points arrive in view pixels. The inverse matrix turns them into bitmap pixels, so
        // the stroke lands under the finger at any scale.
        inverse.mapPoints(point);
        int action = event.getActionMasked();
        // Down moves the last point to the touch, so the drawLine below paints a single round dot
        // and strokes never join across lifts.
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = point[0];
            lastY = point[1];
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            resultCanvas.drawLine(lastX, lastY, point[0], point[1], brushPaint);
            lastX = point[0];
            lastY = point[1];
            invalidate();
        }
        // Returning true keeps the move events of this gesture coming.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    // fits the image in the view, centred
    private void updateMatrix() {
        // Before layout the view has no size, so the fit is skipped until onSizeChanged supplies
        // one.
        if (resultBitmap == null || getWidth() == 0) {
            return;
        }
        // CENTER scales by the smaller ratio. For example, a 2000x1000 bitmap in a 1000x1000 view
        // is scaled by 0.5 to 1000x500 and shifted down by 250.
        matrix.setRectToRect(new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // inverse must follow every change to matrix, or touches land away from the finger.
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (resultBitmap != null) {
            canvas.drawBitmap(resultBitmap, matrix, bitmapPaint);
        }
    }
}
