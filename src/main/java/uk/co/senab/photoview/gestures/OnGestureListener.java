/*
 * Callbacks a GestureDetector reports to; drag values are deltas since the previous report.
 */
package uk.co.senab.photoview.gestures;

/**
 * Gesture listener: onDrag gets each move, onFling a release fast enough to fling.
 */
public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);
}
