/*
 * Drives BeautyActivity end to end on a synthetic 300 x 400 face photo. Lipstick, hair colour and
 * teeth whitening are applied through its colorView, confirmed into mainBitmap, compared with the
 * original, undone, saved and handed to the editor. open() starts the screen from a host activity
 * the way BeautyActivity.launch does, and it runs async work inline, so each step's result is
 * ready once the main looper is idled. Every check reads fixed points: the mouth at (150, 262),
 * the forehead at (150, 150) and the background at (150, 60).
 */
package image.beauty.com.imagebeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** The beauty screen opened by BeautyActivity.launch on a photo with one face. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyActivityTest {
    /**
     * Exact colour of the face box; regions that must stay untouched are compared against it.
     */
    static final int SKIN = Color.rgb(220, 170, 140);
    BeautyActivity activity;
    File output;

    /** A 300 x 400 photo: blue background, a skin-coloured face in (60, 80)-(240, 320) with dark eyes. */
    static File writePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(30, 60, 150));
        Paint paint = new Paint();
        paint.setColor(SKIN);
        canvas.drawRect(60, 80, 240, 320, paint);
        // dark eyes where the standard outline puts them
        paint.setColor(Color.rgb(40, 30, 30));
        // The eyes have a radius of 8 px and sit 36 px on either side of the centre line at x =
        // 150.
        canvas.drawCircle(114, 181, 8, paint);
        canvas.drawCircle(186, 181, 8, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static BeautyActivity open(File photo, File output) {
        // AsyncTasks run on the calling thread, so their work is done by the time the call that
        // started them returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BeautyActivity.launch(host, photo.getAbsolutePath(), output.getAbsolutePath(), 2, "single_image_to_beauty");
        // launch starts the screen for a result from host. Its intent is taken from there, so the
        // extras are exactly those launch sets.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // visible() attaches the window so the views are measured and laid out, because stroke()
        // needs their real sizes.
        BeautyActivity activity = Robolectric.buildActivity(BeautyActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task queued on the paused main looper, such as results posted back from the
        // inline async work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view at bitmap point (x, y) of a view showing the bitmap fitted in the middle. */
    static void stroke(View view, Bitmap bitmap, float x0, float y0, float x1, float y1) {
        // Fit-centre mapping. For example, with a 600 x 600 view and this 300 x 400 photo, scale =
        // min(2, 1.5) = 1.5, left = (600 - 450) / 2 = 75 and top = 0.
        float scale = Math.min((float) view.getWidth() / bitmap.getWidth(), (float) view.getHeight() / bitmap.getHeight());
        float left = (view.getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (view.getHeight() - bitmap.getHeight() * scale) / 2;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // t is 0, 0.5 and 1, so the down, move and up events fall at the start, midpoint and
            // end of the stroke, 10 ms apart.
            float t = i / 2f;
            MotionEvent event = MotionEvent.obtain(0, 10 * i, actions[i],
                    left + (x0 + (x1 - x0) * t) * scale, top + (y0 + (y1 - y0) * t) * scale, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Before
    public void setUp() throws Exception {
        // The output file sits in an out subfolder of the cache directory, and saving writes here.
        output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out/beauty.jpg");
        activity = open(writePhoto(), output);
    }

    @Test
    public void lipstickDetectsTheFaceAndColoursTheLipsOnly() {
        tap(R.id.ll_lip_color);
        assertTrue(activity.hasFace);
        // The detector gives 131 landmark points, and their positions are compared within a few
        // pixels.
        assertEquals(131, activity.faceLandmarks.size());
        // the face box is the skin box: point 0 on top of it, point 18 at its chin
        assertEquals(150, activity.faceLandmarks.get(0).x, 4);
        assertEquals(80, activity.faceLandmarks.get(0).y, 4);
        assertEquals(320, activity.faceLandmarks.get(18).y, 6);
        Bitmap result = activity.colorView.getResultBitmap();
        int lips = result.getPixel(150, 262);
        assertNotEquals(SKIN, lips);
        // The lips at (150, 262) must turn clearly red, while the forehead at (150, 150) must stay
        // exactly skin-coloured.
        assertTrue(Color.red(lips) > Color.green(lips) + 60);
        assertEquals(SKIN, result.getPixel(150, 150));
    }

    @Test
    public void hairColourIsPaintedWhereTheBrushWentAndConfirmed() {
        tap(R.id.ll_hair_color);
        assertEquals(View.VISIBLE, activity.colorView.getVisibility());
        // The stroke runs along y = 60, above the face box, over the blue background.
        stroke(activity.colorView, activity.mainBitmap, 80, 60, 220, 60);
        Bitmap result = activity.colorView.getResultBitmap();
        assertNotEquals(activity.mainBitmap.getPixel(150, 60), result.getPixel(150, 60));
        assertEquals(activity.mainBitmap.getPixel(150, 200), result.getPixel(150, 200));
        int painted = result.getPixel(150, 60);
        tap(R.id.beauty_confirm);
        // Confirm copies the painted pixel into mainBitmap and hides colorView.
        assertEquals(painted, activity.mainBitmap.getPixel(150, 60));
        assertEquals(View.GONE, activity.colorView.getVisibility());
    }

    @Test
    public void teethWhiteningBrightensTheBrushedMouth() {
        tap(R.id.ll_teeth_white);
        stroke(activity.colorView, activity.mainBitmap, 130, 262, 170, 262);
        int before = activity.mainBitmap.getPixel(150, 262);
        int after = activity.colorView.getResultBitmap().getPixel(150, 262);
        // Whitening must raise the blue channel of the brushed mouth by more than 40, while the
        // forehead stays unchanged.
        assertTrue(Color.blue(after) > Color.blue(before) + 40);
        assertEquals(activity.mainBitmap.getPixel(150, 150), activity.colorView.getResultBitmap().getPixel(150, 150));
    }

    @Test
    public void compareShowsTheOriginalAndUndoTakesTheEditBack() {
        // Keeps the bitmap from before the edit. The comparisons below only hold because confirm
        // leaves this bitmap as it is and puts a different one in mainBitmap.
        Bitmap original = activity.mainBitmap;
        tap(R.id.ll_teeth_white);
        stroke(activity.colorView, activity.mainBitmap, 130, 262, 170, 262);
        tap(R.id.beauty_confirm);
        Bitmap edited = activity.mainBitmap;
        assertNotEquals(original.getPixel(150, 262), edited.getPixel(150, 262));

        View compare = activity.rightActionView;
        // Holding the compare view down shows the original, and lifting the finger shows the edit
        // again.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(original.getPixel(150, 262), shown().getPixel(150, 262));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(edited.getPixel(150, 262), shown().getPixel(150, 262));

        // Undo must restore both mainBitmap and the displayed drawable to the original pixel.
        tap(R.id.beauty_undo);
        assertEquals(original.getPixel(150, 262), activity.mainBitmap.getPixel(150, 262));
        assertEquals(original.getPixel(150, 262), shown().getPixel(150, 262));
    }

    Bitmap shown() {
        return ((android.graphics.drawable.BitmapDrawable) activity.mainImageView.getDrawable()).getBitmap();
    }

    @Test
    public void saveWritesTheResultAndOpensShare() {
        tap(R.id.ll_teeth_white);
        stroke(activity.colorView, activity.mainBitmap, 130, 262, 170, 262);
        tap(R.id.beauty_confirm);
        int edited = activity.mainBitmap.getPixel(150, 262);
        tap(R.id.beauty_save);
        // Saving finishes the screen with RESULT_OK and starts ShareActivity with the output path.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.base.common.ShareActivity", next.getComponent().getClassName());
        assertEquals(output.getAbsolutePath(), next.getStringExtra("extra_output"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(output.getAbsolutePath());
        assertNotNull(saved);
        // Blue is compared within 8, which allows for loss in the written file.
        assertEquals(Color.blue(edited), Color.blue(saved.getPixel(150, 262)), 8);
    }

    @Test
    public void goToEditorSavesAndOpensTheEditorOnTheResult() {
        tap(R.id.goto_edit);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.brinelin.imageeditlibrary.editimage.EditImageActivity", next.getComponent().getClassName());
        assertEquals(output.getAbsolutePath(), next.getStringExtra("file_path"));
        // The editor is given the output path, and the result must already be written there.
        assertTrue(output.exists());
    }
}
