/*
 * Every type is a single cutPiece call on piece 0 whose returned parts are not used further. The
 * types differ only in direction, vertical or horizontal, and in ratio, either 0.5 or one third.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.model.Line.Direction;
import com.telvivo.photolib.puzzle.model.PuzzlePiece;

import java.util.List;

/**
 * Grid layouts for 2 photos; layoutType picks one of TYPE_COUNT arrangements.
 */
public class TwoPuzzleLayout extends PuzzleLayout {
    public static final int TYPE_COUNT = 4;

    public TwoPuzzleLayout(int type) {
        layoutType = type;
    }

    @Override
    public void layout() {
        List<PuzzlePiece> parts;
        // Any value other than 1 to 3 gives the type 0 arrangement, a vertical cut at 0.5.
        switch (layoutType) {
            case 1:
                cutPiece(getPiece(0), Direction.HORIZONTAL, 0.5f);
                break;
            case 2:
                // Writing 1f / 3 makes the division float, giving about 0.333, where the integer
                // expression 1 / 3 would give 0.
                cutPiece(getPiece(0), Direction.VERTICAL, 1f / 3);
                break;
            case 3:
                cutPiece(getPiece(0), Direction.HORIZONTAL, 1f / 3);
                break;
            default:
                cutPiece(getPiece(0), Direction.VERTICAL, 0.5f);
                break;
        }
    }
}
