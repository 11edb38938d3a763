package uk.co.senab.photoview.a;

/**
 * Gesture listener: a(dx, dy) is onDrag, a(startX, startY, velocityX, velocityY) is onFling.
 */
public interface e {
    void a(float dx, float dy);

    void a(float startX, float startY, float velocityX, float velocityY);
}
