/*
 * Draws a movable crop frame: onDraw dims everything outside cropRect, and onTouchEvent shifts
 * cropRect by the finger's movement, clamped to stay inside imageRect. Both rects are set through
 * setCropRect, and only copies leave through getCropRect.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over the image: the outside is dimmed and a drag moves the frame inside the
 * image bounds given by setCropRect.
 */
public class CropImageView extends View {
    private final RectF cropRect = new RectF();
    private final RectF imageRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xffffffff);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    /**
     * With one rect the frame fills its bounds, so it cannot be dragged.
     */
    public void setCropRect(RectF rect) {
        setCropRect(rect, rect);
    }

    /** The frame starts at frame and is dragged within the image bounds. */
    public void setCropRect(RectF bounds, RectF frame) {
        if (bounds == null) return;
        imageRect.set(bounds);
        cropRect.set(frame);
        invalidate();
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With even-odd fill, the region inside both rectangles is left out, so only the area
        // outside the frame is dimmed.
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: image 0..400, frame 100..300, finger moves -150; the lower bound is -100,
            // so the frame stops at 0..200.
            float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, event.getX() - lastX));
            float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, event.getY() - lastY));
            cropRect.offset(dx, dy);
            invalidate();
        }
        // The position is stored on every event, including ACTION_DOWN, so the first move is
        // measured from the touch point; returning true keeps the following moves coming.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
