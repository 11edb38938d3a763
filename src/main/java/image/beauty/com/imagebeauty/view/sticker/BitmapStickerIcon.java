/*
 * Draws one corner control at a point given by StickerView and tests touches against it. The
 * centre from the last draw is kept, so a later touch is judged where the icon actually appeared
 * on screen.
 */
package image.beauty.com.imagebeauty.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A control drawn on one corner of the current sticker: gravity 0 top left, 1 top right, 2 bottom
 * right, 3 bottom left. padding is half the icon size.
 */
public class BitmapStickerIcon extends DrawableSticker {
    public StickerIconEvent iconEvent;
    public float padding;
    public final int gravity;
    /**
     * View coordinates of the icon centre from the last drawAt; both stay 0 until the icon is
     * first drawn.
     */
    float x;
    float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
    }

    void drawAt(Canvas canvas, float x, float y) {
        this.x = x;
        this.y = y;
        // The bounds are a square of side 2 × padding centred on the corner, so the icon straddles
        // the sticker's edge.
        getDrawable().setBounds((int) (x - padding), (int) (y - padding), (int) (x + padding), (int) (y + padding));
        getDrawable().draw(canvas);
    }

    boolean hit(float touchX, float touchY) {
        float dx = touchX - x;
        float dy = touchY - y;
        // The hit area is a circle of radius padding × √2, which encloses the whole square icon.
        // With padding 20, a touch 25 px right of the centre gives 625 ≤ 800, which is a hit.
        return dx * dx + dy * dy <= padding * padding * 2;
    }
}
