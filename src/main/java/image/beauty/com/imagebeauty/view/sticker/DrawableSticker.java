/*
 * Wraps one drawable, giving the sticker a private copy of it so that a change to its alpha stays
 * with this sticker.
 */
package image.beauty.com.imagebeauty.view.sticker;

import android.graphics.drawable.Drawable;

/**
 * A sticker showing one drawable. Each sticker mutates its drawable, so its alpha is its own.
 */
public class DrawableSticker extends Sticker {
    private Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        setDrawable(drawable);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        // A sticker's alpha survives a drawable swap. In the constructor there is no drawable yet,
        // so a new sticker starts fully opaque at 255.
        int alpha = this.drawable != null ? this.drawable.getAlpha() : 255;
        // A drawable without constant state cannot be cloned, so it is used as given and may share
        // its alpha with other users.
        this.drawable = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable;
        this.drawable.setAlpha(alpha);
    }
}
