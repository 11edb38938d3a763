/*
 * Places a mask shape over a loaded photo and lets the user drag, pinch and twist it. By default
 * the photo shows sharp inside the shape over a box-blurred copy, and useBlurred swaps the two.
 * setSrcPath must run first: it loads the source and mask, fits the mask into the image with
 * updateMatrix, blurs a copy and composes the first frame. drawBlur draws the mask through the
 * shared matrix into the image-sized canvasBitmap and multiplies a photo over it, so only the
 * mask's area keeps pixels. onLayout stores the view-to-image scale that onTouchEvent uses to turn
 * finger motion into matrix changes.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import utils.BitmapLoader;
import utils.RectUtils;

import com.base.common.util.ImageUtils;
import com.base.common.util.LogUtil;

import image.beauty.com.colordemo.R;

import java.io.File;

/**
 * 模糊效果图
 */
public class BlurView extends View {
    /**
     * srcBitmap is the upright photo and blurBitmap its blurred copy. maskBitmap is the shape
     * drawn through matrix, and maskAlphaBitmap is its alpha channel for the shade. canvasBitmap
     * is the image-sized composite that drawBlur rebuilds.
     */
    public Bitmap srcBitmap, blurBitmap, maskBitmap, canvasBitmap, maskAlphaBitmap;

    /**
     * destRect is where image-sized bitmaps are stretched inside the view; onLayout fills it.
     */
    public Rect tempRect, destRect;
    /**
     * A single canvas, rebound to canvasBitmap whenever drawBlur allocates a new one.
     */
    private Canvas canvas = new Canvas();
    public int imageWidth, imageHeight;
    private float touchX, touchY;
    /**
     * Maps mask pixels to image pixels; updateMatrix sets it and each gesture then changes it in
     * place.
     */
    private Matrix matrix;
    /**
     * Read only by updateMatrix. The value -1 mirrors the mask horizontally; any other non-zero
     * value shrinks the mask to 80% and rotates it by that many degrees.
     */
    public float rotation;
    private Paint paint = new Paint();
    /**
     * View pixels per image pixel, set by onLayout; onTouchEvent divides touch coordinates by it.
     */
    private float scale;
    private final String TAG = "BlurView";
    private PaintFlagsDrawFilter drawFilter;
    private int offsetX, offsetY, right, bottom;
    /**
     * Axis-aligned box of the mask in image coordinates. It follows drags and pinches but not
     * rotation, and its centre is the pivot for both scaling and rotating.
     */
    private RectF bitmapRect;
    public int maskWidth, maskHeight;
    /**
     * Finger spacing and angle at the previous two-finger event, so each move applies only the
     * change since then.
     */
    private float oldDistance, oldDegree;
    private PointF midPoint;
    /**
     * MULTIPLY keeps a pixel only where both layers have alpha and multiplies their colours.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
    /**
     * pointerDown stays true from the moment a second finger lands until the last finger lifts.
     */
    private boolean pointerDown = false, needsRedraw = false;
    private int scaleLevel = 0;
    public boolean useBlurred = false;
    /**
     * The box-blur radius used for the background copy; normalRadius is the BlurMaskFilter radius
     * of the shade.
     */
    private int radius = 67;
    private int normalRadius = 10;
    private boolean drawShade = false;
    public int lastRectSize;

    public BlurView(Context context) {
        super(context);
        init();
    }

    public BlurView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlurView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns with nothing changed when the file is missing; otherwise replaces all state, so any
     * earlier drag, pinch or rotation is lost.
     */
    public void setSrcPath(String srcPath) {
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            return;
        }

        srcBitmap = BitmapLoader.loadBitmap(getContext(), srcPath);
        // The EXIF orientation is applied only to the bitmap; the rotation field that steers the
        // mask is untouched.
        int rotation = ImageUtils.getExifRotation(srcPath);
        srcBitmap = ImageUtils.rotateBitmap(rotation, srcBitmap);
        imageWidth = srcBitmap.getWidth();
        imageHeight = srcBitmap.getHeight();
        LogUtil.log();
        LogUtil.log();
        paint.setDither(true);
        paint.setAntiAlias(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        // Decoded at resource size; updateMatrix then scales the mask to the image.
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shade_1);
        maskAlphaBitmap = maskBitmap.extractAlpha();

        maskWidth = maskBitmap.getWidth();
        maskHeight = maskBitmap.getHeight();
        bitmapRect = new RectF();
        destRect = new Rect();
        matrix = new Matrix();
        // updateMatrix needs bitmapRect and matrix, which is why they are created just before it.
        updateMatrix();
        getBlurBitmap();


        // Composes before layout; the layout pass that requestLayout triggers then sets destRect
        // and scale for drawing and touches.
        drawBlur();
        requestLayout();
        invalidate();
    }

    /**
     * Takes effect only when getBlurBitmap next runs; the current blurred copy stays until then.
     */
    public void setRadio(int radio) {
        this.radius = radio;
    }

    /**
     * Recycles the previous copy before replacing it, so a caller still holding the old blurBitmap
     * must not draw it. If blur runs out of memory, blurBitmap becomes null and drawBlur then
     * leaves canvasBitmap empty.
     */
    public void getBlurBitmap() {
        if (srcBitmap == null) return;
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
        blurBitmap = blur(srcBitmap, radius);
    }

    /**
     * drawBlur reads this value on its next call.
     */
    public void setNormal(int radio) {
        this.normalRadius = radio;
    }

    /**
     * drawBlur reads this flag on its next call; the shade shows only when maskAlphaBitmap exists.
     */
    public void setDrawShade(boolean drawShade) {
        this.drawShade = drawShade;
    }

    /**
     * Each call redoes the whole mask-and-multiply sequence on a cleared or fresh buffer, so
     * gesture changes only appear after it runs.
     */
    public final void drawBlur() {
        if (imageWidth <= 0 || imageHeight <= 0) return;
        // 创建结果图像
        if (canvasBitmap == null || canvasBitmap.getWidth() != imageWidth
                || canvasBitmap.getHeight() != imageHeight) {
            try {
                canvasBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(canvasBitmap);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        } else {
            // Clearing is needed because MULTIPLY reads the pixels already present; pixels left
            // from the previous mask position would otherwise survive.
            canvasBitmap.eraseColor(0);
        }

        if (maskBitmap != null && blurBitmap != null) {
            // Bitmap filtering smooths the mask when the matrix scales or rotates it.
            canvas.setDrawFilter(drawFilter);
            if (drawShade) {
                // The shade is the mask's alpha drawn in black with a blurred edge beneath the
                // mask, so it spreads past the mask's outline.
                if (maskAlphaBitmap != null) {
                    paint.setColor(Color.BLACK);
                    paint.setMaskFilter(new BlurMaskFilter(normalRadius, BlurMaskFilter.Blur.NORMAL));
                    canvas.drawBitmap(maskAlphaBitmap, matrix, paint);
                    // The filter is cleared so the mask and photo drawn next keep sharp edges.
                    paint.setMaskFilter(null);
                }
            }
            // The mask fixes the shape: inside it the multiplied photo keeps pixels, and outside
            // it canvasBitmap stays transparent.
            canvas.drawBitmap(maskBitmap, matrix, paint);
            paint.setXfermode(xfermode);
            // This is the inverse of onDraw's background choice. With useBlurred false, the sharp
            // photo fills the shape over a blurred background; with it true, the blurred copy
            // fills the shape over the sharp photo.
            if (!useBlurred) {
                // Drawn at (0,0) without the matrix because the photo and canvasBitmap share the
                // image's size.
                canvas.drawBitmap(srcBitmap, 0, 0, paint);
            } else {
                canvas.drawBitmap(blurBitmap, 0, 0, paint);
            }
            // Reset so later draws with this paint blend normally.
            paint.setXfermode(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dividing by the view-to-image scale turns distances into image pixels. The destRect
        // offset stays in the coordinates but cancels in the deltas, spacing and angles used
        // below.
        event.setLocation(event.getX() / scale, event.getY() / scale);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Start of a drag; each move adds the distance from this point and then moves the
                // point.
                touchX = event.getX();
                touchY = event.getY();
                break;
            // A second finger switches moves from dragging to pinching and rotating, and records
            // the starting spacing and angle.
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDown = true;
                oldDistance = spacing(event);
                oldDegree = degree(event);
                midPoint = new PointF((event.getX(0) + event.getX(1)) * 0.5f,
                        (event.getY(0) + event.getY(1)) * 0.5f);
                break;
            // Only the last finger lifting clears pointerDown. After one of two fingers lifts,
            // moves have fewer than two pointers and change nothing until all fingers are up.
            case MotionEvent.ACTION_UP:
                pointerDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only moves set this flag, so down and up events do not recompose.
                needsRedraw = true;
                if (!pointerDown) {
                    if (bitmapRect != null) {
                        // The box and the matrix take the same shift, so the box keeps matching
                        // the mask.
                        bitmapRect.offset(event.getX() - touchX, event.getY() - touchY);
                    }
                    if (matrix != null) {
                        matrix.postTranslate(event.getX() - touchX, event.getY() - touchY);
                    }
                    touchX = event.getX();
                    touchY = event.getY();
                } else {
                    if (bitmapRect != null && event.getPointerCount() >= 2) {
                        float newDistance = spacing(event);
                        // Whole number of mask widths that fit in the box. For example, a
                        // 400-pixel mask gives 2 in a 1000-pixel box and 3 in a 1300-pixel box.
                        scaleLevel = (int) bitmapRect.width() / maskBitmap.getWidth();
                        float scale = newDistance / oldDistance;
                        // Once the level is above 2, only shrinking applies: a pinch in (scale
                        // below 1) resets the level and goes through, while a spread is ignored.
                        // oldDistance still advances in both cases.
                        if (scale < 1 && scaleLevel > 2) {
                            scaleLevel = 0;
                        }
                        if (scaleLevel <= 2) {
                            // The box and matrix scale about the same centre, so the box keeps
                            // bounding the unrotated mask.
                            RectUtils.scaleRect(bitmapRect, scale);
                            matrix.postScale(scale, scale, bitmapRect.centerX(), bitmapRect.centerY());
                        }
                        oldDistance = newDistance;
                    }
                    if (bitmapRect != null && event.getPointerCount() >= 2) {
                        float newDegree = degree(event);
                        // Degrees the finger line has turned since the last move; only the matrix
                        // turns, while bitmapRect stays axis-aligned.
                        float rotate = newDegree - oldDegree;
                        matrix.postRotate(rotate, bitmapRect.centerX(), bitmapRect.centerY());
                        oldDegree = newDegree;
                    }
                }
                // Clears a shared static flag on each move.
                if (ImageUtils.needRefresh) {
                    ImageUtils.needRefresh = false;
                }
                break;
        }
        // canvasBitmap is recomposed with the new matrix before the redraw, because onDraw only
        // stretches existing buffers.
        if (needsRedraw) {
            needsRedraw = false;
            drawBlur();
            invalidate();
        }
        // Always consumes the event, so later events of the same gesture keep arriving.
        return true;
    }

    /**
     * Straight-line distance between the first two pointers. Callers check for two pointers first,
     * except at ACTION_POINTER_DOWN, which always has at least two.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0; atan2 also
     * handles a vertical line where delta_x is zero.
     */
    private static float degree(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * lastRectSize holds whichever of height or width was asked for last.
     */
    public final int getRectHeight() {
        lastRectSize = Math.abs(destRect.bottom - destRect.top);
        return lastRectSize;
    }

    public final int getRectWidth() {
        lastRectSize = Math.abs(destRect.right - destRect.left);
        return lastRectSize;
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Fits the mask inside the image, centred and as large as possible with its aspect ratio kept.
     * For example, a 1200x800 image and a 400x400 mask give scale 2 and an 800x800 box from
     * (200,0) to (1000,800). Needs imageWidth, maskWidth, bitmapRect and matrix set, as setSrcPath
     * arranges.
     */
    public final void updateMatrix() {
        float scaleX = (float) imageWidth / maskWidth;
        float scaleY = (float) imageHeight / maskHeight;
        float scale = scaleX < scaleY ? scaleX : scaleY;
        int targetWidth = (int) (maskWidth * scale);
        int targetHeight = (int) (maskHeight * scale);
        offsetX = (imageWidth - targetWidth) / 2;
        offsetY = (imageHeight - targetHeight) / 2;
        right = offsetX + targetWidth;
        bottom = offsetY + targetHeight;
        bitmapRect.set(offsetX, offsetY, right, bottom);
        // 初始化变换矩阵
        matrix.reset();
        // Translating first and then scaling about the box corner keeps that corner fixed. Mask
        // pixel (400,400) goes to (600,400), then to (200+800, 0+800) = (1000,800).
        matrix.postTranslate(bitmapRect.left, bitmapRect.top);
        matrix.postScale(scale, scale, bitmapRect.left, bitmapRect.top);
        if (rotation != 0) {
            // Here -1 acts as a mirror flag, not as a one-degree turn.
            if (rotation == -1f) {
                matrix.postScale(-1f, 1f, bitmapRect.centerX(), bitmapRect.centerY());
            } else {
                // Shrinks and then rotates, both about the box centre, so the centre stays where
                // the fit put it; bitmapRect still describes the unshrunk box.
                matrix.postScale(0.8f, 0.8f, bitmapRect.centerX(), bitmapRect.centerY());
                matrix.postRotate(rotation, bitmapRect.centerX(), bitmapRect.centerY());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bitmaps are stretched from image size to destRect, and filtering smooths that
        // resampling.
        canvas.setDrawFilter(drawFilter);
        // The background is the opposite photo from the one drawBlur put in the shape;
        // canvasBitmap, transparent outside the mask, goes on top.
        if (!useBlurred) {
            if (blurBitmap != null)
                canvas.drawBitmap(blurBitmap, null, destRect, null);
        } else {
            if (srcBitmap != null)
                canvas.drawBitmap(srcBitmap, null, destRect, null);
        }
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, null, destRect, null);
        }
    }

    /**
     * The picture as onDraw shows it, at the image's own size; null before a photo is loaded.
     */
    public Bitmap getResultBitmap() {
        // Allocates a new bitmap on every call. canvasBitmap reflects the last drawBlur, so
        // settings changed since then show only after drawBlur runs again.
        if (canvasBitmap == null || blurBitmap == null) return null;
        Bitmap result = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        resultCanvas.drawBitmap(useBlurred ? srcBitmap : blurBitmap, 0, 0, null);
        resultCanvas.drawBitmap(canvasBitmap, 0, 0, null);
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before a photo is loaded there is nothing to fit, and scale keeps its previous value.
        if (imageWidth <= 0 || imageHeight <= 0) return;
        int viewWidth = right - left;
        int viewHeight = bottom - top;
        float scaleX = (float) viewWidth / imageWidth;
        float scaleY = (float) viewHeight / imageHeight;
        // Contain-fit of the image into the view. For example, a 1080x1920 view and a 4000x3000
        // image give scale 0.27, a 1080x810 area and destTop (1920-810)/2 = 555.
        scale = scaleX < scaleY ? scaleX : scaleY;
        int targetWidth = (int) (imageWidth * scale);
        int targetHeight = (int) (imageHeight * scale);
        int destLeft = (viewWidth - targetWidth) / 2;
        int destTop = (viewHeight - targetHeight) / 2;
        destRect.set(destLeft, destTop, targetWidth + destLeft, targetHeight + destTop);
    }

    /**
     * Box-blurs a same-sized copy with the horizontal pass run twice. The first pass blurs rows
     * and writes them transposed; the second, with width and height swapped, blurs the original
     * columns and transposes back. Returns null if a buffer cannot be allocated.
     */
    private static Bitmap blur(Bitmap sentBitmap, int radius) {
        int w = sentBitmap.getWidth();
        int h = sentBitmap.getHeight();

        int[] currentPixels;
        int wh = w * h;

        try {
            currentPixels = new int[wh];
            int[] transformedPixels = new int[wh];
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            sentBitmap.getPixels(currentPixels, 0, w, 0, 0, w, h);
            // With repeat at 0 the loop runs once; each extra repeat adds another full
            // row-and-column pass.
            int repeat = 0;
            for (int i = 0; i <= repeat; i++) {
                blurPass(currentPixels, transformedPixels, w, h, radius);
                blurPass(transformedPixels, currentPixels, h, w, radius);
            }
            bitmap.setPixels(currentPixels, 0, w, 0, 0, w, h);

            return bitmap;
        } catch (OutOfMemoryError oom) {
            return null;
        }
    }

    // one horizontal box-blur pass; the result is written transposed
    private static void blurPass(int[] src, int[] dst, int w, int h, int radius) {
        // Keeps a running sum per channel over a window of 2*radius+1 pixels, adding the pixel
        // that enters and dropping the one that leaves at each step.
        int wm = w - 1;
        int div = radius * 2 + 1;
        // precalculate the divisions
        int[] dv = new int[256 * div];
        // The largest window sum is 255*div, so 256*div entries cover every sum. For example,
        // radius 67 gives div 135 and 34,560 entries.
        for (int i = 0; i < 256 * div; i++) {
            dv[i] = (i / div);
        }

        int yi = 0;

        // loop through pixels
        for (int y = 0; y < h; y++) {
            int sumR = 0;
            int sumG = 0;
            int sumB = 0;
            int sumA = 0;
            // The first window spans -radius to radius; clamping makes pixel 0 count radius+1
            // times, so edges repeat their end pixel.
            for (int i = -radius; i <= radius; i++) {
                int pixel = src[yi + clamp(i, wm)];
                sumA += (pixel >> 24) & 0xFF;
                sumR += (pixel >> 16) & 0xFF;
                sumG += (pixel >> 8) & 0xFF;
                sumB += pixel & 0xFF;
            }

            // Row y, column x is written to index x*h + y, which is row x of the transposed image;
            // pi therefore steps by h per column.
            int pi = y;

            for (int x = 0; x < w; x++) {
                // calculate pixel
                dst[pi] = (dv[sumA] << 24) | (dv[sumR] << 16) | (dv[sumG] << 8) | dv[sumB];

                // After writing x, the window moves from [x-radius, x+radius] to [x-radius+1,
                // x+radius+1], so it gains pixel x+radius+1 and loses x-radius, each clamped to
                // the row.
                int pixel1 = x + radius + 1;
                if (pixel1 > wm) {
                    pixel1 = wm;
                }
                int pixel2 = x - radius;
                if (pixel2 < 0) {
                    pixel2 = 0;
                }
                int added = src[yi + pixel1];
                int removed = src[yi + pixel2];

                // Alpha is shifted before masking because the top byte carries the sign. For the
                // other channels, masking first leaves an exact multiple of the channel unit, so
                // the signed shift yields the change.
                sumA += ((added >> 24) & 0xFF) - ((removed >> 24) & 0xFF);
                sumR += ((added & 0xFF0000) - (removed & 0xFF0000)) >> 16;
                sumG += ((added & 0x00FF00) - (removed & 0x00FF00)) >> 8;
                sumB += (added & 0x0000FF) - (removed & 0x0000FF);

                pi += h;
            }
            // Moves yi to the start of the next source row.
            yi += w;
        }
    }

    /**
     * Bounds value to 0..max; only the first window of each row uses it.
     */
    private static int clamp(int value, int max) {
        int clamped = 0;
        if (value < 0) {
            clamped = 0;
        } else if (value > max) {
            clamped = max;
        } else {
            clamped = value;
        }
        return clamped;
    }
}
