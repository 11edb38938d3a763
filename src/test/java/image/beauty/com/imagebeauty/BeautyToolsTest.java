/*
 * Drives each tool of BeautyActivity under Robolectric with native graphics and judges the result
 * by reading pixels of the bitmaps. Each test opens the activity on the photo from
 * BeautyActivityTest.writePhoto, except the no-face test, which opens its own. A tool is used the
 * same way each time: tap its entry, set a slider or stroke a view if needed, then tap confirm.
 * After confirm, activity.mainBitmap holds the result and is compared with the photo as opened or
 * with the bitmap of the step before. The pixel coordinates are fixed points on that photo.
 */
package image.beauty.com.imagebeauty;

import static image.beauty.com.imagebeauty.BeautyActivityTest.SKIN;
import static image.beauty.com.imagebeauty.BeautyActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import image.beauty.com.imagebeauty.adapter.DecorAdapter;
import image.beauty.com.imagebeauty.view.sticker.Sticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The tools of the beauty screen on the test face, each read from the changed pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyToolsTest {
    BeautyActivity activity;
    Bitmap original;

    @Before
    public void setUp() throws Exception {
        activity = BeautyActivityTest.open(BeautyActivityTest.writePhoto(),
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "tools.jpg"));
        // The copy keeps the photo as opened, so later tests can compare against it after the
        // tools have replaced or changed mainBitmap.
        original = activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * idle() from BeautyActivityTest follows every click, so assertions read state only after the
     * click's work has run.
     */
    void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Sum of the three channels, from 0 to 765, with alpha ignored; white gives 765, so a drop of
     * 150 is about a fifth of the range.
     */
    static int brightness(int c) {
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }

    @Test
    public void bigEyesAutoEnlargesBothDetectedEyes() {
        tap(R.id.ll_big_eyes);
        assertTrue(activity.hasFace);
        tap(R.id.beauty_confirm);
        // just outside the drawn eyes the skin turns dark
        assertEquals(SKIN, original.getPixel(124, 181));
        // A drop of more than 150 means the enlarged dark eye has spread over a point that was
        // plain skin before.
        assertTrue(brightness(activity.mainBitmap.getPixel(124, 181)) < brightness(SKIN) - 150);
        // 196 is 124 mirrored about x = 160, so this is the same spot beside the other eye.
        assertTrue(brightness(activity.mainBitmap.getPixel(196, 181)) < brightness(SKIN) - 150);
    }

    @Test
    public void bigEyesManualWarpsWhereTappedAndUndoes() {
        tap(R.id.ll_big_eyes);
        tap(R.id.ll_auto_manual);
        // Taken before the stroke, so that undo can be checked against it.
        Bitmap before = activity.bigEyesView.getSaveBitmap();
        activity.bigEyesFragment.sizeSeekBar.setProgress(60);
        // A stroke that starts and ends at (114, 181) is a single tap on the eye, made with the
        // size slider at 60.
        BeautyActivityTest.stroke(activity.bigEyesView, original, 114, 181, 114, 181);
        Bitmap after = activity.bigEyesView.getSaveBitmap();
        int changed = 0;
        // Counts changed pixels in a box of 60 by 62 around the tap: x from 84 to 143 is 30 each
        // side of 114, and y from 150 to 211 is 31 each side of 181.
        for (int y = 150; y < 212; y++) {
            for (int x = 84; x < 144; x++) {
                changed += before.getPixel(x, y) != after.getPixel(x, y) ? 1 : 0;
            }
        }
        assertTrue(changed > 0);
        tap(R.id.beauty_tool_undo);
        // Undo must restore every pixel exactly, not only the tapped area.
        assertTrue(before.sameAs(activity.bigEyesView.getSaveBitmap()));
    }

    @Test
    public void slimFacePullsTheFaceSidesIn() {
        tap(R.id.ll_slim_face);
        tap(R.id.beauty_confirm);
        assertEquals(SKIN, original.getPixel(64, 292));
        // (64, 292) was skin at the side of the face and must change, while the face centre at
        // (150, 150) stays SKIN, so only the sides moved.
        assertNotEquals(SKIN, activity.mainBitmap.getPixel(64, 292));
        assertEquals(SKIN, activity.mainBitmap.getPixel(150, 150));
    }

    @Test
    public void retouchCoversTheTappedSpot() {
        tap(R.id.ll_retouch);
        BeautyActivityTest.stroke(activity.mainImageView, original, 114, 181, 114, 181);
        tap(R.id.beauty_confirm);
        // The dark eye pixel must become more than 200 brighter in channel sum once retouch covers
        // it.
        assertTrue(brightness(activity.mainBitmap.getPixel(114, 181)) > brightness(original.getPixel(114, 181)) + 200);
    }

    @Test
    public void smootherBrightSkinAndSkinColourChangeTheSkin() {
        tap(R.id.ll_smoother);
        tap(R.id.beauty_confirm);
        assertNotEquals(original.getPixel(122, 181), activity.mainBitmap.getPixel(122, 181));

        // Holding these references works only because confirm leaves a new bitmap in mainBitmap;
        // if mainBitmap were changed in place, each comparison would read the same pixels.
        Bitmap smoothed = activity.mainBitmap;
        tap(R.id.ll_bright_skin);
        tap(R.id.beauty_confirm);
        assertTrue(brightness(activity.mainBitmap.getPixel(150, 150)) > brightness(smoothed.getPixel(150, 150)) + 30);

        Bitmap bright = activity.mainBitmap;
        tap(R.id.ll_skin_color);
        // 100 is the strongest setting, and it must cut blue on the skin by more than 30.
        activity.skinColorFragment.seekBar.setProgress(100);
        tap(R.id.beauty_confirm);
        int tanned = activity.mainBitmap.getPixel(150, 150);
        assertTrue(Color.blue(tanned) < Color.blue(bright.getPixel(150, 150)) - 30);
        // A corner point away from the skin must stay the same, so only skin is recoloured.
        assertEquals(bright.getPixel(10, 10), activity.mainBitmap.getPixel(10, 10));
    }

    @Test
    public void brightSkinAtStrengthZeroKeepsThePhoto() {
        tap(R.id.ll_bright_skin);
        activity.brightSkinFragment.seekBar.setProgress(0);
        // setProgress called from code does not end a touch, so the test calls onStopTrackingTouch
        // itself, as the end of a drag would, to apply strength 0.
        activity.brightSkinFragment.onStopTrackingTouch(activity.brightSkinFragment.seekBar);
        tap(R.id.beauty_confirm);
        assertEquals(SKIN, activity.mainBitmap.getPixel(150, 150));
    }

    @Test
    public void withNoFaceTheSizeSliderStaysForManualMode() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // A plain one-colour PNG, so that no face is found; PNG keeps the colour exactly.
        photo.eraseColor(Color.rgb(30, 60, 150));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "noface.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = BeautyActivityTest.open(file, new File(file.getParent(), "noface.jpg"));
        tap(R.id.ll_big_eyes);
        // Without a face the slider must still show, because manual mode needs a size.
        assertEquals(View.VISIBLE, activity.bigEyesFragment.sizeSeekBar.getVisibility());
        tap(R.id.beauty_cancel);
        tap(R.id.ll_slim_face);
        assertEquals(View.VISIBLE, activity.slimFaceFragment.sizeSeekBar.getVisibility());
    }

    @Test
    public void eachDecorTypeIsPlacedOnTheFaceWithItsAlphaSlider() {
        int[] items = {R.id.ll_eye_lash, R.id.ll_eye_shadow, R.id.ll_contacts, R.id.ll_eye_brow, R.id.ll_blush};
        for (int item : items) {
            // Each type starts again from the main screen, so stickers and state from the type
            // before do not carry over.
            activity.resetToMain();
            idle();
            tap(item);
            RecyclerView list = activity.makeupFragment.colorList;
            // The list is measured and laid out by hand, so that position 0 has a view holder to
            // click.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 200);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_decor).performClick();
            idle();
            // Each decor is placed as a pair, one sticker for each side of the face.
            assertEquals(2, activity.stickerView.getStickerCount());
            // the second of the pair is mirrored, except for contacts
            List<Sticker> pair = activity.stickerView.getStickers();
            assertEquals(item != R.id.ll_contacts, pair.get(0).flipped != pair.get(1).flipped);
            SeekBar seekBar = activity.seekBar;
            // The change listener is called directly with fromUser true, as a drag would call it;
            // progress 20 must give alpha 91 on every sticker.
            shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 20, true);
            for (Sticker sticker : activity.stickerView.getStickers()) {
                assertEquals(91, sticker.getAlpha());
                float[] c = sticker.getMappedCorners();
                // on the face, in its upper two thirds
                assertTrue(c[0] > 40 && c[6] < 260 && c[1] > 60 && c[7] < 300);
            }
            Bitmap before = activity.mainBitmap;
            tap(R.id.beauty_confirm);
            // Confirm must draw the stickers into the photo.
            assertTrue(!before.sameAs(activity.mainBitmap));
        }
    }

    @Test
    public void theDecorGridFollowsTheTypeChosenAfterAnEarlierOne() {
        tap(R.id.ll_eye_lash);
        // Cancelling eye lash first checks that the grid does not keep the earlier type's folder.
        tap(R.id.beauty_cancel);
        tap(R.id.ll_blush);
        DecorAdapter grid = (DecorAdapter) activity.makeupFragment.colorList.getAdapter();
        assertEquals("BeautyDecors/Blush", grid.currentPath);
        // The Blush folder must fill the grid with its 14 items.
        assertEquals(14, grid.getItemCount());
    }
}
