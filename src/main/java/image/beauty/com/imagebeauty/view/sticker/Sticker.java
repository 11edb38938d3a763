/*
 * Base type for anything StickerView can place. Its size comes from the drawable's intrinsic size,
 * and its matrix maps that local rectangle into the view's sticker space. Drawing, the corner
 * positions and the hit test all go through the same matrix, so the border, icons and touches line
 * up with what is drawn.
 */
package image.beauty.com.imagebeauty.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A drawable placed by its matrix in the bitmap coordinates of the sticker view. groupId is the
 * decor item the sticker came from and positionId its slot (1 left, 2 right) in a pair.
 */
public abstract class Sticker {
    public Matrix matrix = new Matrix();
    public int groupId;
    public int positionId;
    /**
     * Set by StickerView for the current sticker only; every other sticker is cleared when one is
     * selected.
     */
    public boolean selected;
    public boolean active;
    /**
     * Toggled by each flip, so it tells whether the matrix currently mirrors the drawable.
     */
    public boolean flipped;

    public abstract Drawable getDrawable();

    public abstract void setDrawable(Drawable drawable);

    public int getWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    public int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    public int getAlpha() {
        return getDrawable().getAlpha();
    }

    public void setAlpha(int alpha) {
        getDrawable().setAlpha(alpha);
    }

    /**
     * save and restore keep this sticker's matrix from leaking into the next sticker drawn on the
     * same canvas.
     */
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // The bounds are always the intrinsic size at the origin, so the matrix alone decides
        // position, scale and rotation.
        getDrawable().setBounds(0, 0, getWidth(), getHeight());
        getDrawable().draw(canvas);
        canvas.restore();
    }

    /** The sticker's corners after its matrix: x0,y0 (top left), x1,y1, x2,y2, x3,y3 (bottom right). */
    public float[] getMappedCorners() {
        // The third pair is the bottom-left corner (0, height) and the fourth is the bottom-right
        // corner, which is the order the border and icon code in StickerView relies on.
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // The touch is mapped back into the unscaled local space. A rotated or scaled sticker is
        // then tested against its real outline rather than its bounding box.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, getWidth(), getHeight()).contains(point[0], point[1]);
    }
}
