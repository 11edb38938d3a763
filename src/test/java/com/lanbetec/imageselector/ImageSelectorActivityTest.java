/*
 * Checks that the collage selector lists media-store photos, remembers the order in which grid
 * cells are tapped, and passes exactly those paths, in tap order, to the collage screen. That
 * screen then builds one piece per photo. The fake store is installed and filled before the
 * activity is built, so the grid has all four rows once setup finishes.
 */
package com.lanbetec.imageselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.abeauty.camerwzl.R;
import com.base.common.FakeMediaStore;
import com.telvivo.photolib.collage.PuzzleActivity;
import com.telvivo.photolib.collage.PuzzleActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectorActivityTest {
    @Test
    public void pickedPhotosOpenTheCollageInPickOrder() throws Exception {
        ArrayList<String> stored = PuzzleActivityTest.photos(0, 4);
        FakeMediaStore.install();
        // The second argument falls as i rises, so row 0 sorts first and grid position n shows
        // stored.get(n). The later assertion on positions 2, 0, 3 depends on this mapping.
        for (int i = 0; i < 4; i++) FakeMediaStore.add(stored.get(i), 100 - i, 0); // newest first
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) selector.findViewById(R.id.collage_selector_grid);
        PuzzleActivityTest.clickItem(grid, 2, 0);
        PuzzleActivityTest.clickItem(grid, 0, 0);
        PuzzleActivityTest.clickItem(grid, 3, 0);
        selector.findViewById(R.id.collage_selector_next).performClick();

        Intent next = shadowOf(selector).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(stored.get(2), stored.get(0), stored.get(3)), next.getStringArrayListExtra("picture_data"));
        PuzzleActivity collage = PuzzleActivityTest.open(next);
        assertEquals(3, collage.puzzleView.pieces.size());
    }
}
