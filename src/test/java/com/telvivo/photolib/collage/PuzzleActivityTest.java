/*
 * Tests the grid collage screen end to end and supplies the helpers that the other collage tests
 * import. photos writes solid-colour JPEGs to the cache, and open starts PuzzleActivity with them
 * and waits for every piece to load. touch, tap, clickItem and assertColor drive views and compare
 * pixels with a tolerance for JPEG rounding. The tests cover layout switching, divider drags, the
 * per-piece dialog, the ratio page, saving, a failed load, picture backgrounds, back handling and
 * camera replacement. An @After hook empties FileProvider's static root cache between tests.
 */
package com.telvivo.photolib.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.Idle;
import com.base.common.ShareActivity;
import com.lanbetec.editimagesingleselector.ImageSingleSelectorActivity;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.editor.CollageEditorHolder;
import com.telvivo.photolib.puzzle.PuzzleCell;
import com.telvivo.photolib.puzzle.model.Line;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {
    /**
     * Indexes run from 0 to 4, so photos(first, count) needs first + count <= 5 or it throws
     * ArrayIndexOutOfBoundsException.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};

    /** JPEGs of one colour each, COLORS[first], COLORS[first + 1], ... */
    public static ArrayList<String> photos(int first, int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = first; i < first + count; i++) {
            // 120x160 bitmaps, so (60, 80) is the centre that other tests read from a cell's
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(COLORS[i]);
            // The file name carries the colour index, so asking for the same index again
            // overwrites the same file.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** Starts the collage as the picker does and waits until Glide has handed over every photo. */
    public static PuzzleActivity open(Intent intent) throws Exception {
        PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
        // Defaults to 0 when the extra is missing, which makes the wait pass at once.
        int count = intent.getIntExtra("picture_size", 0);
        // Polls until puzzleView holds at least as many pieces as were sent.
        Idle.until(() -> activity.puzzleView.pieces.size() >= count);
        // Two more seconds of main-looper time let the remaining posted work run before the tests
        // read pixels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    static PuzzleActivity open(int count) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class);
        // picture_size must match the number of paths for the wait in open to finish.
        intent.putStringArrayListExtra("picture_data", photos(0, count));
        intent.putExtra("picture_size", count);
        return open(intent);
    }

    public static void touch(View view, int action, float x, float y) {
        // A single-pointer event at (x, y) with both times 0 and no meta state.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Idles after UP so that click handlers and dialogs posted by the tap run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays out and draws the list as the screen does, then taps item position (or its view id). */
    public static void clickItem(RecyclerView list, int position, int id) {
        // A fixed 2000x200 measure, layout and draw makes the RecyclerView bind its rows, so a
        // holder exists for positions that fit in that width.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        list.draw(new Canvas(Bitmap.createBitmap(2000, 200, Bitmap.Config.ARGB_8888)));
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Same colour, give or take JPEG rounding. */
    public static void assertColor(int expected, int actual) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16), each within 12, and ignores
        // alpha; 0xFF0000 against 0xF40205 passes with differences of 11, 2 and 5.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 12);
        }
    }

    static int centrePixel(PuzzleActivity activity, RectF rect) {
        return PuzzleActivity.captureView(activity.workplace).getPixel((int) rect.centerX(), (int) rect.centerY());
    }

    @Test
    public void anotherGridLayoutRearrangesThePhotos() throws Exception {
        PuzzleActivity activity = open(3);
        // Stored as a string so that a later change to the same rect object cannot alter the
        // baseline.
        String before = activity.puzzleView.pieces.get(0).area.getRect().toShortString();
        clickItem(activity.puzzleList, 1, 0);
        PuzzleCell cell = activity.puzzleView.pieces.get(0);
        assertEquals(3, activity.puzzleView.pieces.size());
        assertNotEquals(before, cell.area.getRect().toShortString());
        // After the relayout the centre of the first cell must still show that cell's photo,
        // sampled at its bitmap's centre (60, 80).
        assertColor(cell.bitmap.getPixel(60, 80), centrePixel(activity, cell.area.getRect()));
    }

    @Test
    public void draggingADividerResizesThePieces() throws Exception {
        PuzzleActivity activity = open(2);
        PuzzleCell left = activity.puzzleView.pieces.get(0);
        float width = left.area.getRect().width();
        // The divider between the two pieces; its position is used as the x of the touch.
        Line divider = left.area.rightLine;
        float y = left.area.getRect().centerY();
        touch(activity.puzzleView, MotionEvent.ACTION_DOWN, divider.getPosition(), y);
        touch(activity.puzzleView, MotionEvent.ACTION_MOVE, divider.getPosition() + 40, y);
        touch(activity.puzzleView, MotionEvent.ACTION_UP, divider.getPosition(), y);
        // A 40 px drag right widens the left piece by 40, within 1 px.
        assertEquals(width + 40, left.area.getRect().width(), 1f);
    }

    @Test
    public void tappedPieceRotatesMirrorsFlipsAndIsReplacedFromThePicker() throws Exception {
        PuzzleActivity activity = open(2);
        PuzzleCell cell = activity.puzzleView.pieces.get(1);
        // A copy, so every later tap hits the same spot even if the cell's own rect changes.
        RectF rect = new RectF(cell.area.getRect());
        // The test taps again before each button and keeps using the first dialog object.
        tap(activity.puzzleView, rect.centerX(), rect.centerY());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_rotate).performClick();
        tap(activity.puzzleView, rect.centerX(), rect.centerY());
        dialog.findViewById(R.id.btn_mirror).performClick();
        tap(activity.puzzleView, rect.centerX(), rect.centerY());
        dialog.findViewById(R.id.btn_reversal).performClick();
        // One rotate gives 90 degrees; mirror and reversal set the horizontal and vertical flips.
        assertEquals(90f, cell.rotation, 0f);
        assertTrue(cell.horizontalFlip && cell.verticalFlip);

        tap(activity.puzzleView, rect.centerX(), rect.centerY());
        dialog.findViewById(R.id.btn_album).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSingleSelectorActivity.class.getName(), picker.getComponent().getClassName());
        Intent result = new Intent().putStringArrayListExtra("select_result", photos(4, 1));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        assertColor(Color.MAGENTA, centrePixel(activity, rect));
    }

    @Test
    public void ratioPageReshapesTheCollageAndCancelRestoresIt() throws Exception {
        PuzzleActivity activity = open(2);
        activity.tagController.getView().findViewById(R.id.btn_ratio).performClick();
        RecyclerView ratios = (RecyclerView) activity.filterController.getView().findViewById(R.id.ratio_list);
        // Item 1 is expected to be square: measured at exactly 600 wide with up to 900 high, the
        // workplace must come out 600x600.
        clickItem(ratios, 1, R.id.ratio);
        activity.workplace.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
        assertEquals(activity.workplace.getMeasuredWidth(), activity.workplace.getMeasuredHeight());
        // 6 is the ratio page's edit mode.
        assertEquals(6, CollageEditorHolder.editMode);
        activity.findViewById(R.id.btn_exit_collage).performClick();
        // Exit sets the ratio back to 0, the value the workplace starts with.
        assertEquals(0f, ((RatioFrameLayout) activity.workplace).getRatio(), 0f);
        assertEquals(0, CollageEditorHolder.editMode);
    }

    @Test
    public void saveWritesAJpegOfTheCollageAndOpensTheShareScreen() throws Exception {
        PuzzleActivity activity = open(2);
        activity.findViewById(R.id.save).performClick();
        // The save dialog has its own button with the same id, which confirms the save.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        // The share screen is started asynchronously, so the test polls until it appears.
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("extra_output");
        assertTrue(path.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        PuzzleCell left = activity.puzzleView.pieces.get(0);
        // The point at a quarter of the width and half the height of the saved image lies in the
        // left piece of the two-photo grid.
        assertColor(left.bitmap.getPixel(60, 80), saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2));
        // The "don't show again" box comes ticked here, so the dialog is skipped next time.
        assertTrue(!android.preference.PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("collage_save_dialog_need_show", true));
    }

    @Test
    public void aPhotoThatFailsToLoadStillClosesTheLoadingDialog() throws Exception {
        ArrayList<String> paths = photos(0, 1);
        // The second path points at a file that is never written.
        paths.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.jpg").getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class)
                .putStringArrayListExtra("picture_data", paths).putExtra("picture_size", 2);
        // setup() without waiting, so the loading dialog is still the latest dialog.
        Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof android.app.ProgressDialog);
        Idle.until(() -> !loading.isShowing());
    }

    @Test
    public void pictureBackgroundIsCroppedToTheWorkplaceShape() throws Exception {
        PuzzleActivity activity = open(2);
        float w = activity.workplace.getWidth(), h = activity.workplace.getHeight();
        // Longer than the workplace along its own long side: a panorama for a wide workplace.
        Bitmap picture = w > h ? Bitmap.createBitmap(1000, 100, Bitmap.Config.RGB_565) : Bitmap.createBitmap(100, 1000, Bitmap.Config.RGB_565);
        File file = new File(activity.getCacheDir(), "background.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receiver_background_set_fill")
                .putExtra("position", 1).putExtra("filePath", file.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap background = ((android.graphics.drawable.BitmapDrawable) activity.puzzleView.getBackground()).getBitmap();
        // The background must have the workplace's aspect ratio within 5%; a 600x800 workplace
        // needs width/height 0.75 ± 0.0375.
        assertEquals(w / h, background.getWidth() * 1f / background.getHeight(), .05f * w / h);
    }

    @Test
    public void backAsksBeforeLeavingAndExitFinishes() throws Exception {
        PuzzleActivity activity = open(2);
        // Calls onKeyDown directly, so only the activity's own back handling is tested.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(!activity.isFinishing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** FileProvider keeps each authority's roots in a static map; the next test has other folders. */
    @org.junit.After
    public void forgetFileProviderRoots() throws Exception {
        // clear() below relies on this static field holding a mutable Map.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void cameraReplaceHandsTheCameraAFileProviderUriAndUsesThePhoto() throws Exception {
        // A fake camera resolved for ACTION_IMAGE_CAPTURE, so the capture intent has an activity
        // to start.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // On a device the public DCIM folder lies in the external storage root, as here.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
        PuzzleActivity activity = open(2);
        RectF rect = new RectF(activity.puzzleView.pieces.get(0).area.getRect());
        tap(activity.puzzleView, rect.centerX(), rect.centerY());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        android.net.Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The output URI must come from the app's FileProvider authority rather than be a file
        // URI.
        assertEquals("com.phont.zxl.fileprovider", output.getAuthority());

        // The shot is placed in DCIM/Camera under the URI's last path segment, where the activity
        // is expected to read it once the result arrives.
        File shot = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM),
                "Camera/" + output.getLastPathSegment());
        new File(photos(4, 1).get(0)).renameTo(shot);
        // Camera apps return no data when EXTRA_OUTPUT is set, hence the null data intent.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertColor(Color.MAGENTA, centrePixel(activity, rect));
    }

    @Test
    public void rememberedSaveOptionsSkipTheDialogAndMissingOnesRefuseToSave() throws Exception {
        PuzzleActivity activity = open(2);
        android.content.SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
        // Turning the dialog off before any quality or format is stored leaves save with no
        // options.
        preferences.edit().putBoolean("collage_save_dialog_need_show", false).commit();
        activity.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.save_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        // The stored quality is the string resource for middle quality, not a number.
        String key = activity.getString(R.string.save_quality_middle);
        preferences.edit().putString("collage_save_quality_without_show_save_dialog", key)
                .putString("collage_save_format_without_show_save_dialog", ".png").commit();
        activity.findViewById(R.id.save).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String path = shadowOf(activity).getNextStartedActivity().getStringExtra("extra_output");
        // The remembered .png format must decide the extension, and the file must not be empty.
        assertTrue(path.endsWith(".png") && new File(path).length() > 0);
    }
}
