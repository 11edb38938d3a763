/*
 * Type 0 passes 2 and 2 to cutEqualParts on piece 0. Type 1 halves the piece horizontally and then
 * cuts the two halves vertically with different counts, 4 for the first and 5 for the second, so
 * the rows do not line up.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.model.Line.Direction;
import com.telvivo.photolib.puzzle.model.PuzzlePiece;

import java.util.List;

/**
 * Grid layouts for 9 photos; layoutType picks one of TYPE_COUNT arrangements.
 */
public class NinePuzzleLayout extends PuzzleLayout {
    public static final int TYPE_COUNT = 2;

    public NinePuzzleLayout(int type) {
        layoutType = type;
    }

    @Override
    public void layout() {
        List<PuzzlePiece> parts;
        // Any layoutType other than 1 takes the default branch.
        switch (layoutType) {
            case 1:
                parts = cutPiece(getPiece(0), Direction.HORIZONTAL, 0.5f);
                cutPieceRepeatedly(parts.get(0), 4, Direction.VERTICAL);
                cutPieceRepeatedly(parts.get(1), 5, Direction.VERTICAL);
                break;
            default:
                cutEqualParts(getPiece(0), 2, 2);
                break;
        }
    }
}
