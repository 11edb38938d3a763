/*
 * Computes a base matrix that fits the drawable according to displayType, and keeps a user matrix
 * that subclasses zoom and pan through. The base matrix is rebuilt whenever the drawable, the
 * display type or the layout changes. The image matrix is always the base followed by the user
 * matrix, and a change to either shows only after setImageMatrix(getImageViewMatrix()). Setting a
 * drawable or a display type also clears the user matrix.
 */
package com.brinelin.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows its drawable through a matrix: a base matrix that fits the drawable into
 * the view (centred, aspect kept) and a user matrix for zoom and pan on top of it.
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** The drawable keeps its own size. */
        NONE,
        /** The drawable is scaled up or down to fit the view. */
        FIT_TO_SCREEN,
        /** The drawable is scaled down to fit the view, never up. */
        FIT_IF_BIGGER
    }

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    /**
     * One object is reused for every result of getImageViewMatrix, so callers share it and it is
     * overwritten on the next call.
     */
    private final Matrix displayMatrix = new Matrix();
    protected DisplayType displayType = DisplayType.FIT_TO_SCREEN;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes ImageView draw through setImageMatrix instead of its own
        // scaling.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        suppMatrix.reset();
        fitDrawable();
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        suppMatrix.reset();
        fitDrawable();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) fitDrawable();
    }

    /**
     * Back to the fitted image with no zoom or pan.
     */
    public void resetImage() {
        suppMatrix.reset();
        fitDrawable();
    }

    protected void fitDrawable() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a drawable, a laid-out size or an intrinsic size, the base matrix stays
        // identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float w = d.getIntrinsicWidth();
            float h = d.getIntrinsicHeight();
            float scale = 1f;
            // && binds tighter than ||, so this reads as FIT_TO_SCREEN, or FIT_IF_BIGGER with an
            // oversized drawable. NONE keeps scale 1 but is still centred.
            if (displayType == DisplayType.FIT_TO_SCREEN
                    || displayType == DisplayType.FIT_IF_BIGGER && (w > vw || h > vh)) {
                // Example: a 2000x1000 drawable in a 1000x800 view without padding gets min(0.5,
                // 0.8) = 0.5. It shows at 1000x500 and is moved down by (800 - 500) / 2 = 150.
                scale = Math.min(vw / w, vh / h);
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(getPaddingLeft() + (vw - w * scale) / 2f, getPaddingTop() + (vh - h * scale) / 2f);
        }
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * The matrix from drawable coordinates to view coordinates (fit, then zoom and pan).
     */
    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        // postConcat applies the user matrix after the fit, so zoom and pan act in view
        // coordinates.
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * Where the drawable is shown inside the view; null with no drawable.
     */
    public RectF getBitmapRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    /**
     * The user zoom on top of the fit; 1 when not zoomed.
     */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only scale and translate are ever put in suppMatrix, so its x scale is the zoom.
        return values[Matrix.MSCALE_X];
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        // postScale multiplies, so the target is turned into a factor relative to the current
        // scale; going from 2 to 3 scales by 1.5 about the given point.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
    }

    protected void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }
}
