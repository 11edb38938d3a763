/*
 * Builds one of four arrangements from piece 0. Type 0 passes 1 and 1 to cutEqualParts, types 1
 * and 2 cut the piece repeatedly with count 4 along vertical or horizontal lines, and type 3 makes
 * an uneven split at 0.6 before cutting only its second part with count 3.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.model.Line.Direction;
import com.telvivo.photolib.puzzle.model.PuzzlePiece;

import java.util.List;

/**
 * Grid layouts for 4 photos; layoutType picks one of TYPE_COUNT arrangements.
 */
public class FourPuzzleLayout extends PuzzleLayout {
    public static final int TYPE_COUNT = 4;

    public FourPuzzleLayout(int type) {
        layoutType = type;
    }

    @Override
    public void layout() {
        List<PuzzlePiece> parts;
        // Every value outside 1 to 3, including negative ones, gets the type 0 arrangement.
        switch (layoutType) {
            case 1:
                cutPieceRepeatedly(getPiece(0), 4, Direction.VERTICAL);
                break;
            case 2:
                cutPieceRepeatedly(getPiece(0), 4, Direction.HORIZONTAL);
                break;
            case 3:
                // The 0.6 ratio leaves the two parts unequal, and only parts.get(1) is cut
                // further, so parts.get(0) stays one whole cell.
                parts = cutPiece(getPiece(0), Direction.HORIZONTAL, 0.6f);
                cutPieceRepeatedly(parts.get(1), 3, Direction.VERTICAL);
                break;
            default:
                cutEqualParts(getPiece(0), 1, 1);
                break;
        }
    }
}
