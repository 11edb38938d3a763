package com.telvivo.photolib.puzzle.model;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public final class PuzzleGeometry {
    /**
     * Builds a line across the piece at a fraction of its size, measured from the top for
     * HORIZONTAL or from the left for VERTICAL. For example, top 100, height 200 and fraction 0.25
     * give y = 150. Any other direction leaves both points at (0, 0) and sets no links.
     */
    public static Line createSplitLine(PuzzlePiece paramPuzzlePiece, Line.Direction paramDirection, float paramFloat) {
        PointF localPointF1 = new PointF();
        PointF localPointF2 = new PointF();
        if (paramDirection == Line.Direction.HORIZONTAL) {
            localPointF1.x = paramPuzzlePiece.getLeft();
            localPointF1.y = (paramPuzzlePiece.getHeight() * paramFloat + paramPuzzlePiece.getTop());
            localPointF2.x = paramPuzzlePiece.getRight();
            localPointF2.y = (paramPuzzlePiece.getHeight() * paramFloat + paramPuzzlePiece.getTop());
        } else if (paramDirection == Line.Direction.VERTICAL) {
            localPointF1.x = (paramPuzzlePiece.getWidth() * paramFloat + paramPuzzlePiece.getLeft());
            localPointF1.y = paramPuzzlePiece.getTop();
            localPointF2.x = (paramPuzzlePiece.getWidth() * paramFloat + paramPuzzlePiece.getLeft());
            localPointF2.y = paramPuzzlePiece.getBottom();
        }
        Line localLine = new Line(localPointF1, localPointF2);
        // The line's ends sit on the two edges it crosses, and it may move only between the two
        // edges parallel to it.
        if (paramDirection == Line.Direction.HORIZONTAL) {
            localLine.attachStartLine = paramPuzzlePiece.leftLine;
            localLine.attachEndLine = paramPuzzlePiece.rightLine;
            localLine.maxBoundLine = paramPuzzlePiece.bottomLine;
            localLine.minBoundLine = paramPuzzlePiece.topLine;
        } else if (paramDirection == Line.Direction.VERTICAL) {
            localLine.attachStartLine = paramPuzzlePiece.topLine;
            localLine.attachEndLine = paramPuzzlePiece.bottomLine;
            localLine.maxBoundLine = paramPuzzlePiece.rightLine;
            localLine.minBoundLine = paramPuzzlePiece.leftLine;
        }
        return localLine;
    }

    /**
     * For HORIZONTAL, line1 and line2 cut rows and line3 cuts columns, giving 3 rows × 2 columns.
     * For VERTICAL, line1 and line2 cut columns and line3 cuts rows, giving 2 rows × 3 columns.
     * The list runs row by row, left to right. Any other direction returns an empty list.
     */
    public static List<PuzzlePiece> splitIntoSix(PuzzlePiece paramPuzzlePiece, Line paramLine1, Line paramLine2, Line paramLine3, Line.Direction paramDirection) {
        ArrayList localArrayList = new ArrayList();
        PuzzlePiece localPuzzlePiece1;
        PuzzlePiece localPuzzlePiece2;
        if (paramDirection == Line.Direction.HORIZONTAL) {
            // Each part is built from the whole piece and only the edges set here are replaced, so
            // the outer parts keep the original border lines.
            localPuzzlePiece1 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece1.rightLine = paramLine3;
            localPuzzlePiece1.bottomLine = paramLine1;
            localArrayList.add(localPuzzlePiece1);
            localPuzzlePiece2 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece2.leftLine = paramLine3;
            localPuzzlePiece2.bottomLine = paramLine1;
            localArrayList.add(localPuzzlePiece2);
            PuzzlePiece localPuzzlePiece3 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece3.rightLine = paramLine3;
            localPuzzlePiece3.topLine = paramLine1;
            localPuzzlePiece3.bottomLine = paramLine2;
            localArrayList.add(localPuzzlePiece3);
            PuzzlePiece localPuzzlePiece4 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece4.leftLine = paramLine3;
            localPuzzlePiece4.topLine = paramLine1;
            localPuzzlePiece4.bottomLine = paramLine2;
            localArrayList.add(localPuzzlePiece4);
            PuzzlePiece localPuzzlePiece5 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece5.rightLine = paramLine3;
            localPuzzlePiece5.topLine = paramLine2;
            localArrayList.add(localPuzzlePiece5);
            PuzzlePiece localPuzzlePiece6 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece6.leftLine = paramLine3;
            localPuzzlePiece6.topLine = paramLine2;
            localArrayList.add(localPuzzlePiece6);
        } else if (paramDirection == Line.Direction.VERTICAL) {
            localPuzzlePiece1 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece1.rightLine = paramLine1;
            localPuzzlePiece1.bottomLine = paramLine3;
            localArrayList.add(localPuzzlePiece1);
            localPuzzlePiece2 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece2.leftLine = paramLine1;
            localPuzzlePiece2.bottomLine = paramLine3;
            localPuzzlePiece2.rightLine = paramLine2;
            localArrayList.add(localPuzzlePiece2);
            PuzzlePiece localPuzzlePiece7 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece7.leftLine = paramLine2;
            localPuzzlePiece7.bottomLine = paramLine3;
            localArrayList.add(localPuzzlePiece7);
            PuzzlePiece localPuzzlePiece8 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece8.rightLine = paramLine1;
            localPuzzlePiece8.topLine = paramLine3;
            localArrayList.add(localPuzzlePiece8);
            PuzzlePiece localPuzzlePiece9 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece9.leftLine = paramLine1;
            localPuzzlePiece9.rightLine = paramLine2;
            localPuzzlePiece9.topLine = paramLine3;
            localArrayList.add(localPuzzlePiece9);
            PuzzlePiece localPuzzlePiece10 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece10.leftLine = paramLine2;
            localPuzzlePiece10.topLine = paramLine3;
            localArrayList.add(localPuzzlePiece10);
        }
        return localArrayList;
    }

    /**
     * This works like splitIntoSix with one more line. HORIZONTAL gives 4 rows × 2 columns, with
     * line1 to line3 cutting rows and line4 cutting columns. VERTICAL gives 2 rows × 4 columns,
     * with line1 to line3 cutting columns and line4 cutting rows. The order is row by row.
     */
    public static List<PuzzlePiece> splitIntoEight(PuzzlePiece paramPuzzlePiece, Line paramLine1, Line paramLine2, Line paramLine3, Line paramLine4, Line.Direction paramDirection) {
        ArrayList localArrayList = new ArrayList();
        PuzzlePiece localPuzzlePiece1;
        PuzzlePiece localPuzzlePiece2;
        if (paramDirection == Line.Direction.HORIZONTAL) {
            localPuzzlePiece1 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece1.rightLine = paramLine4;
            localPuzzlePiece1.bottomLine = paramLine1;
            localArrayList.add(localPuzzlePiece1);
            localPuzzlePiece2 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece2.leftLine = paramLine4;
            localPuzzlePiece2.bottomLine = paramLine1;
            localArrayList.add(localPuzzlePiece2);
            PuzzlePiece localPuzzlePiece3 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece3.rightLine = paramLine4;
            localPuzzlePiece3.topLine = paramLine1;
            localPuzzlePiece3.bottomLine = paramLine2;
            localArrayList.add(localPuzzlePiece3);
            PuzzlePiece localPuzzlePiece4 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece4.leftLine = paramLine4;
            localPuzzlePiece4.topLine = paramLine1;
            localPuzzlePiece4.bottomLine = paramLine2;
            localArrayList.add(localPuzzlePiece4);
            PuzzlePiece localPuzzlePiece5 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece5.rightLine = paramLine4;
            localPuzzlePiece5.topLine = paramLine2;
            localPuzzlePiece5.bottomLine = paramLine3;
            localArrayList.add(localPuzzlePiece5);
            PuzzlePiece localPuzzlePiece6 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece6.leftLine = paramLine4;
            localPuzzlePiece6.topLine = paramLine2;
            localPuzzlePiece6.bottomLine = paramLine3;
            localArrayList.add(localPuzzlePiece6);
            PuzzlePiece localPuzzlePiece7 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece7.rightLine = paramLine4;
            localPuzzlePiece7.topLine = paramLine3;
            localArrayList.add(localPuzzlePiece7);
            PuzzlePiece localPuzzlePiece8 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece8.leftLine = paramLine4;
            localPuzzlePiece8.topLine = paramLine3;
            localArrayList.add(localPuzzlePiece8);
        } else if (paramDirection == Line.Direction.VERTICAL) {
            localPuzzlePiece1 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece1.rightLine = paramLine1;
            localPuzzlePiece1.bottomLine = paramLine4;
            localArrayList.add(localPuzzlePiece1);
            localPuzzlePiece2 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece2.leftLine = paramLine1;
            localPuzzlePiece2.bottomLine = paramLine4;
            localPuzzlePiece2.rightLine = paramLine2;
            localArrayList.add(localPuzzlePiece2);
            PuzzlePiece localPuzzlePiece9 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece9.leftLine = paramLine2;
            localPuzzlePiece9.rightLine = paramLine3;
            localPuzzlePiece9.bottomLine = paramLine4;
            localArrayList.add(localPuzzlePiece9);
            PuzzlePiece localPuzzlePiece10 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece10.leftLine = paramLine3;
            localPuzzlePiece10.bottomLine = paramLine4;
            localArrayList.add(localPuzzlePiece10);
            PuzzlePiece localPuzzlePiece11 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece11.rightLine = paramLine1;
            localPuzzlePiece11.topLine = paramLine4;
            localArrayList.add(localPuzzlePiece11);
            PuzzlePiece localPuzzlePiece12 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece12.leftLine = paramLine1;
            localPuzzlePiece12.rightLine = paramLine2;
            localPuzzlePiece12.topLine = paramLine4;
            localArrayList.add(localPuzzlePiece12);
            PuzzlePiece localPuzzlePiece13 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece13.leftLine = paramLine2;
            localPuzzlePiece13.rightLine = paramLine3;
            localPuzzlePiece13.topLine = paramLine4;
            localArrayList.add(localPuzzlePiece13);
            PuzzlePiece localPuzzlePiece14 = new PuzzlePiece(paramPuzzlePiece);
            localPuzzlePiece14.leftLine = paramLine3;
            localPuzzlePiece14.topLine = paramLine4;
            localArrayList.add(localPuzzlePiece14);
        }
        return localArrayList;
    }

    /**
     * line1 is the row cut and line2 the column cut. Parts come top-left, top-right, bottom-left,
     * bottom-right.
     */
    public static List<PuzzlePiece> splitIntoFour(PuzzlePiece paramPuzzlePiece, Line paramLine1, Line paramLine2) {
        ArrayList localArrayList = new ArrayList();
        PuzzlePiece localPuzzlePiece1 = new PuzzlePiece(paramPuzzlePiece);
        localPuzzlePiece1.bottomLine = paramLine1;
        localPuzzlePiece1.rightLine = paramLine2;
        localArrayList.add(localPuzzlePiece1);
        PuzzlePiece localPuzzlePiece2 = new PuzzlePiece(paramPuzzlePiece);
        localPuzzlePiece2.bottomLine = paramLine1;
        localPuzzlePiece2.leftLine = paramLine2;
        localArrayList.add(localPuzzlePiece2);
        PuzzlePiece localPuzzlePiece3 = new PuzzlePiece(paramPuzzlePiece);
        localPuzzlePiece3.topLine = paramLine1;
        localPuzzlePiece3.rightLine = paramLine2;
        localArrayList.add(localPuzzlePiece3);
        PuzzlePiece localPuzzlePiece4 = new PuzzlePiece(paramPuzzlePiece);
        localPuzzlePiece4.topLine = paramLine1;
        localPuzzlePiece4.leftLine = paramLine2;
        localArrayList.add(localPuzzlePiece4);
        return localArrayList;
    }

    public static Matrix createFitMatrix(PuzzlePiece paramPuzzlePiece, Drawable paramDrawable, float paramFloat) {
        return createScaledMatrix(paramPuzzlePiece, paramDrawable.getIntrinsicWidth(), paramDrawable.getIntrinsicHeight(), paramFloat);
    }

    /**
     * Centers an image of paramInt1 × paramInt2 on the piece and scales it to cover the piece,
     * cropping the side that overflows. paramFloat is added to the matched side before dividing,
     * so the image overshoots by that many pixels.
     */
    public static Matrix createScaledMatrix(PuzzlePiece paramPuzzlePiece, int paramInt1, int paramInt2, float paramFloat) {
        RectF localRectF = paramPuzzlePiece.getRect();
        Matrix localMatrix = new Matrix();
        // Integer halves are used here, so an odd width of 101 shifts by 50 and sits half a pixel
        // off center.
        localMatrix.postTranslate(localRectF.centerX() - paramInt1 / 2, localRectF.centerY() - paramInt2 / 2);
        float f;
        // The cross-multiplied aspect test avoids a division. It is true when the image is
        // relatively wider than the piece, so height sets the scale and width overflows. With a
        // 200×100 piece, a 400×100 image and paramFloat 0, 40000 > 20000 gives f = 100/100 = 1,
        // and the image spans 400 over a width of 200. A zero image side makes f infinite.
        if (paramInt1 * localRectF.height() > paramInt2 * localRectF.width()) {
            f = (paramFloat + localRectF.height()) / paramInt2;
        } else {
            f = (paramFloat + localRectF.width()) / paramInt1;
        }
        // Pivoting on the piece center keeps the image centered while it scales.
        localMatrix.postScale(f, f, localRectF.centerX(), localRectF.centerY());
        return localMatrix;
    }
}
