/*
 * Filters the camera preview on the CPU. Each filter type and beauty level become one ColorMatrix
 * on a shared Paint, and a blurred copy is blended over the result. setFilter and setBeauty
 * rebuild that Paint and show the view only while something is active. drawFrame grabs a half-size
 * camera frame, passes it through apply and stretches it over this surface. apply uses the same
 * Paint, so a photo gets exactly the preview's look.
 */
package com.ss.phont.Preview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.seu.magicfilter.filter.helper.MagicFilterType;

/**
 * The filtered camera preview. There is no GPU work here: the chosen filter is a colour matrix and the beauty level a
 * soft-focus blend, both drawn on bitmaps. While a filter or a beauty level is set, this view lies over the camera's
 * TextureView and shows each frame filtered; {@link #apply(Bitmap)} does the same to the photo taken.
 */
public class FilterPreviewView extends SurfaceView {
    public MagicFilterType filter = MagicFilterType.NONE;
    public int beauty;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FilterPreviewView(Context context) {
        super(context);
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setVisibility(View.INVISIBLE);
    }

    public void setFilter(MagicFilterType type) {
        filter = type == null ? MagicFilterType.NONE : type;
        update();
    }

    public void setBeauty(String level) {
        // Integer.parseInt throws NumberFormatException on a non-numeric level before the field or
        // the paint changes.
        beauty = Integer.parseInt(level);
        update();
    }

    public boolean isActive() {
        return filter != MagicFilterType.NONE || beauty > 0;
    }

    private void update() {
        // A fresh matrix is built on every change, so the filter and the beauty level are always
        // applied together.
        paint.setColorFilter(new ColorMatrixColorFilter(matrixFor(filter, beauty)));
        setVisibility(isActive() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The photo (or frame) as the preview shows it: a new bitmap with the filter and beauty level applied.
     */
    public Bitmap apply(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(source, 0, 0, paint);
        if (beauty > 0) {
            // soft focus: a blurred copy (down- and up-scaled) laid over the sharp one, stronger with each level
            Bitmap small = Bitmap.createScaledBitmap(out, Math.max(1, out.getWidth() / 8), Math.max(1, out.getHeight() / 8), true);
            Bitmap soft = Bitmap.createScaledBitmap(small, out.getWidth(), out.getHeight(), true);
            Paint blend = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Each level adds 30 to the soft copy's alpha, so level 3 draws it at 90 of 255.
            blend.setAlpha(beauty * 30);
            canvas.drawBitmap(soft, 0, 0, blend);
        }
        return out;
    }

    /**
     * Draws the camera's latest frame, filtered, over the preview.
     */
    public void drawFrame(TextureView camera) {
        if (!isActive() || !getHolder().getSurface().isValid()) {
            return;
        }
        // Half size in each direction cuts the pixels per frame to a quarter, and the draw below
        // stretches the frame back to the view's full size.
        Bitmap frame = camera.getBitmap(Math.max(1, camera.getWidth() / 2), Math.max(1, camera.getHeight() / 2));
        // getBitmap gives null while the camera texture is not yet available, and then no frame is
        // drawn.
        if (frame == null) {
            return;
        }
        // lockCanvas can give null, so the frame is posted only on a canvas that was actually
        // locked.
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(apply(frame), null, new Rect(0, 0, getWidth(), getHeight()), null);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    /**
     * The colour work of each filter: channel gains, saturation and brightness; the beauty level brightens the skin.
     */
    static ColorMatrix matrixFor(MagicFilterType type, int beauty) {
        // light is an offset in 0-255 colour units added to every channel, and each beauty level
        // adds 4 to it.
        float r = 1, g = 1, b = 1, saturation = 1, light = beauty * 4;
        switch (type) {
            case NONE:
                break;
            case BLACKCAT: case INKWELL: case SKETCH: case CRAYON:
                saturation = 0;
                light -= type == MagicFilterType.BLACKCAT ? 20 : 0;
                break;
            case WHITECAT: case SKINWHITEN:
                saturation = 0.8f; light += 30;
                break;
            case WARM: case SUNSET: case SUNRISE: case TOASTER2: case NASHVILLE: case VALENCIA: case EARLYBIRD: case HEFE: case RISE:
                r = 1.15f; b = 0.8f;
                break;
            case ROMANCE: case SWEETS: case SAKURA: case TENDER: case FAIRYTALE:
                r = 1.1f; g = 0.95f; b = 1.05f; light += 10;
                break;
            case COOL: case CALM: case HUDSON: case BROOKLYN: case WALDEN: case SIERRA:
                r = 0.85f; b = 1.2f;
                break;
            case EMERALD: case EVERGREEN: case HEALTHY:
                r = 0.9f; g = 1.15f; b = 0.95f;
                break;
            case ANTIQUE: case NOSTALGIA: case LATTE: case N1977: case KEVIN: case FREUD:
                saturation = 0.5f; r = 1.1f; g = 1.0f; b = 0.8f;
                break;
            default:
                // AMARO, BRANNAN, PIXAR, SUTRO, XPROII, LOMO and the downloaded groups: stronger colour and contrast
                String name = type.name();
                if (name.startsWith("BLACKWHITE")) {
                    saturation = 0;
                } else if (name.startsWith("SEASIDE") || name.startsWith("OUTSIDE_S")) {
                    b = 1.15f; r = 0.9f;
                } else if (name.startsWith("FOODIE") || name.startsWith("LIFE")) {
                    r = 1.1f; g = 1.05f; b = 0.85f;
                } else {
                    saturation = 1.4f; light -= 10;
                }
        }
        ColorMatrix matrix = new ColorMatrix();
        // postConcat applies the gain-and-offset matrix after the saturation step. For example,
        // WARM at beauty 2 turns a red of 200 into 200*1.15+8=238, while BLACKCAT at beauty 0
        // greys the pixel and then lowers it by 20.
        matrix.setSaturation(saturation);
        matrix.postConcat(new ColorMatrix(new float[]{
                r, 0, 0, 0, light,
                0, g, 0, 0, light,
                0, 0, b, 0, light,
                0, 0, 0, 1, 0}));
        return matrix;
    }
}
