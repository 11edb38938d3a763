/*
 * Places a mask shape with a decorative frame over a loaded photo and lets the user drag, pinch
 * and twist it. By default the colour photo shows inside the shape over a grayscale copy, and
 * useCover swaps the two. setSrcPath loads the source, mask and frame, fits the mask inside the
 * image with a margin, builds the grayscale copy and composes the first frame. drawSplash
 * multiplies a photo over the mask in the image-sized canvasBitmap, then draws the frame and any
 * overlayBitmap through the same matrix. onLayout stores the scale that onTouchEvent needs, and
 * every touch event recomposes.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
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

public class SplashView extends View {

    /**
     * coverBitmap is the grayscale copy and frameBitmap is drawn over the shape. overlayBitmap is
     * assigned from outside and drawn last through the mask's matrix whenever it exists and is not
     * recycled.
     */
    public Bitmap srcBitmap, coverBitmap, maskBitmap, overlayBitmap, canvasBitmap, frameBitmap;
    public Rect destRect, tempRect;
    private Canvas canvas = new Canvas();
    public int imageWidth, imageHeight;
    private float touchX, touchY;
    private Matrix matrix;
    /**
     * Read only by updateMatrix. The value -1 mirrors the mask; other non-zero values shrink it to
     * 80% and rotate it by that many degrees.
     */
    public float rotation;
    private Paint paint = new Paint();
    private float scale;
    private final String TAG = "SplashView";
    private PaintFlagsDrawFilter drawFilter;
    private int offsetX, offsetY, right, bottom;
    /**
     * Unrotated box of the mask in image coordinates; it tracks drags and pinches and supplies the
     * pivot for scaling and rotating.
     */
    private RectF bitmapRect;
    public int maskWidth, maskHeight;
    private float oldDistance, oldDegree;
    private PointF midPoint;
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
    private boolean pointerDown = false;
    private int scaleLevel = 0;
    public boolean useCover = false;
    public int lastRectSize;


    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns with nothing changed when the file is missing; otherwise rebuilds all state and
     * discards earlier gestures.
     */
    public void setSrcPath(String srcPath) {
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            return;
        }

        srcBitmap = BitmapLoader.loadBitmap(getContext(), srcPath);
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
        // Decoded at resource size; updateMatrix then scales it to the image.
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_2);

        maskWidth = maskBitmap.getWidth();
        maskHeight = maskBitmap.getHeight();
        bitmapRect = new RectF();
        matrix = new Matrix();
        updateMatrix();

        // The frame shares the mask's matrix, so it stays aligned with the shape through every
        // gesture.
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame_2);
        getCoverBitmap();

        drawSplash();
        // onLayout, run by the layout pass that requestLayout triggers, fills destRect. Until an
        // image size is known, onLayout returns early.
        destRect = new Rect();
        requestLayout();
        invalidate();
    }

    // builds a grayscale copy of the source image
    private void getCoverBitmap() {
        if (srcBitmap == null) return;
        if (coverBitmap != null) {
            coverBitmap.recycle();
        }
        Bitmap bmp = srcBitmap;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < height; i++) {
            for (int k = 0; k < width; k++) {
                int index = width * i + k;
                int grey = pixels[index];
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // Weighted luminance: red 200, green 100 and blue 50 give 60 + 59 + 5.5, truncated
                // to 124. The weights sum to 1, so the result never exceeds 255.
                grey = (int) ((double) red * 0.3 + (double) green * 0.59 + (double) blue * 0.11);
                // Source alpha is dropped, so every grey pixel is fully opaque.
                grey = (0xFF000000 | (grey << 16) | (grey << 8) | grey);
                pixels[index] = grey;
            }
        }
        Bitmap grayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        grayBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // Extracting at the source's own width and height keeps the cover the same size as
        // srcBitmap. drawSplash relies on that when it draws either one at (0,0).
        coverBitmap = ThumbnailUtils.extractThumbnail(grayBitmap, width, height);
    }

    /**
     * Reuses canvasBitmap when its size still matches and clears it, otherwise allocates one. It
     * then draws mask, multiplied photo, frame and overlay in that order, each covering the layers
     * before it.
     */
    public final void drawSplash() {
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
            // Clearing is needed because MULTIPLY reads the pixels already present; leftovers from
            // the previous mask position would remain.
            canvasBitmap.eraseColor(0);
        }

        if (maskBitmap != null && coverBitmap != null) {
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(maskBitmap, matrix, paint);
            paint.setXfermode(xfermode);
            // The inverse of onDraw's background: by default the colour photo fills the shape over
            // the grey background.
            if (!useCover) {
                canvas.drawBitmap(srcBitmap, 0, 0, paint);
            } else {
                canvas.drawBitmap(coverBitmap, 0, 0, paint);
            }
            if (frameBitmap != null) {
                // A null paint makes the frame blend normally even though paint still holds the
                // multiply mode.
                canvas.drawBitmap(frameBitmap, matrix, null);
            }
            paint.setXfermode(null);
        }

        // Drawn even when the mask or cover is missing.
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            canvas.drawBitmap(overlayBitmap, matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Turns touches into image pixels; the destRect offset stays in but cancels in the deltas,
        // spacing and angles.
        event.setLocation(event.getX() / scale, event.getY() / scale);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDown = true;
                oldDistance = spacing(event);
                oldDegree = degree(event);
                midPoint = new PointF((event.getX(1) + event.getX(0)) / 2, (event.getY(1)
                        + event.getY(0)) / 2);
                break;
            case MotionEvent.ACTION_UP:
                pointerDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // One finger drags the box and matrix together by the movement since the last
                // event.
                if (!pointerDown) {
                    if (bitmapRect != null) {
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
                        // Whole mask widths that fit in the box. Above 2, only shrinking pinches
                        // apply, and a shrink resets the level so it goes through.
                        scaleLevel = (int) bitmapRect.width() / maskBitmap.getWidth();
                        float scale = newDistance / oldDistance;
                        if (scale < 1 && scaleLevel > 2) {
                            scaleLevel = 0;
                        }
                        if (scaleLevel <= 2) {
                            RectUtils.scaleRect(bitmapRect, scale);
                            matrix.postScale(scale, scale, bitmapRect.centerX(), bitmapRect.centerY());
                        }
                        oldDistance = newDistance;
                    }
                    if (bitmapRect != null && event.getPointerCount() >= 2) {
                        float newDegree = degree(event);
                        float rotate = newDegree - oldDegree;
                        // Only the matrix turns; bitmapRect stays axis-aligned.
                        matrix.postRotate(rotate, bitmapRect.centerX(), bitmapRect.centerY());
                        oldDegree = newDegree;
                    }
                }
                if (ImageUtils.needRefresh) {
                    ImageUtils.needRefresh = false;
                }
                break;
        }
        // Recomposes on every event, including down and up, because onDraw only stretches finished
        // buffers.
        drawSplash();
        invalidate();
        return true;
    }

    /**
     * Straight-line distance between the first two pointers.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0.
     */
    private static float degree(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * lastRectSize keeps whichever of height or width was asked for last.
     */
    public final int getRectHeight() {
        lastRectSize = Math.abs(destRect.bottom - destRect.top);
        return lastRectSize;
    }

    public final int getRectWidth() {
        lastRectSize = Math.abs(destRect.right - destRect.left);
        return lastRectSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // Both bitmaps must exist before any background is drawn; the grayscale copy is the
        // default background.
        if (srcBitmap != null && coverBitmap != null) {
            if (!useCover) {
                canvas.drawBitmap(coverBitmap, null, destRect, null);
            } else {
                canvas.drawBitmap(srcBitmap, null, destRect, null);
            }
        }
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, null, destRect, null);
        }
    }

    /**
     * The picture as onDraw shows it, at the image's own size; null before a photo is loaded.
     */
    public Bitmap getResultBitmap() {
        // Builds a new image-sized bitmap from the same layers as onDraw, using canvasBitmap as
        // drawSplash last composed it.
        if (canvasBitmap == null || coverBitmap == null) return null;
        Bitmap result = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        resultCanvas.drawBitmap(useCover ? srcBitmap : coverBitmap, 0, 0, null);
        resultCanvas.drawBitmap(canvasBitmap, 0, 0, null);
        return result;
    }

    public final void updateMatrix() {
        float scaleX, scaleY;
        // leave a margin around the mask, larger for tall images
        if (imageHeight > 1000) {
            scaleX = (float) (imageWidth - 250) / maskWidth;
            scaleY = (float) (imageHeight - 450) / maskHeight;
        } else {
            scaleX = (float) (imageWidth - 50) / maskWidth;
            scaleY = (float) (imageHeight - 100) / maskHeight;
        }

        // The smaller ratio makes the scaled mask fit both across and down.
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
        // Translating first and then scaling about the box corner lands the mask's origin on that
        // corner.
        matrix.postTranslate(bitmapRect.left, bitmapRect.top);
        matrix.postScale(scale, scale, bitmapRect.left, bitmapRect.top);
        if (rotation != 0) {
            // Here -1 acts as a mirror flag, not as a one-degree turn.
            if (rotation == -1f) {
                matrix.postScale(-1f, 1f, bitmapRect.centerX(), bitmapRect.centerY());
            } else {
                matrix.postScale(0.8f, 0.8f, bitmapRect.centerX(), bitmapRect.centerY());
                matrix.postRotate(rotation, bitmapRect.centerX(), bitmapRect.centerY());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Nothing to fit before an image is loaded.
        if (imageWidth <= 0 || imageHeight <= 0) return;
        int viewWidth = right - left;
        int viewHeight = bottom - top;
        float scaleX = (float) viewWidth / imageWidth;
        float scaleY = (float) viewHeight / imageHeight;
        // Contain-fit of the image in the view; onTouchEvent divides touch coordinates by this
        // scale.
        scale = scaleX < scaleY ? scaleX : scaleY;
        int targetWidth = (int) (imageWidth * scale);
        int targetHeight = (int) (imageHeight * scale);
        int destLeft = (viewWidth - targetWidth) / 2;
        int destTop = (viewHeight - targetHeight) / 2;
        destRect.set(destLeft, destTop, targetWidth + destLeft, targetHeight + destTop);
    }
}
