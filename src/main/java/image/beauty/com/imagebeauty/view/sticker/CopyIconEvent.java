/*
 * Ties duplication to the release of a corner icon. Down and move do nothing, and up asks the view
 * to copy its current sticker, which then becomes the current one.
 */
package image.beauty.com.imagebeauty.view.sticker;

import android.view.MotionEvent;

/** Adds a copy of the current sticker, in the same group, when the icon is released. */
public class CopyIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.copyCurrentSticker();
    }
}
