/*
 * Runs PhotoProcessing filters with native graphics on small hand-built bitmaps and checks single
 * pixels. handleSmooth changes its bitmap in place, while applyFilter returns a bitmap for a
 * filter index.
 */
package com.brinelin.imageeditlibrary.editimage.fliter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoProcessingTest {

    @Test
    public void smoothingBlendsAcrossAnEdgeAndKeepsFlatAreas() {
        Bitmap bitmap = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        // Columns 20 to 39 become white, so the edge lies between x 19 and x 20.
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 10; y++) bitmap.setPixel(x, y, Color.WHITE);
        }
        PhotoProcessing.handleSmooth(bitmap, 2);
        int edge = Color.red(bitmap.getPixel(20, 5));
        // The edge pixel must land between the two sides, with red strictly above 100 and below
        // 220. Pixels 15 columns from the edge keep their exact colour.
        assertTrue(edge > 100 && edge < 220);
        assertEquals(Color.BLACK, bitmap.getPixel(5, 5));
        assertEquals(Color.WHITE, bitmap.getPixel(35, 5));
    }

    @Test
    public void negativeFilterInvertsAndUnknownIndexCopies() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Index 5 inverts each channel, turning red (255, 0, 0) into cyan (0, 255, 255). Index 99
        // returns the colours unchanged.
        assertEquals(Color.CYAN, PhotoProcessing.applyFilter(bitmap, 5).getPixel(0, 0));
        assertEquals(Color.RED, PhotoProcessing.applyFilter(bitmap, 99).getPixel(0, 0));
    }
}
