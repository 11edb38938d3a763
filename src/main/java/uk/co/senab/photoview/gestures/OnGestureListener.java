package uk.co.senab.photoview.gestures;

/**
 * Gesture listener: a(dx, dy) is onDrag, a(startX, startY, velocityX, velocityY) is onFling.
 */
public interface OnGestureListener {
    void a(float dx, float dy);

    void a(float startX, float startY, float velocityX, float velocityY);
}
