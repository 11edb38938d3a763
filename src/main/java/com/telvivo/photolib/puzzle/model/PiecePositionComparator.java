/*
 * Orders puzzle pieces top to bottom by the top edge of their rect, then left to right when two
 * pieces share the same top edge.
 */
package com.telvivo.photolib.puzzle.model;

import java.util.Comparator;

public final class PiecePositionComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        PuzzlePiece piece1 = (PuzzlePiece) o1;
        PuzzlePiece piece2 = (PuzzlePiece) o2;
        if (piece1.getRect().top < piece2.getRect().top) {
            return -1;
        }
        if (piece1.getRect().top == piece2.getRect().top) {
            if (piece1.getRect().left < piece2.getLeft()) {
                return -1;
            }
            return 1;
        }
        return 1;
    }
}
