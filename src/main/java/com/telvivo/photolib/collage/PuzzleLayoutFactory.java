/*
 * Looks up the provider's list for count photos and returns the entry at index. An index past the
 * end of that list throws IndexOutOfBoundsException.
 */
package com.telvivo.photolib.collage;

import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.layout.PuzzleLayoutProvider;

/**
 * A new instance of grid layout number index for count photos.
 */
public class PuzzleLayoutFactory {
    public static PuzzleLayout create(int count, int index) {
        return PuzzleLayoutProvider.getLayouts(count).get(index);
    }
}
