/*
 * Anything that can report the rectangle one photo occupies.
 */
package com.telvivo.photolib.puzzle.model;

import android.graphics.RectF;

/**
 * An area of the collage that one photo fills.
 */
public interface PieceArea {
    RectF getBounds();
}
