/*
 * Robolectric tests that drive FaceSwapResultActivity from an intent through face detection, the
 * swap, the smoothing slider, template picks, saving and the no-face error. start builds the
 * intent and sets the activity up. finishWork turns both the activity's handler thread and the
 * main looper, and open chains the two with the synthetic face photo. Results are judged by
 * pixels: changed counts differing pixels in a box, and single samples are compared with known
 * colours of the photo or the template cover.
 */
package com.alex.faceswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.abeauty.camerwzl.R;
import com.base.common.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FaceSwapResultActivityTest.DeviceStorage.class)
public class FaceSwapResultActivityTest {

    /** Shared storage as a device has it: asking for a public folder's path does not make it. */
    @Implements(Environment.class)
    public static class DeviceStorage extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            // Returns the path under external storage without creating the folder, so the save
            // test can put files where folders would go.
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    /** A 120x160 JPEG: a skin-coloured face with dark eyes and mouth on a blue ground. */
    static String facePhoto() throws Exception {
        // The face oval spans x 20 to 100 and y 20 to 140, the eyes sit on row 68 with radius 7,
        // and the mouth covers rows 108 to 116.
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff203060);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(0xffd09070);
        canvas.drawOval(20, 20, 100, 140, paint);
        paint.setColor(0xff301810);
        canvas.drawCircle(44, 68, 7, paint);
        canvas.drawCircle(76, 68, 7, paint);
        canvas.drawRect(44, 108, 76, 116, paint);
        // The same cache file is overwritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    /** Runs detection, the swap (500 ms later on the work thread) and the smoothing. */
    static void finishWork(FaceSwapResultActivity activity) {
        // AsyncTasks then run inline on the calling thread instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each round moves the handler thread 600 ms forward, past the 500 ms delay, then drains
        // the main looper; four rounds give work that passes back and forth between the two
        // threads room to finish.
        for (int i = 0; i < 4; i++) {
            shadowOf(activity.handlerThread.getLooper()).idleFor(Duration.ofMillis(600));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static FaceSwapResultActivity open(int tab, int template) throws Exception {
        FaceSwapResultActivity activity = start(facePhoto(), tab, template);
        finishWork(activity);
        return activity;
    }

    static FaceSwapResultActivity start(String photo, int tab, int template) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo);
        // img_coming_from is 2 with the path list in select_result; the template index goes in
        // choosed_type and the tab in tabfragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceSwapResultActivity.class)
            .putExtra("img_coming_from", 2).putStringArrayListExtra("select_result", paths)
            .putExtra("choosed_type", template).putExtra("tabfragment", tab);
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(FaceSwapResultActivity.class, intent).setup().get();
    }

    /** Pixels of the two bitmaps that differ by more than 40 in a channel, in the given box. */
    static int changed(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        // A pixel counts when any one channel differs by more than 40; right and bottom are
        // exclusive, so the box 0,0,120,15 covers the top 15 rows.
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(q)) > 40 || Math.abs(Color.green(p) - Color.green(q)) > 40
                    || Math.abs(Color.blue(p) - Color.blue(q)) > 40) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void theSwapPutsThePhotosEyesAndMouthOntoTheTemplate() throws Exception {
        FaceSwapResultActivity activity = start(facePhoto(), 1, 0);
        // back waits while the swap is being made
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        finishWork(activity);
        Bitmap template = activity.templateImage;
        // The template is expected at the photo's 120-pixel width.
        assertEquals(120, template.getWidth());
        assertEquals(View.GONE, activity.loadingShadowLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.smoothSeekLayout.getVisibility());
        // Progress 0 with applySmooth shows the swap without smoothing, so the comparisons see the
        // raw swapped features.
        activity.smoothSeekBar.setProgress(0);
        activity.applySmooth();
        Bitmap swapped = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        // the dark eyes of the photo now sit in the template's face; outside it nothing changed
        assertTrue(changed(swapped, template, 30, 50, 90, 80) > 50);
        assertEquals(0, changed(swapped, template, 0, 0, 120, 15));
    }

    @Test
    public void pickingATemplateInEachTabSwapsOntoIt() throws Exception {
        FaceSwapResultActivity activity = open(1, 0);
        // covers of clearly different colours, each unlike the one before
        int[] picks = {3, 2, 3};
        int[] covers = {R.drawable.face_swap_t_stage_4, R.drawable.face_swap_wedding_3, R.drawable.face_swap_art_mirror_4};
        for (int tab = 0; tab < 3; tab++) {
            activity.tabLayout.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The class array is indexed by tab, so tab 0 looks for BeautyFragment, 1 for
                // HairstyleFragment and 2 for CenterChooseFragment.
                if (f.getClass() == new Class<?>[]{BeautyFragment.class, HairstyleFragment.class, CenterChooseFragment.class}[tab]) {
                    page = f;
                }
            }
            RecyclerView strip = page.getView().findViewById(R.id.rv);
            // The strip is measured and laid out by hand at 1000 by 80 so that view holders exist
            // for findViewHolderForAdapterPosition to return.
            strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
            strip.layout(0, 0, 1000, 80);
            strip.findViewHolderForAdapterPosition(picks[tab]).itemView.performClick();
            finishWork(activity);
            Bitmap cover = BitmapFactory.decodeResource(activity.getResources(), covers[tab]);
            Bitmap shown = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
            // the side of the face, outside the swapped features, has the picked template's colour
            int side = shown.getPixel(shown.getWidth() * 8 / 100, shown.getHeight() / 2);
            // The cover's centre pixel is taken as the template colour; only red and blue are
            // compared, each within 12.
            int expected = cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2);
            assertTrue(Math.abs(Color.red(side) - Color.red(expected)) < 12);
            assertTrue(Math.abs(Color.blue(side) - Color.blue(expected)) < 12);
            // Only the third tab turns cartoonMode on.
            assertEquals(tab == 2, activity.cartoonMode);
        }
    }

    @Test
    public void theSmoothingSliderSmoothsTheSwapAndZeroShowsItUnsmoothed() throws Exception {
        FaceSwapResultActivity activity = open(3, 2);
        // The listener set on the seek bar is fetched from its shadow so the test can fire
        // onStopTrackingTouch as a finger lift would.
        SeekBar.OnSeekBarChangeListener slider = shadowOf(activity.smoothSeekBar).getOnSeekBarChangeListener();
        activity.smoothSeekBar.setProgress(0);
        slider.onStopTrackingTouch(activity.smoothSeekBar);
        Bitmap base = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        // after the first smoothing, zero saves the unsmoothed image that is shown
        assertSame(base, activity.resultBitmap);
        activity.smoothSeekBar.setProgress(activity.smoothSeekBar.getMax());
        slider.onStopTrackingTouch(activity.smoothSeekBar);
        // Pending main-thread work is run before the drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap smoothed = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        assertNotSame(base, smoothed);
        assertSame(smoothed, activity.resultBitmap);
        // The whole 120 by 160 image is compared, and at least one pixel must move by more than
        // 40.
        assertTrue(changed(smoothed, base, 0, 0, 120, 160) > 0);
    }

    @Test
    public void saveWritesTheResultAndOpensTheShareScreen() throws Exception {
        FaceSwapResultActivity activity = open(2, 1);
        // a file where the save folder should be: nothing is written, so no share screen opens
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // With the DeviceStorage shadow DCIM does not exist yet, so it is made here before the
        // blocking files go in.
        dcim.mkdirs();
        // Plain files named Camera and Camera X take the place of the folders the save needs.
        File[] blockers = {new File(dcim, "Camera"), new File(dcim, "Camera X")};
        for (File blocker : blockers) {
            blocker.createNewFile();
        }
        activity.findViewById(R.id.face_swap_result_save).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        for (File blocker : blockers) {
            blocker.delete();
        }
        activity.findViewById(R.id.face_swap_result_save).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // extra_output holds the saved file's path, and decoding it shows the full-width result
        // was written.
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("extra_output"));
        assertEquals(activity.resultBitmap.getWidth(), saved.getWidth());
    }

    @Test
    public void aPhotoWithoutAFaceShowsTheTemplateWithTheError() throws Exception {
        // a 6x8 photo also shrinks the template below a face's size, so neither has a face
        for (int width : new int[]{90, 6}) {
            // Reset so that the toast read below belongs to this round.
            ShadowToast.reset();
            // Heights are width * 4 / 3: 90 gives 120, and 6 gives 8.
            Bitmap sky = Bitmap.createBitmap(width, width * 4 / 3, Bitmap.Config.ARGB_8888);
            sky.eraseColor(0xff203060);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sky.jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                sky.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            FaceSwapResultActivity activity = start(file.getPath(), 3, 8);
            finishWork(activity);
            assertEquals(activity.getString(R.string.err_could_not_swap_x), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.smoothSeekLayout.getVisibility());
            // With no face the template itself stays on screen, and back then finishes at once,
            // unlike while a swap is pending.
            assertSame(activity.templateImage, ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }
}
