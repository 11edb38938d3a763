/*
 * Builds the drawing matrix for one grid photo from its bitmap, its piece's rect and the user's
 * settings. Callers change rotation, flips, scale or translation and then call updateMatrix.
 */
package com.telvivo.photolib.puzzle;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.telvivo.photolib.puzzle.model.PuzzleGeometry;
import com.telvivo.photolib.puzzle.model.PuzzlePiece;

/**
 * One photo of the grid: the bitmap, the layout piece it fills and the user's pan, zoom, rotation
 * and flips, which are applied on top of the matrix that makes the bitmap cover the piece.
 */
public class PuzzleCell {
    public Bitmap bitmap;
    public PuzzlePiece area;
    public Matrix matrix = new Matrix();
    public float rotation;
    public boolean horizontalFlip;
    public boolean verticalFlip;
    public float scale = 1f;
    public float translateX;
    public float translateY;

    public PuzzleCell(Bitmap bitmap, PuzzlePiece area) {
        this.bitmap = bitmap;
        this.area = area;
        updateMatrix();
    }

    /**
     * Rebuilds the matrix from the piece's current rect.
     */
    public void updateMatrix() {
        if (bitmap == null || area == null) {
            return;
        }
        RectF rect = area.getRect();
        // Odd multiples of 90 degrees swap the sizes handed to the fit; a 400 by 300 bitmap turned
        // 90 is fitted as 300 by 400.
        boolean turned = ((int) rotation / 90) % 2 != 0;
        int width = turned ? bitmap.getHeight() : bitmap.getWidth();
        int height = turned ? bitmap.getWidth() : bitmap.getHeight();
        Matrix fit = PuzzleGeometry.createScaledMatrix(area, width, height, 0);
        matrix.reset();
        // bitmap centre to origin, then rotate and flip about it
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(horizontalFlip ? -1 : 1, verticalFlip ? -1 : 1);
        // Puts the turned bitmap's corner at the origin: in the 400 by 300, 90 degree case the
        // rotated image spans -150..150 by -200..200, and this moves it to 0..300 by 0..400.
        matrix.postTranslate(width / 2f, height / 2f);
        matrix.postConcat(fit);
        // Zoom about the piece centre and pan come last, in view pixels, so they do not depend on
        // the bitmap size.
        matrix.postScale(scale, scale, rect.centerX(), rect.centerY());
        matrix.postTranslate(translateX, translateY);
    }

    public boolean contains(float x, float y) {
        return area != null && area.getRect().contains(x, y);
    }

    /**
     * With both null, updateMatrix does nothing and contains returns false.
     */
    public void release() {
        bitmap = null;
        area = null;
    }
}
