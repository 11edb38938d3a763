/*
 * Overlays a blurred copy of the shown image, then erases the blur around a focus point with a
 * gradient mask so that spot stays sharp. The focus is stored as fractions of the displayed bitmap
 * rect, so it follows zoom and pan and can be reused at full image size in getTiltShiftBitmap. The
 * blur can run on the calling thread through refreshBlur, or through blurRunnable. That runnable
 * posts the result back to the UI thread and dismisses the dialog set up by setActivity.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;


import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * The tilt-shift tool's preview: a blurred copy of the image (blurRadius) drawn over it, clear
 * around a focus point that a touch moves; radial (shift type 0) keeps a circle sharp, linear
 * (1) a horizontal band.
 */
public class TiltShiftImageView extends ImageViewTouchBase implements View.OnTouchListener {

    public interface TiltShiftImageViewTouchListener {
        void onTouchStart();

        void onTouchEnd();
    }

    /**
     * Holds the shift type (0 radial, anything else linear) and redraws its view when that type is
     * set.
     */
    public static class ShiftHelper {
        int shiftType;
        final View view;

        ShiftHelper(View view) {
            this.view = view;
        }

        public void setShiftType(int type) {
            shiftType = type;
            view.invalidate();
        }
    }

    public ProgressDialog progressDialog;
    public Bitmap bitmap;
    /**
     * The image is shrunk by twice this value, and 0 or less turns the blur off.
     */
    public int blurRadius = 5;
    public ShiftHelper shiftHelper = new ShiftHelper(this);
    public Thread blurThread;
    private Bitmap blurBitmap;
    /**
     * The focus is a fraction of the bitmap rect, so 0.5, 0.5 is its middle. Touches outside the
     * rect give values below 0 or above 1, which are not clamped.
     */
    private float focusX = 0.5f, focusY = 0.5f;
    private TiltShiftImageViewTouchListener touchListener;

    public final Runnable blurRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads bitmap and blurRadius on whatever thread runs this; only the assignment to
            // blurBitmap and the dialog are handled on the UI thread, through post.
            final Bitmap blurred = blur(bitmap, blurRadius);
            post(new Runnable() {
                @Override
                public void run() {
                    blurBitmap = blurred;
                    // Any exception from dismissing the dialog is swallowed, so the blurred bitmap
                    // is still stored and drawn.
                    try {
                        if (progressDialog != null) progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    invalidate();
                }
            });
        }
    };

    public TiltShiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setActivity(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
    }

    public void setTiltShiftImageViewTouchListener(TiltShiftImageViewTouchListener listener) {
        touchListener = listener;
    }

    public void selectRadial() {
        shiftHelper.setShiftType(0);
    }

    public void resetShift() {
        focusX = 0.5f;
        focusY = 0.5f;
        // Unlike selectRadial this does not invalidate, so the reset shows on the next redraw.
        shiftHelper.shiftType = 0;
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
        refreshBlur();
    }

    /**
     * Blurs the image again at blurRadius.
     */
    public void refreshBlur() {
        blurBitmap = blur(bitmap, blurRadius);
        invalidate();
    }

    /**
     * Blur by shrinking and enlarging again; radius 0 or no image gives null.
     */
    static Bitmap blur(Bitmap source, int radius) {
        if (source == null || source.isRecycled() || radius <= 0) return null;
        // Example: radius 5 gives factor 10, so a 1000x800 image is shrunk to 100x80 and stretched
        // back with filtering; the lost detail is the blur. Math.max keeps very small images at
        // least 1 px.
        int factor = radius * 2;
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / factor), Math.max(1, source.getHeight() / factor), true);
        Bitmap result = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        small.recycle();
        return result;
    }

    private void drawOverlay(Canvas canvas, RectF rect) {
        if (blurBitmap == null) return;
        // The layer limits the DST_OUT erase to the blur alone; without it the mask would also cut
        // through the image drawn beneath.
        int layer = canvas.saveLayer(rect, null);
        canvas.drawBitmap(blurBitmap, null, rect, new Paint(Paint.FILTER_BITMAP_FLAG));
        Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The focus fractions become pixels of the given rect, so the same focus works for the
        // on-screen rect and the full-size export rect.
        float cx = rect.left + rect.width() * focusX;
        float cy = rect.top + rect.height() * focusY;
        float size = Math.min(rect.width(), rect.height()) / 3f;
        if (shiftHelper.shiftType == 0) {
            // The radial mask is opaque out to 0.6 of 1.5 times size and fades to nothing at 1.5
            // times size. For a 900x600 rect size is 200, so the blur is fully erased within 180
            // px of the focus and fully back from 300 px.
            mask.setShader(new RadialGradient(cx, cy, size * 1.5f, new int[]{0xff000000, 0xff000000, 0},
                    new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
        } else {
            // The linear gradient runs vertically from cy - size to cy + size and is opaque
            // between 30 and 70 percent. That keeps a band from 0.4 size above cy to 0.4 size
            // below it sharp, fading to full blur at size. CLAMP with transparent ends keeps the
            // blur everywhere else.
            mask.setShader(new LinearGradient(0, cy - size, 0, cy + size, new int[]{0, 0xff000000, 0xff000000, 0},
                    new float[]{0f, 0.3f, 0.7f, 1f}, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(rect, mask);
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = getBitmapRect();
        if (rect != null) drawOverlay(canvas, rect);
    }

    /**
     * The blurred overlay at the image's size, to be drawn over it; null before the blur is ready.
     */
    public Bitmap getTiltShiftBitmap() {
        if (bitmap == null || blurBitmap == null) return null;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // The rect matches the bitmap's own size, so the mask is laid out in image pixels. The
        // result holds only the masked blur, transparent where the image stays sharp.
        drawOverlay(new Canvas(result), new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        return result;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        RectF rect = getBitmapRect();
        if (rect == null || rect.width() <= 0) return false;
        // The start callback fires on DOWN before the focus moves and the end callback on UP after
        // it; other actions only move the focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) touchListener.onTouchStart();
        focusX = (event.getX() - rect.left) / rect.width();
        focusY = (event.getY() - rect.top) / rect.height();
        if (event.getAction() == MotionEvent.ACTION_UP && touchListener != null) touchListener.onTouchEnd();
        invalidate();
        return true;
    }
}
