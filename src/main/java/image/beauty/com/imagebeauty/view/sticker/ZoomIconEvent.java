/*
 * Turns icon drags into live scaling and rotation. Each move event is forwarded to the view, while
 * down and up leave the sticker alone.
 */
package image.beauty.com.imagebeauty.view.sticker;

import android.view.MotionEvent;

/** Scales and turns the current sticker about its centre while the icon is dragged. */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
