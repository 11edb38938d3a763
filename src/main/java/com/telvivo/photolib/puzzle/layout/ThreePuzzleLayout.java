/*
 * Types 0 and 1 cut piece 0 repeatedly with count 3, vertically or horizontally. Types 2 and 3
 * halve the piece and then halve only the second half again, in the other direction, so that
 * second cut runs across the first one.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.model.Line.Direction;
import com.telvivo.photolib.puzzle.model.PuzzlePiece;

import java.util.List;

/**
 * Grid layouts for 3 photos; layoutType picks one of TYPE_COUNT arrangements.
 */
public class ThreePuzzleLayout extends PuzzleLayout {
    public static final int TYPE_COUNT = 4;

    public ThreePuzzleLayout(int type) {
        layoutType = type;
    }

    @Override
    public void layout() {
        List<PuzzlePiece> parts;
        // Values outside 1 to 3 all get the type 0 arrangement.
        switch (layoutType) {
            case 1:
                cutPieceRepeatedly(getPiece(0), 3, Direction.HORIZONTAL);
                break;
            case 2:
                parts = cutPiece(getPiece(0), Direction.HORIZONTAL, 0.5f);
                // Only parts.get(1) is cut again, so parts.get(0) stays one whole cell spanning
                // the full length of the first cut.
                cutPiece(parts.get(1), Direction.VERTICAL, 0.5f);
                break;
            case 3:
                parts = cutPiece(getPiece(0), Direction.VERTICAL, 0.5f);
                cutPiece(parts.get(1), Direction.HORIZONTAL, 0.5f);
                break;
            default:
                cutPieceRepeatedly(getPiece(0), 3, Direction.VERTICAL);
                break;
        }
    }
}
