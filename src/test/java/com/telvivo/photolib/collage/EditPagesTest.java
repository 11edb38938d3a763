/*
 * Exercises the collage editor's tool pages (text, doodle, tag, stickers, background and border)
 * on a two-photo collage opened by PuzzleActivityTest.open. Each test opens a page with menu, uses
 * its controls, then confirms or cancels. It then checks the views and
 * CollageEditorHolder.editMode, a static that is 0 outside any page. Native graphics mode draws
 * real pixels, so painting is checked by reading a capture of the workplace. menu, confirm and
 * cancel each advance the main looper by 100 ms so that posted work finishes before the next
 * assertion.
 */
package com.telvivo.photolib.collage;

import static com.telvivo.photolib.collage.PuzzleActivityTest.assertColor;
import static com.telvivo.photolib.collage.PuzzleActivityTest.clickItem;
import static com.telvivo.photolib.collage.PuzzleActivityTest.open;
import static com.telvivo.photolib.collage.PuzzleActivityTest.tap;
import static com.telvivo.photolib.collage.PuzzleActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.base.common.Idle;
import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;
import com.brinelin.imageeditlibrary.editimage.view.tag.Tag;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.editor.CollageEditorHolder;
import com.telvivo.photolib.collage.view.StickerItem;
import com.telvivo.photolib.collage.view.TextPiece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPagesTest {

    /**
     * button is a view id looked up only inside the view held by tagController.
     */
    static void menu(PuzzleActivity activity, int button) {
        activity.tagController.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void confirm(PuzzleActivity activity) {
        activity.findViewById(R.id.btn_commit_collage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void cancel(PuzzleActivity activity) {
        activity.findViewById(R.id.btn_exit_collage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static int pixel(PuzzleActivity activity, float x, float y) {
        // Reads one pixel of the same capture used for saving; x and y are truncated to ints and
        // must lie inside the workplace, or getPixel throws.
        return PuzzleActivity.captureView(activity.workplace).getPixel((int) x, (int) y);
    }

    @Test
    public void textIsAddedEditedByTapAndCancelDropsOnlyNewText() throws Exception {
        PuzzleActivity activity = open(2);
        menu(activity, R.id.btn_text);
        // 1 is the edit mode of the text page, and tapping existing text later sets it again.
        assertEquals(1, CollageEditorHolder.editMode);
        EditText input = (EditText) activity.addTextController.getView().findViewById(R.id.text_input);
        input.setText("Hello");
        // The piece updates as the input changes, so the first child already shows the typed text
        // before confirm.
        TextPiece piece = (TextPiece) activity.textStickerView.getChildAt(0);
        assertEquals("Hello", piece.getText());
        confirm(activity);
        assertEquals(0, CollageEditorHolder.editMode);
        assertEquals(View.VISIBLE, activity.puzzlePanel.getVisibility());

        // Tapping the confirmed piece reopens the text page with the piece's text loaded back into
        // the input.
        tap(piece, piece.getWidth() / 2f, piece.getHeight() / 2f);
        assertEquals(1, CollageEditorHolder.editMode);
        assertEquals("Hello", input.getText().toString());
        input.setText("Bye");
        menu(activity, R.id.btn_text);
        // Cancelling after editing existing text keeps both the piece and the edit; only text
        // added during this visit would be dropped.
        cancel(activity);
        assertEquals(1, activity.textStickerView.getChildCount());
        assertEquals("Bye", piece.getText());
        assertEquals(0, CollageEditorHolder.editMode);
    }

    @Test
    public void doodleDrawsInTheChosenColourAndCancelTakesTheStrokeBack() throws Exception {
        PuzzleActivity activity = open(2);
        float w = activity.workplace.getWidth(), h = activity.workplace.getHeight();
        menu(activity, R.id.btn_paint);
        ((ViewGroup) activity.paintController.getView().findViewById(R.id.paint_color_list)).getChildAt(5).performClick();
        // A wider stroke makes the sample on the middle row land on painted pixels.
        activity.strokeWidthSeekBar.setProgress(20);
        // A horizontal stroke across the middle, 10 px in from each side, so the centre pixel lies
        // on it.
        touch(activity.workplace, MotionEvent.ACTION_DOWN, 10, h / 2);
        touch(activity.workplace, MotionEvent.ACTION_MOVE, w - 10, h / 2);
        touch(activity.workplace, MotionEvent.ACTION_UP, w - 10, h / 2);
        assertColor(Color.BLUE, pixel(activity, w / 2, h / 2));
        confirm(activity);
        assertColor(Color.BLUE, pixel(activity, w / 2, h / 2));
        // Doodling is off again: the collage takes the touches.
        tap(activity.workplace, w / 4, h / 4);
        assertTrue(activity.puzzleView.selectedPiece != null);

        menu(activity, R.id.btn_paint);
        touch(activity.workplace, MotionEvent.ACTION_DOWN, w / 4, 10);
        touch(activity.workplace, MotionEvent.ACTION_MOVE, w / 4, h - 10);
        touch(activity.workplace, MotionEvent.ACTION_UP, w / 4, h - 10);
        // Sampled a third of the way down the vertical stroke, away from the confirmed stroke at
        // h/2, so the cancel check sees only the new stroke.
        int stroked = pixel(activity, w / 4, h / 3);
        cancel(activity);
        assertNotEquals(stroked, pixel(activity, w / 4, h / 3));
        // The stroke confirmed earlier survives the cancel.
        assertColor(Color.BLUE, pixel(activity, w / 2, h / 2));
    }

    @Test
    public void tagWithTextStaysOnConfirmAndCancelRemovesNewTags() throws Exception {
        PuzzleActivity activity = open(2);
        menu(activity, R.id.btn_tag);
        assertEquals(7, CollageEditorHolder.editMode);
        ViewGroup tags = (ViewGroup) activity.stickerController.getView().findViewById(R.id.tag_list);
        // Picking a tag adds it to stickerView, and the text typed afterwards goes into that tag.
        tags.getChildAt(0).performClick();
        ((EditText) activity.stickerController.getView().findViewById(R.id.tag_text_input)).setText("Paris");
        confirm(activity);
        assertEquals(1, activity.stickerView.getChildCount());
        assertEquals("Paris", ((Tag) activity.stickerView.getChildAt(0)).getText());

        menu(activity, R.id.btn_tag);
        tags.getChildAt(1).performClick();
        // The second tag, added in this visit, is dropped, while the confirmed one stays.
        cancel(activity);
        assertEquals(1, activity.stickerView.getChildCount());
        assertEquals(0, CollageEditorHolder.editMode);
    }

    @Test
    public void builtInStickerIsAddedMovedAndDeleted() throws Exception {
        PuzzleActivity activity = open(2);
        menu(activity, R.id.btn_stickers);
        assertEquals(View.VISIBLE, activity.stickerLayout.getVisibility());
        // R.id.img is the thumbnail inside each row, which clickItem taps after laying out the
        // list.
        clickItem(activity.stickersList, 0, R.id.img);
        StickerItem sticker = activity.stickerView2.currentItem;
        assertEquals(1, activity.stickerView2.itemMap.size());
        float x = sticker.dstRect.centerX(), y = sticker.dstRect.centerY();
        touch(activity.stickerView2, MotionEvent.ACTION_DOWN, x, y);
        touch(activity.stickerView2, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(activity.stickerView2, MotionEvent.ACTION_UP, x + 30, y + 20);
        // A 30 px drag moves the centre by 30 within half a pixel, so the move is not scaled.
        assertEquals(x + 30, sticker.dstRect.centerX(), .5f);
        // Tapping the centre of deleteRect removes the sticker's entry from itemMap.
        tap(activity.stickerView2, sticker.deleteRect.centerX(), sticker.deleteRect.centerY());
        assertEquals(0, activity.stickerView2.itemMap.size());
        // A sticker file that cannot be read adds nothing.
        activity.mosaicController.addSticker("stickers/missing.png");
        assertEquals(0, activity.stickerView2.itemMap.size());

        clickItem(activity.stickersList, 1, R.id.img);
        cancel(activity);
        assertEquals(0, activity.stickerView2.itemMap.size());
        assertEquals(0, CollageEditorHolder.editMode);
    }

    @Test
    public void cancelOnALaterVisitKeepsTheStickersConfirmedBefore() throws Exception {
        PuzzleActivity activity = open(2);
        menu(activity, R.id.btn_stickers);
        clickItem(activity.stickersList, 0, R.id.img);
        StickerItem kept = activity.stickerView2.currentItem;
        confirm(activity);
        float x = kept.dstRect.centerX(), y = kept.dstRect.centerY();
        // The pixel under the confirmed sticker is kept so that the later cancel is checked
        // against the captured picture and not only against itemMap.
        int drawn = pixel(activity, x, y);
        menu(activity, R.id.btn_stickers);
        clickItem(activity.stickersList, 1, R.id.img);
        // Two entries here: the confirmed sticker plus the one added in this visit.
        assertEquals(2, activity.stickerView2.itemMap.size());
        cancel(activity);
        assertEquals(1, activity.stickerView2.itemMap.size());
        assertTrue(activity.stickerView2.itemMap.containsValue(kept));
        // the kept sticker is still drawn into what the save captures
        assertEquals(drawn, pixel(activity, x, y));
    }

    @Test
    public void backgroundColourAppliesAndCancelRestoresTheOldOne() throws Exception {
        PuzzleActivity activity = open(2);
        menu(activity, R.id.btn_background);
        ViewGroup colours = (ViewGroup) activity.cropController.getView().findViewById(R.id.background_color_list);
        // The idle lets the posted background change take effect before the colour is read.
        colours.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLACK, ((ColorDrawable) activity.puzzleView.getBackground()).getColor());
        confirm(activity);
        menu(activity, R.id.btn_background);
        colours.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFE91E63, ((ColorDrawable) activity.freePathView.getBackground()).getColor());
        cancel(activity);
        // Cancel restores the colour confirmed on the earlier visit, not the starting one.
        assertEquals(Color.BLACK, ((ColorDrawable) activity.puzzleView.getBackground()).getColor());
    }

    @Test
    public void textureAfterTheColoursFillsTheBackground() throws Exception {
        PuzzleActivity activity = open(2);
        menu(activity, R.id.btn_background);
        ViewGroup row = (ViewGroup) activity.cropController.getView().findViewById(R.id.background_color_list);
        // Six colour swatches followed by three texture swatches, so index 6 is the first texture.
        assertEquals(6 + 3, row.getChildCount());
        row.getChildAt(6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected colour is read from the texture file itself, so the test does not depend on
        // the file's content.
        String first = new java.io.File(BackgroundResources.getTextureFolder(activity), "texture_1.png").getPath();
        int colour = BitmapFactory.decodeFile(first).getPixel(0, 0);
        assertColor(colour, ((BitmapDrawable) activity.puzzleView.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void borderWidthRadiusAndShadowApplyAndCancelRestoresThem() throws Exception {
        PuzzleActivity activity = open(2);
        float h = activity.workplace.getHeight();
        // 2 px in from the left edge at mid-height, which shows photo before any border is added.
        int photo = pixel(activity, 2, h / 2);
        menu(activity, R.id.btn_border);
        View page = activity.colorController.getView();
        // seekBar sets the border width; with width 10 and radius 30, both the edge pixel at x=2
        // and the corner pixel at (11, 11) must turn border white.
        activity.colorController.seekBar.setProgress(10);
        ((SeekBar) page.findViewById(R.id.corner_radius_seekbar)).setProgress(30);
        ((SeekBar) page.findViewById(R.id.shadow_seekbar)).setProgress(12);
        assertColor(Color.WHITE, pixel(activity, 2, h / 2));
        assertColor(Color.WHITE, pixel(activity, 11, 11));
        assertEquals(12, activity.shadowBlurDp);
        cancel(activity);
        assertColor(photo, pixel(activity, 2, h / 2));
        // Cancel puts the shadow back to 5, its value before this visit.
        assertEquals(5, activity.shadowBlurDp);
        assertEquals(0, CollageEditorHolder.editMode);
    }

    @Test
    public void downloadedPackOpensAndAMissingPackTakesTheDownloadErrorPath() throws Exception {
        PuzzleActivity activity = open(2);
        // The face pack counts as downloaded when its folder under filesDir holds files and its
        // preference key reads done; the two empty files give two list items.
        java.io.File face = new java.io.File(activity.getFilesDir(), "Scamera/Sticker/face");
        face.mkdirs();
        new java.io.File(face, "f1.png").createNewFile();
        new java.io.File(face, "f2.png").createNewFile();
        android.content.SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
        preferences.edit().putString("face", "done").commit();
        menu(activity, R.id.btn_stickers);
        RecyclerView tabs = (RecyclerView) activity.mosaicController.getView().findViewById(R.id.stickers_type_list);
        // Tab 2 is the face pack, and its list shows one item per file.
        clickItem(tabs, 2, R.id.icon);
        assertEquals(2, activity.stickersList.getAdapter().getItemCount());

        // The pack's address is encoded, so the request fails: the tab goes back to the built-in set.
        com.telvivo.photolib.collage.adapter.StickerTypeAdapter adapter = (com.telvivo.photolib.collage.adapter.StickerTypeAdapter) tabs.getAdapter();
        assertEquals(2, adapter.selectedIndex);
        // Tab 1 has no files and no done flag, so selecting it takes the download path; Idle.until
        // polls until the failure sets the selection back to tab 0.
        clickItem(tabs, 1, R.id.icon);
        Idle.until(() -> adapter.selectedIndex == 0);
        // A failed download writes no done flag for the pack.
        assertEquals(null, preferences.getString("emojis", null));
        assertEquals(2, activity.stickersList.getAdapter().getItemCount());
    }
}
