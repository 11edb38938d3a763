/*
 * getLayouts looks up how many arrangement types a photo count has and builds one new layout per
 * type, numbered from 0, and create maps the count to the matching class. For example, count 4
 * gives four FourPuzzleLayout objects with types 0 to 3. Count 10 leaves types at 0, so the loop
 * never runs and the list comes back empty.
 */
package com.telvivo.photolib.puzzle.layout;

import com.telvivo.photolib.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * New instances of every grid layout for a photo count (2 to 9); other counts give an empty list.
 */
public class PuzzleLayoutProvider {
    public static List<PuzzleLayout> getLayouts(int count) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        int types = 0;
        switch (count) {
            case 2: types = TwoPuzzleLayout.TYPE_COUNT; break;
            case 3: types = ThreePuzzleLayout.TYPE_COUNT; break;
            case 4: types = FourPuzzleLayout.TYPE_COUNT; break;
            case 5: types = FivePuzzleLayout.TYPE_COUNT; break;
            case 6: types = SixPuzzleLayout.TYPE_COUNT; break;
            case 7: types = SevenPuzzleLayout.TYPE_COUNT; break;
            case 8: types = EightPuzzleLayout.TYPE_COUNT; break;
            case 9: types = NinePuzzleLayout.TYPE_COUNT; break;
            default: break;
        }
        // Type numbers run from 0 to TYPE_COUNT - 1, which are the values each layout's switch
        // handles.
        for (int type = 0; type < types; type++) {
            layouts.add(create(count, type));
        }
        return layouts;
    }

    /**
     * The default branch returns a NinePuzzleLayout for any count, but getLayouts only reaches
     * this method for counts 2 to 9, because every other count leaves types at 0.
     */
    private static PuzzleLayout create(int count, int type) {
        switch (count) {
            case 2: return new TwoPuzzleLayout(type);
            case 3: return new ThreePuzzleLayout(type);
            case 4: return new FourPuzzleLayout(type);
            case 5: return new FivePuzzleLayout(type);
            case 6: return new SixPuzzleLayout(type);
            case 7: return new SevenPuzzleLayout(type);
            case 8: return new EightPuzzleLayout(type);
            default: return new NinePuzzleLayout(type);
        }
    }
}
