/*
 * Checks that FaceSwap.swapFaces moves every face landmark onto its own paired template landmark,
 * not onto a single best-fit affine map. points turns flat x, y pairs into LandmarkPoint lists, so
 * it needs an even count: an odd count overruns the array.
 */
package com.alex.faceswap;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSwapTest {

    static ArrayList<LandmarkPoint> points(float... xy) {
        ArrayList<LandmarkPoint> list = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            list.add(new LandmarkPoint(xy[i], xy[i + 1]));
        }
        return list;
    }

    @Test
    public void eachPointOfTheFaceLandsOnItsPairEvenWhenNoSingleAffineMapFits() {
        Bitmap face = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xffd09070);
        Paint dark = new Paint();
        dark.setColor(0xff000000);
        new Canvas(face).drawCircle(50, 50, 3, dark);
        Bitmap template = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        template.eraseColor(0xffd09070);
        // the centre moves to (40, 60) while the corners stay
        Bitmap out = new FaceSwap(null, RuntimeEnvironment.getApplication()).swapFaces(face, template,
            points(20, 20, 80, 20, 80, 80, 20, 80, 50, 50), points(20, 20, 80, 20, 80, 80, 20, 80, 40, 60));
        // The four corners stay put while the centre moves from (50, 50) to (40, 60). No affine
        // map can do both, so a dark pixel at (40, 60) means the face was warped piece by piece.
        // Skin colour must remain at (50, 50) and at the corner (5, 5).
        assertTrue(Color.red(out.getPixel(40, 60)) < 80);
        assertTrue(Color.red(out.getPixel(50, 50)) > 150);
        assertTrue(Color.red(out.getPixel(5, 5)) > 150);
    }
}
