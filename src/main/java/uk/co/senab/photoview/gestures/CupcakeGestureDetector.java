/*
 * Turns a single-pointer stream of touch events into drag deltas and at most one fling per gesture
 * for an OnGestureListener. A down resets the state and starts a VelocityTracker. Moves are held
 * back until the slop is crossed and are then reported as deltas. An up after a drag measures the
 * velocity and may report a fling. lastTouchX/Y are shared by all three steps, so events must
 * arrive in gesture order, starting with a down.
 */
package uk.co.senab.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Drag detector. It reports moves only after the pointer has gone past the touch slop, and reports
 * a fling on release once the velocity reaches the minimum fling velocity.
 */
public class CupcakeGestureDetector implements GestureDetector {
    /**
     * Null between gestures. It is created on down and released on up or cancel.
     */
    private VelocityTracker velocityTracker;
    // whether the pointer has moved past the touch slop
    private boolean isDragging;

    // touch slop
    final float touchSlop;
    // minimum fling velocity
    final float minimumVelocity;
    /**
     * Called with no null check on drag and fling, so a listener must be set before any gesture
     * drags.
     */
    protected OnGestureListener listener;
    // last touch position
    float lastTouchX;
    float lastTouchY;

    @Override
    public final void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    public CupcakeGestureDetector(Context context) {

        // Both thresholds are scaled for display density, so they are in pixels like the event
        // positions.
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minimumVelocity = (float) configuration.getScaledMinimumFlingVelocity();
        this.touchSlop = (float) configuration.getScaledTouchSlop();
    }

    /**
     * Reads the first pointer through getX. Every position read below goes through these two
     * methods.
     */
    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public final boolean isDragging() {
        return this.isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x, y;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each gesture gets a new tracker. It is recycled on cancel or up, so no tracker
                // outlives its gesture.
                this.velocityTracker = VelocityTracker.obtain();
                if (null != this.velocityTracker) {
                    this.velocityTracker.addMovement(ev);
                } else {
                    uk.co.senab.photoview.log.LogManager.getLogger();
                }

                // The down point is the origin of the slop test.
                this.lastTouchX = this.getActiveX(ev);
                this.lastTouchY = this.getActiveY(ev);
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                x = this.getActiveX(ev);
                y = this.getActiveY(ev);
                float dx = x - this.lastTouchX;
                float dy = y - this.lastTouchY;
                if (!isDragging) {
                    // Until dragging starts, lastTouchX/Y hold the down position, so the slop is
                    // measured from there. Example: slop 8 and a move of (6, 6) gives sqrt(72) ≈
                    // 8.49 ≥ 8, so dragging starts. The flag then stays set until the next down.
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= this.touchSlop;
                }
                if (isDragging) {
                    this.listener.onDrag(dx, dy);
                    // The position advances only while dragging, so each reported delta is
                    // relative to the last reported point.
                    this.lastTouchX = x;
                    this.lastTouchY = y;

                    // Apart from the down, the tracker receives only moves made while dragging, so
                    // the measured velocity follows the drag itself.
                    if (null != this.velocityTracker) {
                        this.velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            // Cancel discards the tracker without a fling. isDragging keeps its value until the
            // next down.
            case MotionEvent.ACTION_CANCEL: {
                if (null != this.velocityTracker) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A release that never crossed the slop never flings.
                if (this.isDragging && null != this.velocityTracker) {
                    this.lastTouchX = this.getActiveX(ev);
                    this.lastTouchY = this.getActiveY(ev);
                    this.velocityTracker.addMovement(ev);
                    // 1000 yields pixels per second, the same unit as the scaled minimum fling
                    // velocity.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    x = this.velocityTracker.getXVelocity();
                    y = this.velocityTracker.getYVelocity();
                    // Example: with a minimum of 50 and velocity (−30, 120), the larger magnitude
                    // 120 ≥ 50, so a fling is reported.
                    if (Math.max(Math.abs(x), Math.abs(y)) >= this.minimumVelocity) {
                        // The velocities are passed negated; the example above arrives as (30,
                        // −120).
                        this.listener.onFling(this.lastTouchX, this.lastTouchY, -x, -y);
                    }
                }
                if (null != this.velocityTracker) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
            }
        }

        // Every event is consumed, so the rest of the gesture keeps arriving.
        return true;
    }

    @Override
    public boolean isScaling() {
        // This detector has no scale handling, so it never reports scaling.
        return false;
    }
}
