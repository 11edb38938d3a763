/*
 * Keeps three bitmaps for one editing session. source is the photo copy given to init; mask is an
 * alpha-only layer of the same size; result is recomputed from both by render. In the hair and
 * teeth functions, touches draw strokes into the mask; lips get their mask from setLipPoints.
 * render blends paintColor into every masked pixel of a fresh copy of source, and onDraw scales
 * source or result into the view. init must come first: render, setLipPoints and touches do
 * nothing until it has set up the bitmaps.
 */
package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import image.beauty.com.imagebeauty.region.Point2D;

import java.util.ArrayList;

/**
 * Colour overlay painted through a mask. The mask is brushed by finger (hair, teeth) or filled
 * from the lip contour (lips); where it is set the photo takes the colour, at the strength
 * setAlpha gives. Function 1 is hair, 2 lips, 3 teeth. paintMode 1 brushes, 2 erases.
 */
public class HairAndLipColorView extends View {
    public interface OnFingerTouchListener {
        void showCompareView();
    }

    public int mode;
    /**
     * The colour render uses; the paint methods below set it from colorPaintColor or
     * tempPaintColor.
     */
    public int paintColor;
    public int paintMode = 1;
    public int currentColor;

    private int function;
    private Bitmap source;
    private Bitmap mask;
    private Bitmap result;
    private Canvas maskCanvas;
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix viewMatrix = new Matrix();
    private final Path strokePath = new Path();
    private int paintWidth = 15;
    private int radius = 7;
    /**
     * How strongly a fully masked pixel takes the colour, out of 255; set through setAlpha.
     */
    private int strength = 255;
    private int tempPaintColor;
    private int colorPaintColor;
    /**
     * Cleared by applyColorPaint and set again by init.
     */
    private boolean tempPaintMode = true;
    private boolean showOriginal;
    private boolean teethWhite;
    private float lastX, lastY;
    private OnFingerTouchListener fingerTouchListener;

    public HairAndLipColorView(Context context) {
        super(context);
    }

    public HairAndLipColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFingerTouchListener(OnFingerTouchListener listener) {
        fingerTouchListener = listener;
    }

    /** Starts a function (1 hair, 2 lips, 3 teeth) on a copy of the bitmap with an empty mask. */
    public void init(int function, Bitmap bitmap) {
        this.function = function;
        source = bitmap;
        // ALPHA_8 stores only coverage, which is all render reads from the mask.
        mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
        maskCanvas = new Canvas(mask);
        // result starts as a second copy, so a render before any painting shows the photo
        // unchanged.
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        tempPaintMode = true;
        requestLayout();
        invalidate();
    }

    /** Fills the lip mask from the outer lip contour: upper lip top 88-98, lower lip bottom 117-125. */
    public void setLipPoints(ArrayList<Point2D> points) {
        if (mask == null || points == null || points.size() < 126) {
            return;
        }
        Path lips = new Path();
        // The points are joined in this order, closed and filled into the mask. Nothing is
        // rendered here, so a render call must follow before the lips show.
        lips.moveTo((float) points.get(88).x, (float) points.get(88).y);
        for (int i = 89; i <= 98; i++) {
            lips.lineTo((float) points.get(i).x, (float) points.get(i).y);
        }
        for (int i = 125; i >= 117; i--) {
            lips.lineTo((float) points.get(i).x, (float) points.get(i).y);
        }
        lips.close();
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.BLACK);
        // Black at full alpha gives full coverage; render ignores the mask's colour.
        maskCanvas.drawPath(lips, fill);
    }

    public void setTempPaintColor(int color) {
        tempPaintColor = color;
    }

    public void setColorPaintColor(int color) {
        colorPaintColor = color;
        paintColor = color;
    }

    public boolean isTempPaintMode() {
        return tempPaintMode;
    }

    /**
     * applyTempPaint renders with the temporary colour. applyColorPaint renders with the chosen
     * colour and also leaves temporary mode. updatePaint renders with the chosen colour and leaves
     * the mode as it is.
     */
    public void applyTempPaint() {
        paintColor = tempPaintColor;
        render();
    }

    public void applyColorPaint() {
        paintColor = colorPaintColor;
        tempPaintMode = false;
        render();
    }

    public void updatePaint() {
        paintColor = colorPaintColor;
        render();
    }

    /** Back to brushing after the eraser. */
    public void resetPaint() {
        paintMode = 1;
    }

    public void setPaintWidth(int width) {
        paintWidth = width;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /** Strength of the colour, 0-255. */
    public void setAlpha(int alpha) {
        strength = alpha;
    }

    public void setIsTeethWhite(boolean teethWhite) {
        this.teethWhite = teethWhite;
    }

    public void setNeedShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    /** Clears the painted mask. */
    public void reset() {
        if (maskCanvas != null) {
            // CLEAR sets every mask pixel to zero coverage, and the render then brings result back
            // to the plain photo.
            maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            render();
        }
        paintMode = 1;
        showOriginal = false;
    }

    /** Drops the bitmaps. */
    public void clear() {
        source = null;
        mask = null;
        maskCanvas = null;
        result = null;
        invalidate();
    }

    public Bitmap getResultBitmap() {
        return result;
    }

    private void render() {
        if (source == null || result == null) {
            return;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] src = new int[w * h];
        int[] alpha = new int[w * h];
        source.getPixels(src, 0, w, 0, 0, w, h);
        // The mask is copied to ARGB so its coverage can be read as the alpha of each int.
        Bitmap maskArgb = mask.copy(Bitmap.Config.ARGB_8888, false);
        maskArgb.getPixels(alpha, 0, w, 0, 0, w, h);
        int cr = Color.red(paintColor), cg = Color.green(paintColor), cb = Color.blue(paintColor);
        for (int i = 0; i < src.length; i++) {
            // Coverage is scaled by strength. A fully painted pixel at strength 160 gives m 160,
            // so a red of 100 moving towards a target of 200 becomes 100 + 100 * 160 / 255 = 162.
            int m = Color.alpha(alpha[i]) * strength / 255;
            // Unmasked pixels keep the source value already in src.
            if (m == 0) {
                continue;
            }
            int c = src[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            int tr, tg, tb;
            // Teeth, and the teeth-white setting, take the flat colour.
            if (function == 3 || teethWhite) {
                tr = cr;
                tg = cg;
                tb = cb;
            } else {
                // the colour keeps the photo's light and shade
                int lum = (r * 299 + g * 587 + b * 114) / 1000;
                // The scale is (lum + 64) / 192: luminance 128 keeps the colour as it is, 0 gives
                // a third of it, and 255 about 1.66 times it, clamped at 255.
                tr = Math.min(255, cr * (lum + 64) / 192);
                tg = Math.min(255, cg * (lum + 64) / 192);
                tb = Math.min(255, cb * (lum + 64) / 192);
            }
            // Alpha is kept from the source, and each channel moves m/255 of the way to the
            // target.
            src[i] = Color.argb(Color.alpha(c), r + (tr - r) * m / 255, g + (tg - g) * m / 255, b + (tb - b) * m / 255);
        }
        // Every render starts from source, so rendering again with a new colour replaces the old
        // one instead of stacking.
        result.setPixels(src, 0, w, 0, 0, w, h);
        invalidate();
    }

    private void updateViewMatrix() {
        viewMatrix.reset();
        if (source != null && getWidth() > 0 && getHeight() > 0) {
            // Fits the whole bitmap into the view, centred with its aspect kept; the touch handler
            // inverts this same matrix.
            viewMatrix.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown = showOriginal ? source : result;
        if (shown != null && !shown.isRecycled()) {
            // Rebuilt on every draw, so a change in view size is picked up.
            updateViewMatrix();
            canvas.drawBitmap(shown, viewMatrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lips ignore touches; their mask comes only from setLipPoints.
        if (maskCanvas == null || function == 2) {
            return false;
        }
        updateViewMatrix();
        Matrix inverse = new Matrix();
        viewMatrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        // The length in bitmap pixels of one view pixel. A 1080-wide bitmap shown 540 wide gives
        // 2, so a paint width of 15 becomes a 30-pixel stroke in the mask.
        float scale = inverse.mapRadius(1f);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeWidth(Math.max(1f, paintWidth * scale));
        brushPaint.setColor(Color.BLACK);
        // Eraser mode clears mask coverage under the stroke instead of adding it.
        brushPaint.setXfermode(paintMode == 2 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokePath.reset();
                strokePath.moveTo(p[0], p[1]);
                lastX = p[0];
                lastY = p[1];
                // A filled dot goes into the mask at once, so a tap without movement still paints;
                // it shows once the up event renders.
                Paint dot = new Paint(brushPaint);
                dot.setStyle(Paint.Style.FILL);
                maskCanvas.drawCircle(p[0], p[1], Math.max(1f, radius * scale), dot);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move curves to the midpoint between the previous and current points,
                // smoothing the stroke. Nothing reaches the mask until the finger lifts.
                strokePath.quadTo(lastX, lastY, (p[0] + lastX) / 2, (p[1] + lastY) / 2);
                lastX = p[0];
                lastY = p[1];
                break;
            case MotionEvent.ACTION_UP:
                strokePath.lineTo(p[0], p[1]);
                // The whole stroke goes into the mask in one draw, and then the full-image render
                // runs once per stroke.
                maskCanvas.drawPath(strokePath, brushPaint);
                strokePath.reset();
                render();
                if (fingerTouchListener != null) {
                    fingerTouchListener.showCompareView();
                }
                break;
        }
        // Returning true keeps the gesture, so move and up events keep arriving.
        return true;
    }
}
