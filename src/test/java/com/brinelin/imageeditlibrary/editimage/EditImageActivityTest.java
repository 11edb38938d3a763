/*
 * Drives EditImageActivity end to end on the 200x100 red and blue picture from EditorTestBase. It
 * covers opening from the picker or a share intent, switching tool pages, holding compare, and
 * leaving with unsaved work. It also covers saving with and without the save dialog, handing over
 * to the beauty editor, and an unreadable file. Tests read activity fields directly (sourceBitmap,
 * viewPager, currentMode, filePath). They use idle() or Idle.until so main-looper and background
 * work can finish before anything is asserted.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.base.common.Idle;
import com.base.common.ShareActivity;
import com.base.common.util.ImageUtils;
import com.brinelin.imageeditlibrary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class EditImageActivityTest extends EditorTestBase {

    @Test
    public void opensThePickedPicture() throws Exception {
        EditImageActivity activity = openEditor();
        // The size and a left-half pixel show the picture was decoded unchanged; page 0 is the
        // main menu.
        assertEquals(200, activity.sourceBitmap.getWidth());
        assertEquals(100, activity.sourceBitmap.getHeight());
        assertEquals(Color.RED, activity.sourceBitmap.getPixel(10, 50));
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void opensASharedPicture() throws Exception {
        // A separate file name keeps this picture apart from picked.png written by openEditor.
        File picture = writePicture("shared.png");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        EditImageActivity activity = started(Robolectric.buildActivity(EditImageActivity.class, intent).setup().get());
        // x = 150 lies in the blue right half, so this proves the picture came from the stream
        // extra.
        assertEquals(Color.BLUE, activity.sourceBitmap.getPixel(150, 50));
        // The file: Uri is expected to be turned back into the file's own path.
        assertEquals(picture.getPath(), activity.filePath);
    }

    @Test
    public void mainMenuOpensEachToolPage() throws Exception {
        EditImageActivity activity = openEditor();
        int[] buttons = {R.id.btn_stickers, R.id.btn_fliter, R.id.btn_crop, R.id.btn_rotate, R.id.btn_text,
                R.id.btn_paint, R.id.btn_tag, R.id.btn_shape, R.id.btn_colormatrix, R.id.btn_tiltshift,
                R.id.btn_vignette, R.id.btn_background, R.id.btn_border};
        // Paired with buttons by index: the k-th button must open page k + 1, and currentMode must
        // equal that page number.
        int[] pages = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
        for (int i = 0; i < buttons.length; i++) {
            activity.mainFragment.getView().findViewById(buttons[i]).performClick();
            idle();
            assertEquals(pages[i], activity.viewPager.getCurrentItem());
            assertEquals(pages[i], activity.currentMode);
            // Back returns to page 0 each round, so every button is tried from the main menu.
            activity.onBackPressed();
            idle();
            assertEquals(0, activity.currentMode);
            assertEquals(0, activity.viewPager.getCurrentItem());
            // leaving a tool by back keeps the picture as it was
            assertEquals(200, activity.sourceBitmap.getWidth());
            assertEquals(Color.RED, activity.sourceBitmap.getPixel(10, 50));
        }
    }

    private static void touch(View view, int action) {
        // Down time and event time are both now, at (5, 5) inside the view, with no meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    @Test
    public void holdingCompareShowsTheOriginal() throws Exception {
        EditImageActivity activity = openEditor();
        activity.mainFragment.getView().findViewById(R.id.btn_colormatrix).performClick();
        idle();
        // Pressing on the filter area must show compareImageView with the unfiltered picture, red
        // at (10, 50); releasing hides it with GONE, not INVISIBLE.
        touch(activity.filterContainer, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, activity.compareImageView.getVisibility());
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) activity.compareImageView.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(10, 50));
        touch(activity.filterContainer, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, activity.compareImageView.getVisibility());
    }

    @Test
    public void backOnTheMenuAsksBeforeLeavingUnsavedWork() throws Exception {
        EditImageActivity activity = openEditor();
        // adReady is set to false before the dialog, and the test later checks that the negative
        // button leaves it unchanged.
        ImageUtils.adReady = false;
        activity.findViewById(R.id.back_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button must keep the editor open; the positive one, pressed below, must
        // finish it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertFalse(ImageUtils.adReady);
        activity.findViewById(R.id.back_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesTheEditedPictureAndOpensShare() throws Exception {
        final EditImageActivity activity = openEditor();
        activity.findViewById(R.id.save_btn).performClick();
        // The save dialog must be showing; its save button writes outputFile and starts
        // ShareActivity with that path in extra_output.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(com.base.common.R.id.save)).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(outputFile.getPath(), next.getStringExtra("extra_output"));
        Bitmap saved = BitmapFactory.decodeFile(outputFile.getPath());
        assertNotNull(saved);
        assertEquals(200, saved.getWidth());
        // The red strength is checked with a margin instead of equality with Color.RED.
        assertTrue(Color.red(saved.getPixel(10, 50)) > 200);
    }

    @Test
    public void rememberedChoiceSavesAsPngWithoutTheDialog() throws Exception {
        // With the dialog switched off and ".png" remembered, save must skip the dialog and write
        // the file with that extension.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("edit_save_dialog_need_show", false)
                .putString("edit_save_quality_without_show_save_dialog", "Original")
                .putString("edit_save_format_without_show_save_dialog", ".png").commit();
        final EditImageActivity activity = openEditor();
        activity.findViewById(R.id.save_btn).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String saved = shadowOf(activity).getNextStartedActivity().getStringExtra("extra_output");
        // Only the extension changes, so out/IMG_1.jpg becomes out/IMG_1.png.
        assertEquals(outputFile.getPath().replace(".jpg", ".png"), saved);
        // Exact blue is expected here, since PNG keeps pixel values unchanged.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(saved).getPixel(150, 50));
    }

    @Test
    public void goToBeautySavesAndOpensTheBeautyEditorOnThePicture() throws Exception {
        EditImageActivity activity = openEditor();
        // goto_beauty must save to outputFile, finish this activity and start BeautyActivity by
        // class name with the saved path in file_path.
        activity.mainFragment.getView().findViewById(R.id.goto_beauty).performClick();
        idle();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("image.beauty.com.imagebeauty.BeautyActivity", next.getComponent().getClassName());
        assertEquals(outputFile.getPath(), next.getStringExtra("file_path"));
        // (150, 50) is in the blue half, so blue above 200 shows the picture was written before
        // the hand-over.
        assertTrue(Color.blue(BitmapFactory.decodeFile(outputFile.getPath()).getPixel(150, 50)) > 200);
    }

    @Test
    public void unreadablePictureShowsTheError() throws Exception {
        // The file does not exist, so the bitmap never loads. idle() is used instead of started(),
        // which waits for sourceBitmap to become non-null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class);
        intent.setAction("null");
        intent.putExtra("file_path", "/no/such/picture.jpg");
        intent.putExtra("extra_output", "/sdcard/out.jpg");
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        idle();
        assertEquals(null, activity.sourceBitmap);
        // The user must see this exact toast text when loading fails.
        assertEquals("Error, please try again", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
