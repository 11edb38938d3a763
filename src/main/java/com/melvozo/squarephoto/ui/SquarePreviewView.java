/*
 * Draws a frame of the chosen width-to-height ratio, filled with a colour or a background bitmap,
 * with the photo scaled to fit inside it and centred. The frame and photo matrix are cached and
 * recomputed in onDraw only when isChangeRatio is set. setPhoto, setIsChangeRatio(true) and size
 * changes all set it. drawFrame is shared by onDraw and getResultBitmap, so the screen and the
 * saved bitmap draw in the same order: background first, then photo.
 */
package com.melvozo.squarephoto.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo fitted inside a frame of the chosen ratio, on a background of a colour, a stretched
 * gradient or a tiled texture.
 */
public class SquarePreviewView extends View {
    private Bitmap photo;
    private float ratio = 1f;
    /**
     * True when frameRect and photoMatrix are stale; it starts true so the first draw computes
     * them.
     */
    private boolean isChangeRatio = true;
    private int backgroundColor = Color.WHITE;
    private Bitmap backgroundBitmap;
    /**
     * Read only while backgroundBitmap is non-null: true tiles the bitmap, false stretches it over
     * the frame.
     */
    private boolean tiled;
    private RectF frameRect = new RectF();
    private Matrix photoMatrix = new Matrix();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SquarePreviewView(Context context) {
        super(context);
    }

    public SquarePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        setIsChangeRatio(true);
    }

    /**
     * Width / height of the frame; it takes effect with setIsChangeRatio(true).
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setIsChangeRatio(boolean isChangeRatio) {
        this.isChangeRatio = isChangeRatio;
        invalidate();
    }

    public void setBackgroundColorValue(int color) {
        backgroundColor = color;
        // A colour drops any background bitmap, because drawFrame checks for a bitmap first.
        backgroundBitmap = null;
        invalidate();
    }

    public void setBackgroundImage(Bitmap bitmap, boolean tiled) {
        backgroundBitmap = bitmap;
        // A null bitmap makes drawFrame fall back to the last colour set.
        this.tiled = tiled;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only marks the cached rects stale; the new size is read on the next onDraw.
        isChangeRatio = true;
    }

    // the largest frame of the ratio that fits the view, centred, and the photo fitted in it
    private void updateRects() {
        float width = getWidth();
        // Example: a 1080 by 1200 view at ratio 0.75 gives height 1440, which is too tall, so
        // height becomes 1200 and width 900, centred with 90 px on each side.
        float height = width / ratio;
        if (height > getHeight()) {
            height = getHeight();
            width = height * ratio;
        }
        frameRect.set((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2);
        if (photo != null) {
            // CENTER keeps the photo's aspect, so any part of the frame the photo does not cover
            // shows the background.
            photoMatrix.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()), frameRect,
                    Matrix.ScaleToFit.CENTER);
        }
    }

    /**
     * The framed photo at the photo's own size: the frame of the ratio just holds the photo.
     */
    public Bitmap getResultBitmap() {
        if (photo == null) return null;
        // Example: a 4000 by 3000 photo at ratio 1 gives a 4000 by 4000 result with 500 px of
        // background above and below; at ratio 2 it gives 6000 by 3000. The result is never
        // smaller than the photo, so the photo is drawn at scale 1.
        int width = Math.round(Math.max(photo.getWidth(), photo.getHeight() * ratio));
        Bitmap result = Bitmap.createBitmap(width, Math.round(width / ratio), Bitmap.Config.ARGB_8888);
        RectF frame = new RectF(0, 0, result.getWidth(), result.getHeight());
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()), frame, Matrix.ScaleToFit.CENTER);
        drawFrame(new Canvas(result), frame, matrix);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isChangeRatio) {
            updateRects();
            isChangeRatio = false;
        }
        drawFrame(canvas, frameRect, photoMatrix);
    }

    private void drawFrame(Canvas canvas, RectF frame, Matrix matrix) {
        // Clears any shader left over from a previous tiled draw.
        paint.setShader(null);
        if (backgroundBitmap == null) {
            paint.setColor(backgroundColor);
            canvas.drawRect(frame, paint);
        } else if (tiled) {
            // tiles keep their size against the frame shown on screen
            float tileScale = frameRect.width() > 0 ? frame.width() / frameRect.width() : 1f;
            Matrix shift = new Matrix();
            shift.setScale(tileScale, tileScale);
            // Moving by the frame's corner starts the tiling at the frame's top-left instead of
            // the canvas origin.
            shift.postTranslate(frame.left, frame.top);
            BitmapShader shader = new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            shader.setLocalMatrix(shift);
            paint.setShader(shader);
            canvas.drawRect(frame, paint);
        } else {
            // A null source rect stretches the whole bitmap over the frame, ignoring its aspect.
            canvas.drawBitmap(backgroundBitmap, null, frame, paint);
        }
        // Removes the tile shader so the photo is not drawn with it.
        paint.setShader(null);
        if (photo != null) {
            canvas.drawBitmap(photo, matrix, paint);
        }
    }
}
