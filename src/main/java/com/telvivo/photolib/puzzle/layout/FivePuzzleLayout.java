/*
 * Splits piece 0 once at the middle with cutPiece, then cuts each of the two returned parts again
 * with cutPieceRepeatedly, passing 2 for the first part and 3 for the second. Type 0 makes the
 * first cut horizontal and the later ones vertical, and type 1 swaps both directions.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.model.Line.Direction;
import com.telvivo.photolib.puzzle.model.PuzzlePiece;

import java.util.List;

/**
 * Grid layouts for 5 photos; layoutType picks one of TYPE_COUNT arrangements.
 */
public class FivePuzzleLayout extends PuzzleLayout {
    public static final int TYPE_COUNT = 2;

    public FivePuzzleLayout(int type) {
        layoutType = type;
    }

    @Override
    public void layout() {
        List<PuzzlePiece> parts;
        // Any value other than 1, out-of-range ones included, falls to the default branch.
        switch (layoutType) {
            case 1:
                // Reading parts.get(0) and parts.get(1) requires cutPiece to return at least two
                // parts, and their order decides which half gets 2 and which gets 3.
                parts = cutPiece(getPiece(0), Direction.VERTICAL, 0.5f);
                cutPieceRepeatedly(parts.get(0), 2, Direction.HORIZONTAL);
                cutPieceRepeatedly(parts.get(1), 3, Direction.HORIZONTAL);
                break;
            default:
                parts = cutPiece(getPiece(0), Direction.HORIZONTAL, 0.5f);
                cutPieceRepeatedly(parts.get(0), 2, Direction.VERTICAL);
                cutPieceRepeatedly(parts.get(1), 3, Direction.VERTICAL);
                break;
        }
    }
}
