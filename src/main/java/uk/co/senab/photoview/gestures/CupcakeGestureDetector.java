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
    private VelocityTracker f;
    // whether the pointer has moved past the touch slop
    private boolean g;

    // touch slop
    final float d;
    // minimum fling velocity
    final float e;
    protected OnGestureListener a;
    // last touch position
    float b;
    float c;

    @Override
    public final void a(OnGestureListener listener) {
        this.a = listener;
    }

    public CupcakeGestureDetector(Context context) {

        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.e = (float) configuration.getScaledMinimumFlingVelocity();
        this.d = (float) configuration.getScaledTouchSlop();
    }

    float a(MotionEvent ev) {
        return ev.getX();
    }

    float b(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public final boolean b() {
        return this.g;
    }

    @Override
    public boolean c(MotionEvent ev) {
        float x, y;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each gesture gets a new tracker. It is recycled on cancel or up, so no tracker
                // outlives its gesture.
                this.f = VelocityTracker.obtain();
                if (null != this.f) {
                    this.f.addMovement(ev);
                } else {
                    uk.co.senab.photoview.log.LogManager.a();
                }

                this.b = this.a(ev);
                this.c = this.b(ev);
                g = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                x = this.a(ev);
                y = this.b(ev);
                float dx = x - this.b;
                float dy = y - this.c;
                if (!g) {
                    // Until dragging starts, b and c still hold the down position, so the slop is
                    // measured from there. Example: slop 8 and a move of (6, 6) gives sqrt(72) ≈
                    // 8.49 ≥ 8, so dragging starts. The flag then stays set until the next down.
                    g = Math.sqrt((dx * dx) + (dy * dy)) >= this.d;
                }
                if (g) {
                    this.a.a(dx, dy);
                    // The position advances only while dragging, so each reported delta is
                    // relative to the last reported point.
                    this.b = x;
                    this.c = y;

                    if (null != this.f) {
                        this.f.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (null != this.f) {
                    this.f.recycle();
                    this.f = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (this.g && null != this.f) {
                    this.b = this.a(ev);
                    this.c = this.b(ev);
                    this.f.addMovement(ev);
                    // 1000 yields pixels per second, the same unit as the scaled minimum fling
                    // velocity.
                    this.f.computeCurrentVelocity(1000);
                    x = this.f.getXVelocity();
                    y = this.f.getYVelocity();
                    if (Math.max(Math.abs(x), Math.abs(y)) >= this.e) {
                        this.a.a(this.b, this.c, -x, -y);
                    }
                }
                if (null != this.f) {
                    this.f.recycle();
                    this.f = null;
                }
            }
        }

        // Every event is consumed, so the rest of the gesture keeps arriving.
        return true;
    }

    @Override
    public boolean a() {
        return false;
    }
}
