/*
 * Draws a radial darkening over the displayed bitmap rect on screen, and into a full-size copy for
 * export. Both go through drawVignette, which rebuilds the gradient from strength each time.
 * paintAlpha only scales the on-screen pass, while getOriginBitmap always draws at full alpha.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * The vignette tool's preview: the image with a dark radial edge of strength (0 to 255) over the
 * displayed bitmap rect. paintAlpha is the on-screen overlay's own alpha (0 hides it).
 */
public class VignetteImageView extends ImageViewTouchBase {
    public Bitmap bitmap;
    private RectF bitmapRect;
    private int paintAlpha = 255;
    public int strength = 128;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VignetteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapRectF(RectF rect) {
        bitmapRect = rect;
        invalidate();
    }

    public int getPaintAlpha() {
        return paintAlpha;
    }

    public void setPaintAlpha(int alpha) {
        paintAlpha = alpha;
        invalidate();
    }

    private void drawVignette(Canvas canvas, RectF rect) {
        // Half the diagonal makes the gradient reach the corners; e.g. a 600x800 rect gives radius
        // 500.
        float radius = (float) Math.hypot(rect.width(), rect.height()) / 2f;
        // The gradient is transparent out to half the radius, then fades to black whose alpha is
        // strength; 128 shifted into the alpha byte gives 0x80000000.
        paint.setShader(new RadialGradient(rect.centerX(), rect.centerY(), radius,
                new int[]{0, 0, strength << 24}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(rect, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapRect != null && paintAlpha > 0) {
            // The paint alpha multiplies the shader's own alpha, so 128 here halves the darkening
            // at the corners.
            paint.setAlpha(paintAlpha);
            drawVignette(canvas, bitmapRect);
        }
    }

    /**
     * A copy of the image with the vignette drawn in at its strength; null without an image.
     */
    public Bitmap getOriginBitmap() {
        if (bitmap == null || bitmap.isRecycled()) return null;
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Sets the shared paint to full alpha; onDraw sets its own alpha again before every
        // on-screen pass.
        paint.setAlpha(255);
        drawVignette(new Canvas(result), new RectF(0, 0, result.getWidth(), result.getHeight()));
        return result;
    }
}
