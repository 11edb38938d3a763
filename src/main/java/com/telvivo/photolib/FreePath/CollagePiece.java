/*
 * Holds one photo slot of a collage: a bitmap, a matrix placing it on screen, and a layout
 * polygon. Laid into the border rect, the polygon gives the clip path, its bounds and a hit
 * region. updatePath2 rebuilds these when the border changes, and it allocates the offscreen mask
 * once maskRect has a size. draw2 draws the bitmap through the matrix into a saved layer and cuts
 * it to the polygon with Porter-Duff modes. translate, scale and rotate post-concatenate onto the
 * matrix and refresh the transformed image bounds, and release frees the bitmaps and the matrix.
 */
package com.telvivo.photolib.FreePath;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.base.common.util.LogUtil;
import com.telvivo.photolib.FreePath.model.PolygonShape;

public final class CollagePiece {

    /**
     * Rectangle of the unscaled bitmap at the origin, left empty when no bitmap is given; the
     * transform methods map it through mMatrix into transformedBounds.
     */
    final RectF originBounds;
    public final int index;
    //原始位图的宽度
    int bitmapWidth;
    //原始位图的高度
    int bitmapHeight;
    /**
     * Bounds of the polygon path in canvas coordinates, widened by one pixel on the right and
     * bottom by updateHitRegion; draw2 clips the bitmap to it.
     */
    public RectF bounds;
    public boolean selected;
    public boolean horizontalFlip, verticalFlip;
    boolean ready = false;
    public Rect border;
    /**
     * Holds the caller's Matrix object itself, so transforms made here change it for the caller
     * too.
     */
    public Matrix mMatrix;
    public RectF transformedBounds;
    /**
     * used to transfer to region, caculate the regionbounds.
     */
    Path path;
    Rect drawRect;
    public boolean visible;
    /**
     * store this item shape model.
     */
    public PolygonShape photoModel;
    /**
     * Gives the size of the mask bitmap; only width and height matter, since the mask is drawn at
     * 0,0.
     */
    private Rect maskRect;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    /**
     * When set, the next updatePath2 allocates a new mask bitmap and then clears the flag.
     */
    public boolean maskDirty = false;
    Bitmap bitmap;
    Drawable drawable;
    private float scale;
    private float rotation;
    public static float minScale = 0.1f;
    private Paint basePaint;
    public Paint strokePaint;
    public Paint fillPaint;
    public Paint holePaint;
    private Paint compositePaint;
    private Paint clipPaint;
    private Region hitRegion;
    private Region clipRegion;

    /**
     * The regions and bounds are created before updatePath2 because it writes to them. maskRect is
     * still null at that call, so no mask bitmap is allocated here. A non-null photoModel also
     * needs a non-null border.
     */
    private CollagePiece(Rect border, PolygonShape photoModel, Matrix matrix, int index) {

        this.border = border;

        bounds = new RectF();
        hitRegion = new Region();
        clipRegion = new Region();

        this.index = index;

        if (photoModel != null) {
            this.photoModel = photoModel;
            updatePath2();
        }

        // mMatrix is still null at this point, so any non-null matrix is taken.
        if (mMatrix != matrix && matrix != null) {
            mMatrix = matrix;
            LogUtil.log();
        }

        originBounds = new RectF();
        transformedBounds = new RectF();

        drawRect = new Rect();

        maskRect = new Rect();

        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setDither(true);
        basePaint.setFilterBitmap(true);
        basePaint.setStrokeJoin(Paint.Join.ROUND);
        basePaint.setStrokeCap(Paint.Cap.ROUND);

        strokePaint = new Paint(basePaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(0);
        strokePaint.setColor(0xff999999);

        // Being transparent, this SRC_OUT stroke leaves zero alpha wherever it draws, which erases
        // a hairline (stroke width 0) along the path.
        holePaint = new Paint(strokePaint);
        holePaint.setColor(Color.TRANSPARENT);
        // 通过SRC_OUT 来设置透明色,PorterDuffXfermode可以让我们通过对图像颜色或者透明度进行调整得到各种有意思的图片.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        clipPaint = new Paint();
        clipPaint.setAntiAlias(true);
        // 如果上层绘制非透明区域,则绘制当前底层和上层相交区域的底层图形.显示上层绘图的非透明区域的当前底层图形.
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        compositePaint = new Paint();
        compositePaint.setAntiAlias(true);
        // 只显示相交的图片,显示的是和相交元素相重合的目的图片
        compositePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Without a bitmap, the sizes stay 0 and originBounds stays empty.
     */
    CollagePiece(Bitmap bitmap, Rect border, PolygonShape photoModel, Matrix matrix, int index) {
        this(border, photoModel, matrix, index);

        if (bitmap != null) {
            this.bitmap = bitmap;
            bitmapWidth = this.bitmap.getWidth();
            bitmapHeight = this.bitmap.getHeight();
            originBounds.set(0, 0, this.bitmap.getWidth(),
                    this.bitmap.getHeight());
            transformedBounds.set(originBounds);
        }
    }

    public final int getWidth() {
        if (drawable != null) {
            return drawable.getIntrinsicWidth();
        }

        return bitmap.getWidth();
    }

    public final int getHeight() {
        if (drawable != null) {
            return drawable.getIntrinsicHeight();
        }
        return bitmap.getHeight();
    }

    /**
     * Draws nothing unless a polygon model and an image are both set. With alpha below 255, the
     * whole bitmap is drawn faded through the matrix with no clip or mask. Otherwise it is clipped
     * to the polygon's bounding box, cut to the polygon by the mask, and has its outline erased.
     */
    public final void draw2(Canvas canvas, int alpha) {

        LogUtil.log();


        if (photoModel != null && (bitmap != null || drawable != null)) {
            LogUtil.log();
            LogUtil.log();
            LogUtil.log();
            LogUtil.log();
            LogUtil.log();


            // save bitmap layers, Saves the current matrix and clip onto a private
            // stack and allocates an offscreen bitmap.
            int count = canvas.saveLayer(border.left, border.top, border.right,
                    border.bottom, null, Canvas.MATRIX_SAVE_FLAG
                            | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                            | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            LogUtil.log();

            if (alpha != 255) {
                canvas.save();
                basePaint.setAlpha(alpha);
                canvas.drawBitmap(bitmap, mMatrix, basePaint);
                // Alpha is put back because basePaint is shared with later draws.
                basePaint.setAlpha(255);
                canvas.restore();
                canvas.restoreToCount(count);
                LogUtil.log();
            } else {
                canvas.save();
                canvas.clipRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
                canvas.drawBitmap(bitmap, mMatrix, null);
                canvas.restore();
                LogUtil.log();

                if ((maskCanvas != null)) {
                    maskCanvas.save();
                    // The mask is cleared on each draw and refilled with the current path, so a
                    // changed path needs no separate mask update.
                    maskCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
                    maskCanvas.clipRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
                    maskCanvas.drawPath(path, fillPaint);
                    LogUtil.log();
                    LogUtil.log();
                    // DST_IN keeps the bitmap pixels in the layer only where the mask's filled
                    // polygon is opaque, trimming the rectangular clip down to the polygon.
                    canvas.drawBitmap(maskBitmap, 0, 0, compositePaint);
                    maskCanvas.restore();
                }
                LogUtil.log();

                canvas.drawPath(path, holePaint);


                canvas.restoreToCount(count);

                LogUtil.log();
            }
        } else {
            LogUtil.log();
            LogUtil.log();
            LogUtil.log();
        }

        LogUtil.log();
    }

    /**
     * Only a change in width or height is copied. The new size takes effect when updatePath2 next
     * allocates, which happens only when there is no mask yet or maskDirty is set.
     */
    public final void updateMaskRect(Rect rect) {
        if (maskRect.width() == rect.width() && maskRect.height() == rect.height()) {
            return;
        }
        maskRect.set(rect);
    }

    public final void setBorder(Rect border) {
        this.border = border;
        updatePath2();
    }

    final void updatePath2() {

        LogUtil.log();

        // A border of 1 pixel or less in either direction leaves the previous path, bounds and hit
        // region in place.
        if (border.width() > 1 && border.height() > 1) {
            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }
            photoModel.fillPath(path, border);
            path.computeBounds(bounds, true);
            updateHitRegion();
        }

        if ((maskBitmap == null) || maskDirty) {
            if ((maskRect != null)
                    && (maskRect.width() > 0)
                    && (maskRect.height() > 0)) {
                maskBitmap = Bitmap.createBitmap(maskRect.width(),
                        maskRect.height(), Bitmap.Config.ARGB_8888);

                LogUtil.log();
                LogUtil.log();

                if (maskCanvas == null) {
                    maskCanvas = new Canvas(maskBitmap);
                } else {
                    maskCanvas.setBitmap(maskBitmap);
                }

                if (maskDirty) {
                    maskDirty = false;
                }
            }

        }
    }

    private void updateHitRegion() {
        // Widening by one before rounding keeps the edge pixels inside the clip, since a region's
        // right and bottom are exclusive: bounds of 10.2 to 100.4 become a clip of 10 to 101.
        bounds.right += 1;
        bounds.bottom += 1;

        clipRegion.set(Math.round(bounds.left), Math.round(bounds.top),
                Math.round(bounds.right), Math.round(bounds.bottom));
        hitRegion.setPath(path, clipRegion);
    }

    /**
     * Touch coordinates are rounded to the nearest pixel before testing against the polygon
     * region, which exists only after updatePath2 has run with a usable border.
     */
    public final boolean containsPoint(float x, float y) {
        return hitRegion.contains(Math.round(x), Math.round(y));
    }

    /**
     * The post- calls apply after the existing transforms, in screen coordinates.
     * transformedBounds is always recomputed from originBounds through the whole matrix rather
     * than adjusted step by step.
     */
    final void translate(float dX, float dY) {
        mMatrix.postTranslate(dX, dY);
        transformedBounds.set(originBounds);
        mMatrix.mapRect(transformedBounds);
        LogUtil.log();
    }

    final void scale(float cale, float px, float py) {

        scale *= cale;
        scale = scale < minScale ? minScale : scale;

        mMatrix.postScale(cale, cale, px, py);
        transformedBounds.set(originBounds);
        mMatrix.mapRect(transformedBounds);

        LogUtil.log();
    }

    /**
     * The pivot is the center of the image's current screen bounds. The remainder keeps the stored
     * angle under 360 in size: 350 plus 20 stores 10. Afterwards, transformedBounds is the
     * axis-aligned box around the turned image.
     */
    public final void rotate(float angle) {
        rotation = (rotation + angle) % 360;
        mMatrix.postRotate(angle, transformedBounds.centerX(),
                transformedBounds.centerY());
        transformedBounds.set(originBounds);
        mMatrix.mapRect(transformedBounds);

        LogUtil.log();
    }

    /**
     * for gc
     */
    public final void release() {
        if (mMatrix != null) {
            mMatrix.reset();
            mMatrix = null;
        }

        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            drawable = null;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        if ((maskBitmap != null) && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }
}
