/*
 * Shows a bitmap scaled into dstRect and rotated about that rect's centre, with an unrotated white
 * outline of dstRect as a guide. addBit loads a new image and straightens it, and rotateImage sets
 * the angle used by later redraws unless a save is under way.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The rotate tool's preview: the image drawn into dstRect and turned by angle degrees around its
 * centre. While isToSaveBitmap is set, the guide frame is left out so the view can be drawn into
 * the result, and the angle is kept: the apply sets the seek bar back to straight before drawing.
 */
public class RotateImageView extends View {
    private Bitmap bitmap;
    private final RectF dstRect = new RectF();
    private float angle;
    private boolean isToSaveBitmap;
    private final Paint framePaint = new Paint();

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(0xffffffff);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public void addBit(Bitmap bitmap, RectF rect) {
        this.bitmap = bitmap;
        dstRect.set(rect);
        angle = 0;
        invalidate();
    }

    public void rotateImage(float angle) {
        if (isToSaveBitmap) return;
        this.angle = angle;
        invalidate();
    }

    public void setIsToSaveBitmap(boolean isToSaveBitmap) {
        this.isToSaveBitmap = isToSaveBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) return;
        canvas.save();
        // Rotating the canvas rather than the rect turns the image around its centre; the restore
        // below keeps the guide frame upright.
        canvas.rotate(angle, dstRect.centerX(), dstRect.centerY());
        // A null source rect draws the whole bitmap stretched to dstRect, and filtering smooths
        // that scaling and the rotation.
        canvas.drawBitmap(bitmap, null, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.restore();
        if (!isToSaveBitmap) canvas.drawRect(dstRect, framePaint);
    }
}
