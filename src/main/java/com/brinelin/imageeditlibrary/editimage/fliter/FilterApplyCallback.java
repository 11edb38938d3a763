/*
 * Declares the callbacks a filter or adjustment panel sends to its host: a font choice, layer and
 * parameter filters in apply and preview forms, a photo filter, a reset, and a set of adjustments
 * that each take a params object, an int value and a name.
 */
package com.brinelin.imageeditlibrary.editimage.fliter;

import android.graphics.drawable.LayerDrawable;

import com.filter.easylut.a.c;
import com.filter.photofilters.imageprocessors.a_2;

public interface FilterApplyCallback {

    void applyFontFile(int index, String font);

    /**
     * Apply and preview take the same arguments, so an implementer tells a committed change from a
     * temporary one only by which method is called.
     */
    void applyLayerFilter(LayerDrawable layers, int index, String name);

    void previewLayerFilter(LayerDrawable layers, int index, String name);

    void applyPhotoFilter(a_2 photoFilter, int index, String name);

    void applyLutFilter(c originFilterParams, int index, String name);

    void previewLutFilter(c frameFilterParams, int index, String name);

    void reset();

    /**
     * Each adjustment passes its int value next to the shared params object; the interface fixes
     * no range or unit for it.
     */
    void applyBrightness(c params, int value, String name);

    void applyContrast(c params, int value, String name);

    void applySaturation(c params, int value, String name);

    void applyWarmth(c params, int value, String name);

    void applyVignette(c params, int value, String name);

    void applySharpen(c params, int value, String name);

    void applyHue(c params, int value, String name);

    void applyGamma(c params, int value, String name);

    void applyExposure(c params, int value, String name);

}
