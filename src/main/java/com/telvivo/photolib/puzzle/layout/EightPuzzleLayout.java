/*
 * Splits piece 0 with a single cutEqualParts call, and the two types differ only in the order of
 * the two counts passed to it, so type 1 is type 0 with its counts swapped.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.model.Line.Direction;
import com.telvivo.photolib.puzzle.model.PuzzlePiece;

import java.util.List;

/**
 * Grid layouts for 8 photos; layoutType picks one of TYPE_COUNT arrangements.
 */
public class EightPuzzleLayout extends PuzzleLayout {
    public static final int TYPE_COUNT = 2;

    public EightPuzzleLayout(int type) {
        layoutType = type;
    }

    @Override
    public void layout() {
        List<PuzzlePiece> parts;
        // Any layoutType other than 1, including negative values or values at or past TYPE_COUNT,
        // takes the default branch.
        switch (layoutType) {
            case 1:
                cutEqualParts(getPiece(0), 3, 1);
                break;
            default:
                cutEqualParts(getPiece(0), 1, 3);
                break;
        }
    }
}
