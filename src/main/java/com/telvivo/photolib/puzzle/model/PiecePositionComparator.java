package com.telvivo.photolib.puzzle.model;

import java.util.Comparator;

/**
 * Orders pieces in reading order: smaller top edge first, and on equal top edges smaller left edge
 * first. It never returns 0, so two pieces at the same spot still get an order.
 */
public final class PiecePositionComparator implements Comparator {
    @Override
    public final int compare(Object paramObject1, Object paramObject2) {
        PuzzlePiece localPuzzlePiece1 = (PuzzlePiece) paramObject1;
        PuzzlePiece localPuzzlePiece2 = (PuzzlePiece) paramObject2;
        if (localPuzzlePiece1.getRect().top < localPuzzlePiece2.getRect().top) {
            return -1;
        }
        if (localPuzzlePiece1.getRect().top == localPuzzlePiece2.getRect().top) {
            if (localPuzzlePiece1.getRect().left < localPuzzlePiece2.getLeft()) {
                return -1;
            }
            return 1;
        }
        return 1;
    }
}
