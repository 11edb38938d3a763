/*
 * Feeds touches to a pinch detector and, when no pinch is under way, to a gesture detector for
 * scrolls and double taps. Each pinch step clamps the total zoom between 1 and 4 and applies it
 * around the fingers' focus. Scrolling pans only while zoomed in, and a double tap drops all zoom
 * and pan. The zoom listener hears every new scale, including 1 after a reset.
 */
package com.brinelin.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageViewTouchBase with pinch zoom (1x to 4x), double-tap reset and drag to pan while zoomed.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnZoomChangedListener {
        void onZoomChanged(float scale);
    }

    private boolean scaleEnabled = true;
    private OnZoomChangedListener zoomListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The step factor is applied to the current zoom before clamping; e.g. at 3.5 a
                // factor of 1.2 gives 4.2, which is held at 4.
                float scale = Math.max(1f, Math.min(4f, getScale() * detector.getScaleFactor()));
                zoomTo(scale, detector.getFocusX(), detector.getFocusY());
                if (zoomListener != null) zoomListener.onZoomChanged(scale);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are old minus new position, so they are negated to move the
                // image with the finger.
                if (getScale() > 1f) panBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetImage();
                if (zoomListener != null) zoomListener.onZoomChanged(1f);
                return true;
            }
        });
    }

    /**
     * Called with the new zoom whenever a gesture changes it.
     */
    public void setFlingListener(OnZoomChangedListener listener) {
        zoomListener = listener;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled leaves the touch for other handlers.
        if (!scaleEnabled) return false;
        scaleDetector.onTouchEvent(event);
        // Skipping the gesture detector during a pinch stops a two-finger pinch from also panning.
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        return true;
    }
}
