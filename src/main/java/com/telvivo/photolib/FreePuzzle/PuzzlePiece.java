/*
 * Holds one photo of the free-form collage together with the Matrix that places it and the
 * rectangles used to draw and touch it: bitmapRect for the scaled photo, borderRect for that plus
 * the border, and two handle squares at the bottom-right corner. The constructor builds per-piece
 * paths, paints and rects, creates the static paints on first use, then calls applyLayout.
 * applyLayout resets the matrix and rebuilds scale, offset and tilt from PuzzleLayoutHelper.
 * scale, rotate and rotateHandle then add post-transforms to the same matrix and update the rects
 * to match. release drops these objects and recycles the bitmap, so the piece cannot be
 * transformed afterwards.
 */
package com.telvivo.photolib.FreePuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import com.base.common.util.LogUtil;
import com.telvivo.photolib.util.DpUtil;
import com.telvivo.photolib.util.RectTransformUtil;
import com.brinelin.imageeditlibrary.editimage.util.DefaultBitmapLoader;

import java.util.Random;

/**
 * 描述：创建的拼图照片实体（包含位置，大小，生成的形状，边框等
 */
public final class PuzzlePiece {

    /**
     * Shared bitmap, loaded once; its size sets sourceRect.
     */
    static Bitmap templateBitmap = null;
    /**
     * The context.
     */
    Context context;


    /**
     * Source photo. Its width and height feed computeFitScale and the size of bitmapRect, and
     * release recycles it.
     */
    Bitmap bitmap;
    /**
     * 每个拼图照片的 对象
     */
    private BitmapDrawable bitmapDrawable;

    /**
     * width and height are set in applyLayout to the integer size of bitmapRect after scaling,
     * before any tilt is applied.
     */
    int width;
    private int height;
    /**
     * Top-left position in pixels used by applyLayout. It is first taken from applyOffsetPreset,
     * then replaced by baseX/baseY plus the helper offset when that offset has both coordinates
     * non-zero.
     */
    private int offsetX;
    private int offsetY;
    /**
     * baseX and baseY are added to the PuzzleLayoutHelper offset in applyLayout.
     */
    int baseX;
    int baseY;

    /**
     * Total photo scale. applyLayout sets it from computeFitScale, and each scale call multiplies
     * it.
     */
    float scaleFactor = 0f;

    float touchX;
    float touchY;


    /**
     * 控制位置的矩阵 目前是包含 位移、缩放、旋转
     */
    public Matrix matrix = new Matrix();
    // scale factor and angle of the current two-finger gesture (FreePuzzleView)
    float pivotX;
    float pivotY;
    // mirror states toggled from the piece dialog
    public boolean horizontalFlip;
    public boolean verticalFlip;

    /**
     * PuzzlePiece index
     */
    public final int index;

    /**
     * 当前拼图的相关边界
     */
    public RectF bitmapRect;

    /**
     * 拼接照片的边框z
     */
    RectF borderRect;
    RectF touchRect;

    public boolean selected = false;
    public boolean locked = false;
    /**
     * rotation in degrees.
     */
    public float rotation = 0f;

    Matrix inverseMatrix;


    Rect sourceRect;

    /**
     * Square of side 2 * handleMargin whose centre sits on the bottom-right corner of borderRect.
     * rotateHandleRect starts as a copy of it and is also turned with the piece.
     */
    RectF resizeHandleRect;

    RectF rotateHandleRect;

    /**
     * piece is highlighted.
     */
    boolean highlighted = false;


    float sizeHint;
    /**
     * piece initial size is based on the container size.
     * size is the smaller of both (width and height).
     */
    private float scaledWidth = 100f;
    private float scaledHeight = 100f;
    /**
     * Passed to computeFitScale, so the longer photo side starts at this many pixels.
     */
    float fitSize = 100f;


    /**
     * visible border size
     */
    float borderSize = 0f;

    /**
     * border paint
     */
    private Paint borderPaint;

    int shadowColor;
    float shadowDx;
    float shadowDy;
    float shadowRadius;

    /**
     * Built once in the constructor, from a still-empty bitmapRect and an identity matrix.
     */
    private Path boundsPath;
    private RectF pathBounds;
    private Region clipRegion;
    Path borderPath;
    Path selectionPath;
    Path rotatePath;

    /**
     * the containing view
     */
    private FreePuzzleView puzzleView;

    RectF tempRect;

    Matrix tempMatrix;
    RectF tempBounds;
    /**
     * drawing canvas.
     */
    Canvas canvas;
    Bitmap pieceBitmap;
    BitmapDrawable placeholderDrawable;
    /**
     * white placeholder bitmap
     */
    Bitmap placeholderBitmap;

    /**
     * Area the layout is computed against. applyLayout does nothing until this holds a non-empty
     * rect.
     */
    Rect containerRect;

    // Drawing Objects (shared for all pieces)
    static Paint srcInPaint;
    static Paint shadowPaint;
    static Paint bitmapPaint;
    static Paint clearPaint;
    private static Paint dstInPaint;

    /**
     * Half the side of the handle squares. It is static and is reset to 10 dp by every
     * constructor.
     */
    static int handleMargin;
    static PaintFlagsDrawFilter drawFilter;


    /**
     * puzzleView must be non-null, because its context is read before anything else and is used
     * for resources, dp conversion and template loading.
     */
    public PuzzlePiece(FreePuzzleView puzzleView, Bitmap bitmap, int index, int layoutMode) {

        this.puzzleView = puzzleView;
        this.context = this.puzzleView.getContext();
        this.bitmap = bitmap;
        this.bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);

        this.index = index;

        bitmapRect = new RectF();
        borderRect = new RectF();
        touchRect = new RectF();

        if (templateBitmap == null) {
            templateBitmap = DefaultBitmapLoader.loadBitmap(context);
        }
        sourceRect = new Rect(0, 0, templateBitmap.getWidth(), templateBitmap.getHeight());

        handleMargin = Math.round(DpUtil.dpToPx(this.context.getApplicationContext(), 10));
        // bitmapRect is still empty here, so both handles start as a square centred on (0, 0).
        // applyLayout moves them once the layout is known.
        resizeHandleRect =
                new RectF(bitmapRect.right - handleMargin, bitmapRect.bottom - handleMargin,
                        bitmapRect.right + handleMargin, bitmapRect.bottom + handleMargin);
        rotateHandleRect = new RectF(resizeHandleRect);

        // setup paint
        if (null == bitmapPaint) {
            bitmapPaint = new Paint();
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setDither(true);
        }
        // border
        borderPaint = new Paint(bitmapPaint);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.RED);
        borderPaint.setStrokeWidth(3);

        // shadow
        shadowColor = Color.parseColor("#888888");
        shadowDx = 0;
        shadowDy = 0;
        shadowRadius = 20;

        // The shadow layer takes the values of whichever piece creates shadowPaint first.
        if (null == shadowPaint) {
            shadowPaint = new Paint(bitmapPaint);
            shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }

        if (null == srcInPaint) {
            srcInPaint = new Paint(bitmapPaint);
            srcInPaint.setColor(0xFFFFFFFF);
            srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        if (null == dstInPaint) {
            dstInPaint = new Paint(bitmapPaint);
            dstInPaint.setColor(0xFFFFFFFF);
            dstInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
        if (null == clearPaint) {
            clearPaint = new Paint(bitmapPaint);
            clearPaint.setStyle(Paint.Style.STROKE);
            clearPaint.setStrokeWidth(1);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        if (null == drawFilter) {
            drawFilter =
                    new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }

        // region
        boundsPath = new Path();
        // Because the matrix is still identity and bitmapRect is empty, the path, its bounds and
        // the clip region all start at zero size.
        boundsPath.addRect(bitmapRect, Path.Direction.CCW);
        boundsPath.transform(matrix);

        pathBounds = new RectF();
        boundsPath.computeBounds(pathBounds, true);

        clipRegion = new Region();
        clipRegion.setPath(boundsPath,
                new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right,
                        (int) pathBounds.bottom));

        // drawing paths
        borderPath = new Path();
        selectionPath = new Path();
        rotatePath = new Path();

        // placeholderBitmap is an instance field, so each new piece creates its own 50x50 white
        // bitmap and drawable here.
        if (null == placeholderBitmap) {
            placeholderBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            placeholderBitmap.eraseColor(Color.parseColor("#ffffff"));
            placeholderDrawable = new BitmapDrawable(context.getResources(), placeholderBitmap);
        }

        /**
         * 根据布局方式生成对应方式
         */
        applyLayout(layoutMode);
    }

    /**
     * Rebuilds the placement from scratch. It resets the matrix and rotation, scales the photo so
     * its longer side equals fitSize, picks an offset, moves the rects and handles there, then
     * tilts the piece. Example: a 1000x1500 container in mode 2 gives 500x750 and fitSize 500, so
     * a 1000x800 photo gets scale 0.5 and a 500x400 bitmapRect. Mode 1 uses 0.6 instead, giving
     * fitSize 600. Returns early with nothing changed while containerRect is null or has zero
     * width or height.
     */
    public void applyLayout(int layoutMode) {
        if (containerRect == null || containerRect.width() == 0 || containerRect.height() == 0) {
            LogUtil.log();
            return;
        }

        float mProportion = 0.5f;
        if (layoutMode == 1) {
            mProportion = 0.6f;
        }

        scaledWidth = (float) (containerRect.width() * mProportion);
        scaledHeight = (float) (containerRect.height() * mProportion);

        fitSize = (scaledWidth < scaledHeight ? scaledWidth : scaledHeight);

        // The reset must come before postScale so that scale, translate and rotate apply in that
        // order to the photo's own coordinates. Without it they would stack on the previous
        // layout.
        matrix.reset();
        rotation = 0f;

        scaleFactor = PuzzleLayoutHelper.computeFitScale(bitmap, fitSize);
        matrix.postScale(scaleFactor, scaleFactor);
        LogUtil.log();

        // The dp presets are the fallback position. They stay in effect only when the helper
        // offset below has a zero x or y, as for an unknown mode or an index without a table
        // entry. Indexes above 8 keep whatever offsetX and offsetY held before.
        applyOffsetPreset(index);

        PointF offset = PuzzleLayoutHelper.computeOffset(containerRect, index, layoutMode);

        if (offset != null && offset.x != 0 && offset.y != 0) {
            offsetX = (int) (baseX + offset.x);
            offsetY = (int) (baseY + offset.y);

            // diffOffset is 15 dp in pixels. It serves both as the margin to the right edge and as
            // the range of the random shift.
            int diffOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    15,
                    context.getResources()
                            .getDisplayMetrics());

            Random rnd = new Random();
            bitmap.getHeight();

            //水平方向随机偏离
            if (offsetX + bitmap.getWidth() * scaleFactor + diffOffset >= containerRect.right) {
                LogUtil.log();
                float diffX = offsetX + bitmap.getWidth() * scaleFactor + diffOffset -
                        containerRect.right
                        + rnd.nextInt(diffOffset * 2);
                offsetX = (int) (offsetX - diffX);
            }

            LogUtil.log();
        }

        // Translating after the scale puts the scaled photo's top-left at (offsetX, offsetY) in
        // container pixels.
        matrix.postTranslate(offsetX, offsetY);

        bitmapRect.set(offsetX, offsetY, offsetX + (int) (bitmap.getWidth() * scaleFactor),
                offsetY + (int) (bitmap.getHeight() * scaleFactor));
        //边界和原图区域都取放大后位图的区域
        borderRect.set(bitmapRect);

        resizeHandleRect.set(bitmapRect.right - handleMargin, bitmapRect.bottom - handleMargin,
                bitmapRect.right + handleMargin, bitmapRect.bottom + handleMargin);
        rotateHandleRect.set(resizeHandleRect);

        // Re-grows borderRect by the current border size and places both handles at its corner
        // while rotation is still 0.
        setBorderSize(borderSize);

        width = (int) (bitmapRect.width());
        height = (int) (bitmapRect.height());

        LogUtil.log();
        LogUtil.log();

        // The tilt goes through rotate so that the matrix, the rects and the rotate handle turn
        // together.
        float rotateAngle = PuzzleLayoutHelper.computeRotation(index, layoutMode);
        if (rotateAngle != 0) {
            rotate(rotateAngle);
        }

    }

    /**
     * 设置边框的大小
     * @param size
     */
    public void setBorderSize(float size) {

        LogUtil.log();
        // Grows borderRect outward from bitmapRect by size on each side, so size 10 turns a 100x80
        // bitmapRect into a 120x100 border. Both handles are then moved so their centres sit on
        // the border's bottom-right corner. The rotate handle is also turned about the photo
        // centre by the current rotation.
        borderSize = size;
        borderRect.left = bitmapRect.left - borderSize;
        borderRect.top = bitmapRect.top - borderSize;
        borderRect.right = bitmapRect.right + borderSize;
        borderRect.bottom = bitmapRect.bottom + borderSize;
        resizeHandleRect.offsetTo(borderRect.right - handleMargin, borderRect.bottom - handleMargin);
        rotateHandleRect.offsetTo(borderRect.right - handleMargin,
                borderRect.bottom - handleMargin);
        RectTransformUtil.rotate(rotateHandleRect, bitmapRect.centerX(),
                bitmapRect.centerY(),
                rotation);
    }

    /**
     * Sets offsetX and offsetY to a fixed dp position for indexes 0 to 8, converted through
     * DpUtil.dpToPx and truncated to int. Other indexes leave both fields unchanged. Does nothing
     * once release has cleared context.
     */
    private void applyOffsetPreset(int index) {
        if(context == null){
            return;
        }
        switch (index) {
            case 0:
                offsetX = (int) DpUtil.dpToPx(context, 120);
                offsetY = (int) DpUtil.dpToPx(context, 160);
                break;
            case 1:
                offsetX = (int) DpUtil.dpToPx(context, 10);
                offsetY = (int) DpUtil.dpToPx(context, 10);
                break;
            case 2:
                offsetX = (int) DpUtil.dpToPx(context, 60);
                offsetY = (int) DpUtil.dpToPx(context, 190);
                break;
            case 3:
                offsetX = (int) DpUtil.dpToPx(context, 220);
                offsetY = (int) DpUtil.dpToPx(context, 200);
                break;
            case 4:
                offsetX = (int) DpUtil.dpToPx(context, 160);
                offsetY = (int) DpUtil.dpToPx(context, 30);
                break;
            case 5:
                offsetX = (int) DpUtil.dpToPx(context, 0);
                offsetY = (int) DpUtil.dpToPx(context, 240);
                break;
            case 6:
                offsetX = (int) DpUtil.dpToPx(context, 220);
                offsetY = (int) DpUtil.dpToPx(context, 0);
                break;
            case 7:
                offsetX = (int) DpUtil.dpToPx(context, 160);
                offsetY = (int) DpUtil.dpToPx(context, 260);
                break;
            case 8:
                offsetX = (int) DpUtil.dpToPx(context, 90);
                offsetY = (int) DpUtil.dpToPx(context, 60);
                break;
            default:

                break;
        }

        offsetX = Math.round(offsetX);
        offsetY = Math.round(offsetY);
    }

    /**
     * Multiplies the stored scaleFactor, so 0.5 followed by scale(2) gives 1.0. Post-scales the
     * matrix about the current centre of bitmapRect so the photo grows in place, scales both rects
     * through RectTransformUtil, and moves the handles to the new border corner.
     */
    public void scale(float scaleFactor) {
        this.scaleFactor *= scaleFactor;
        matrix.postScale(scaleFactor, scaleFactor, bitmapRect.centerX(), bitmapRect.centerY());

        // transform bounds
        RectTransformUtil.scale(bitmapRect, scaleFactor);
        RectTransformUtil.scale(borderRect, scaleFactor);

        // move handles
        resizeHandleRect.offsetTo(borderRect.right - handleMargin, borderRect.bottom - handleMargin);
        rotateHandleRect.offsetTo(borderRect.right - handleMargin, borderRect.bottom - handleMargin);
    }

    public void rotate(float angleInDegree) {
        // Java's remainder keeps the sign, so rotation stays within (-360, 360): 355 + 10 gives 5,
        // and -355 - 10 gives -5.
        rotation = (rotation + angleInDegree) % 360;
        // The matrix and the rotate handle turn about the centre of bitmapRect before bitmapRect
        // itself is passed to RectTransformUtil.rotate. borderRect turns about its own centre.
        matrix.postRotate(angleInDegree, bitmapRect.centerX(), bitmapRect.centerY());
        RectTransformUtil.rotate(rotateHandleRect, bitmapRect.centerX(), bitmapRect.centerY(),
                angleInDegree);

        RectTransformUtil.rotate(bitmapRect, bitmapRect.centerX(), bitmapRect.centerY(),
                angleInDegree);
        RectTransformUtil.rotate(borderRect, borderRect.centerX(), borderRect.centerY(), angleInDegree);
    }

    /**
     * Makes the same matrix turn and rotation update as rotate. bitmapRect and borderRect are left
     * as they are, and only the rotate handle moves with the piece.
     */
    public void rotateHandle(float degree) {
        rotation = (rotation + degree) % 360;
        matrix.postRotate(degree, bitmapRect.centerX(), bitmapRect.centerY());
        RectTransformUtil.rotate(rotateHandleRect, bitmapRect.centerX(),
                bitmapRect.centerY(), degree);
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
        }
    }

    /**
     * Resets and clears the matrix, clears the context, rects, bounds path, border paint and clip
     * region, and recycles the photo unless it is already recycled. Afterwards, scale, rotate and
     * applyLayout would dereference the cleared matrix or rects. The caller must also stop drawing
     * the bitmap it passed in.
     */
    public void release() {
        if (matrix != null) {
            matrix.reset();
            matrix = null;
        }
        context = null;

        bitmapRect = null;
        borderRect = null;
        resizeHandleRect = null;
        rotateHandleRect = null;

        boundsPath = null;

        borderPaint = null;
        clipRegion = null;
        pathBounds = null;

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
