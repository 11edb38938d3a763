/*
 * Starts SplashActivity on a plain rgb(200, 40, 40) photo and checks its SplashView. The photo
 * must keep its colour inside a round mask and turn grey outside it, both on screen and in the
 * saved file. A one-finger drag moves the mask. Saving goes through the same dialog and
 * started-activity path as BlurPhotoActivityTest, whose touch helper is reused here.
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
import android.view.MotionEvent;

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

import view.SplashView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    /** Starts the screen on a 200x200 photo of rgb(200, 40, 40). */
    private static SplashActivity start() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // With one flat colour, every drawn pixel is either that colour or its single grey, so the
        // on-screen checks can compare exactly.
        photo.eraseColor(Color.rgb(200, 40, 40));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("image_path", file.getPath());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void colourShowsInsideTheMovedMaskAndGreyOutside() throws Exception {
        SplashView view = start().splashView;
        float scale = view.destRect.width() / 200f;
        // the round mask sits in the middle: (100, 100) in colour, (100, 10) grey
        assertEquals(Color.rgb(200, 40, 40), shot(view, 100, 100));
        assertEquals(Color.rgb(88, 88, 88), shot(view, 100, 10));
        // The drag starts at view point (100, 200) and goes 60 * scale view pixels down, which is
        // 60 image pixels. Afterwards (100, 40) is expected grey and (100, 190) in colour.
        BlurPhotoActivityTest.touch(view, MotionEvent.ACTION_DOWN, 100, 200);
        BlurPhotoActivityTest.touch(view, MotionEvent.ACTION_MOVE, 100, 200 + 60 * scale);
        assertEquals(Color.rgb(88, 88, 88), shot(view, 100, 40));
        assertEquals(Color.rgb(200, 40, 40), shot(view, 100, 190));
    }

    @Test
    public void saveWritesTheColourInsideTheMaskAndGreyOutside() throws Exception {
        final SplashActivity activity = start();
        activity.findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.base.common.R.id.save).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("extra_output"));
        assertEquals(200, saved.getWidth());
        int colour = saved.getPixel(100, 100), grey = saved.getPixel(100, 10);
        // The saved file is checked with tolerances rather than exact colours, which allows small
        // changes in the written picture.
        assertTrue(Color.red(colour) > 190 && Color.green(colour) < 50);
        assertTrue(Math.abs(Color.red(grey) - 88) < 6 && Math.abs(Color.green(grey) - 88) < 6);
    }

    /** The view's pixel at image point (x, y). */
    private static int shot(SplashView view, int x, int y) {
        // Each call draws the whole view into a fresh bitmap, so the result follows the mask's
        // current position.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        float scale = view.destRect.width() / 200f;
        // For example, with a 400 px wide destRect the scale is 2, so image point (100, 10) is
        // read at destRect.left + 200, destRect.top + 20.
        return shot.getPixel((int) (view.destRect.left + x * scale), (int) (view.destRect.top + y * scale));
    }
}
