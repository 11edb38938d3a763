/*
 * Starts BlurPhotoActivity on a striped 200 x 200 PNG passed as the image_path extra and checks
 * its BlurView. The photo must stay sharp inside a triangular mask and be blurred around it. The
 * alpha of canvasBitmap shows where the mask lies. The tests move the mask with a one-finger drag,
 * scale it with a two-finger spread and turn it with a two-finger twist. Saving goes through a
 * confirmation dialog and ends in a started activity whose extra_output names the written picture.
 * The photo and touch helpers are shared with SplashActivityTest.
 */
package image.beauty.com.colordemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.Idle;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import view.BlurView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurPhotoActivityTest {

    /** A 200x200 PNG of 10-px black and white columns. */
    static String writePhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Columns alternate every 10 px, and an even x / 10 gives black. Blurring mixes
                // black and white into grey, which is why the blurred checks expect a red channel
                // strictly between 60 and 200.
                bitmap.setPixel(x, y, (x / 10) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** One touch event; xy holds the view coordinates of each pointer, in pairs. */
    static void touch(View view, int action, float... xy) {
        // xy holds x, y pairs, so six values make three pointers. Because of integer division, a
        // trailing odd value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the pair index: 0 for the first pair and 1 for the second.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta and button state are 0, x and y precision are 1, and device id, edge flags, source
        // and flags are all 0. dispatchTouchEvent sends the event through any touch listener as
        // well as onTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * The tests read alpha 0 as outside the mask and 255 as inside it.
     */
    static int alphaAt(BlurView view, int x, int y) {
        return Color.alpha(view.canvasBitmap.getPixel(x, y));
    }

    private static BlurView start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlurPhotoActivity.class)
                .putExtra("image_path", writePhoto());
        // setup() takes the activity through create, start and resume and makes it visible, so
        // blurView has its size before the tests touch it.
        return Robolectric.buildActivity(BlurPhotoActivity.class, intent).setup().get().blurView;
    }

    @Test
    public void photoIsSharpInsideTheMaskAndBlurredAround() throws Exception {
        BlurView view = start();
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        Rect dest = view.destRect;
        // destRect is where the 200 px wide image sits in the view, so this factor maps image
        // pixels to view pixels.
        float scale = dest.width() / 200f;
        // image (115, 180) lies in the triangle's base, a white column; (5, 5) is outside it
        int inside = shot.getPixel((int) (dest.left + 115 * scale), (int) (dest.top + 180 * scale));
        int outside = shot.getPixel((int) (dest.left + 5 * scale), (int) (dest.top + 5 * scale));
        assertEquals(Color.WHITE, inside);
        assertTrue(Color.red(outside) > 60 && Color.red(outside) < 200);
    }

    @Test
    public void maskMovesScalesAndRotates() throws Exception {
        BlurView view = start();
        float scale = view.destRect.width() / 200f;
        // the triangle's apex is near the top centre: (100, 30) is outside, (100, 60) inside
        assertEquals(0, alphaAt(view, 100, 30));
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The finger moves 40 * scale view pixels up. The checks read this as the mask moving 40
        // pixels up in canvasBitmap, which takes its base off y = 175 and its apex past y = 20.
        touch(view, MotionEvent.ACTION_MOVE, 100, 100 - 40 * scale);
        touch(view, MotionEvent.ACTION_UP, 100, 100 - 40 * scale);
        assertEquals(0, alphaAt(view, 100, 175));
        assertEquals(255, alphaAt(view, 100, 30 - 10));

        view = start();
        assertEquals(0, alphaAt(view, 30, 100));
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, cx - 30, cy);
        // The second pointer goes down at index 1, which is encoded in the action with
        // ACTION_POINTER_INDEX_SHIFT. The fingers start 60 px apart and then move to 120 px apart,
        // which doubles their distance.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 30, cy, cx + 30, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx - 60, cy, cx + 60, cy);
        // twice as large about the centre
        assertEquals(255, alphaAt(view, 30, 100));

        view = start();
        assertEquals(0, alphaAt(view, 30, 100));
        touch(view, MotionEvent.ACTION_DOWN, cx - 50, cy);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50, cy);
        // The fingers keep their distance of 100 px but turn from horizontal to vertical, so only
        // the angle changes, by 90 degrees.
        touch(view, MotionEvent.ACTION_MOVE, cx, cy - 50, cx, cy + 50);
        // a quarter turn puts the base on the left side
        assertEquals(255, alphaAt(view, 30, 100));
        assertEquals(0, alphaAt(view, 180, 100));
    }

    @Test
    public void saveWritesThePictureBlurredAroundTheMask() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlurPhotoActivity.class)
                .putExtra("image_path", writePhoto());
        final BlurPhotoActivity activity = Robolectric.buildActivity(BlurPhotoActivity.class, intent).setup().get();
        activity.findViewById(R.id.save).performClick();
        // The dialog's save button takes its id from com.base.common, not from this app's R.
        ShadowDialog.getLatestDialog().findViewById(com.base.common.R.id.save).performClick();
        // Saving ends by starting an activity, so the test waits for one before reading its
        // extra_output path.
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("extra_output"));
        // The saved picture keeps the image width of 200 px, not the size of the view.
        assertEquals(200, saved.getWidth());
        // sharp white column inside the triangle, grey blur outside it
        assertTrue(Color.red(saved.getPixel(115, 180)) > 240);
        assertTrue(Color.red(saved.getPixel(5, 5)) > 60 && Color.red(saved.getPixel(5, 5)) < 200);
    }
}
