/*
 * The contract a corner icon's action follows. StickerView calls these three methods in gesture
 * order for the icon hit on down, passing itself so the action can change the current sticker.
 */
package image.beauty.com.imagebeauty.view.sticker;

import android.view.MotionEvent;

/**
 * What a corner icon does to the current sticker while it is touched.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
