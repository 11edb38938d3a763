/*
 * Recolours skin with a per-pixel rule every time the slider moves. srcPixels, dstPixels and the
 * bitmap size are set from outside and must describe the same image, with both arrays holding
 * bitmapWidth times bitmapHeight entries. Until the arrays are set, the slider does nothing. Each
 * change rebuilds all of dstPixels and wraps it in a new bitmap. That bitmap is kept as
 * resultBitmap for getResultBitmap and the compare button, and is shown.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.R;

/**
 * Skin colour page. The slider moves the skin-coloured pixels of srcPixels from fair (0) through
 * unchanged (50) to tanned (100) into dstPixels, shown in the main image.
 */
public final class SkinColorFragment extends BaseBeautyFragment implements SeekBar.OnSeekBarChangeListener {
    public BeautyActivity activity;
    public SeekBar seekBar;
    public int bitmapWidth;
    public int bitmapHeight;
    public int[] srcPixels;
    public int[] dstPixels;
    Bitmap resultBitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_beauty_adjust, container, false);
        seekBar = rootView.findViewById(R.id.sb_beauty_adjust);
        seekBar.setOnSeekBarChangeListener(this);
        return rootView;
    }

    @Override
    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (srcPixels == null || dstPixels == null) {
            return;
        }
        // Progress 0 gives tone -1, 50 gives 0 and 100 gives 1. At 0 the tan branch multiplies by
        // 1, so skin comes out unchanged.
        float tone = (progress - 50) / 50f;
        for (int i = 0; i < srcPixels.length; i++) {
            int c = srcPixels[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            // A pixel counts as skin when it is fairly bright, clearly red-dominant and not grey;
            // every other pixel is copied as it is.
            if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15 && Math.abs(r - g) > 15) {
                if (tone < 0) {
                    // Fair moves each channel up to halfway towards (255, 235, 230): at tone -1 a
                    // red of 200 becomes 227.
                    r = (int) (r + (255 - r) * -tone * 0.5f);
                    g = (int) (g + (235 - g) * -tone * 0.5f);
                    b = (int) (b + (230 - b) * -tone * 0.5f);
                } else {
                    // Tan darkens blue most and red least: at tone 1, (200, 150, 120) becomes
                    // (170, 105, 72).
                    r = (int) (r * (1 - 0.15f * tone));
                    g = (int) (g * (1 - 0.3f * tone));
                    b = (int) (b * (1 - 0.4f * tone));
                }
                dstPixels[i] = Color.argb(Color.alpha(c), r, g, b);
            } else {
                dstPixels[i] = c;
            }
        }
        // Every change allocates a fresh bitmap from the pixel array.
        resultBitmap = Bitmap.createBitmap(dstPixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        activity.mainImageView.setImageBitmap(resultBitmap);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
