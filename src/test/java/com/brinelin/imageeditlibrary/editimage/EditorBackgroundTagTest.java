/*
 * Covers the background and tag tools of the editor. Background tests that need a pack start a
 * MockWebServer first and put its address into the system property "editor.resource.host" before
 * the editor opens, so the pack request is served locally. The @After method shuts that server
 * down and clears the property, so no later test reaches a stale host. The tag test places a tag,
 * sets its text, colour and font, commits it, then saves and checks that the tag was drawn into
 * the picture.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.base.common.Idle;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.view.tag.Tag;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

public class EditorBackgroundTagTest extends EditorTestBase {
    /**
     * Stays null unless openBackground was given a response, which is why stopServer checks it.
     */
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        // The property is cleared even when no server was started.
        if (server != null) server.shutdown();
        System.clearProperty("editor.resource.host");
    }

    /**
     * With a null response no server starts and the property stays unset; the built-in colour test
     * needs neither.
     */
    private EditImageActivity openBackground(MockResponse packResponse) throws Exception {
        if (packResponse != null) {
            server = new MockWebServer();
            server.enqueue(packResponse);
            server.start();
            System.setProperty("editor.resource.host", server.url("").toString().replaceAll("/$", ""));
        }
        EditImageActivity activity = openEditor();
        activity.mainFragment.getView().findViewById(R.id.btn_background).performClick();
        idle();
        return activity;
    }

    @Test
    public void backgroundColourFillsAroundThePicture() throws Exception {
        EditImageActivity activity = openBackground(null);
        // bg_type_two shows the colour list; the child at index 5 is expected to be #4caf50.
        activity.stickerFragment.getView().findViewById(R.id.bg_type_two).performClick();
        idle();
        RecyclerView colours = (RecyclerView) activity.stickerFragment.getView().findViewById(R.id.bg_type_two_list);
        colours.getChildAt(5).performClick();
        // a second quick tap, before the list has laid out again
        colours.getChildAt(5).performClick();
        Bitmap result = commit(activity);
        // The 200x100 picture is 2:1, so for a width of 200 the height must now exceed 110, which
        // shows space was added. Pixel (1, 1) then lies in the added background and not in the
        // picture.
        assertTrue(result.getHeight() > result.getWidth() / 2 + 10);
        assertEquals(Color.parseColor("#4caf50"), result.getPixel(1, 1));
    }

    /**
     * The pack holds one 8x8 fully green PNG named bg1.png, written at quality 100.
     */
    private static byte[] packWithOneGreenPicture() throws Exception {
        Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("bg1.png"));
        green.compress(Bitmap.CompressFormat.PNG, 100, zip);
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void downloadedBackgroundPictureFillsAroundThePicture() throws Exception {
        final EditImageActivity activity = openBackground(
                new MockResponse().setBody(new Buffer().write(packWithOneGreenPicture())));
        activity.stickerFragment.getView().findViewById(R.id.bg_type_one).performClick();
        // The layout becomes visible only once the pack has been downloaded and opened, so the
        // test waits for that.
        Idle.until(() -> activity.findViewById(R.id.bg_type_one_layout).getVisibility() == View.VISIBLE);
        // takeRequest returns the first request the server saw, here the pack for background type
        // one.
        assertEquals("/background/ByTypeOne.zip", server.takeRequest().getPath());
        Bitmap result = commit(activity);
        // OR-ing in 0xff000000 sets alpha to full so that only the colour is compared. For
        // example, a half-transparent green 0x8000ff00 becomes 0xff00ff00, which is Color.GREEN.
        assertEquals(Color.GREEN, result.getPixel(1, 1) | 0xff000000);
    }

    @Test
    public void failedPackDownloadOffersTheDownloadAgain() throws Exception {
        // A 404 makes the pack download fail.
        final EditImageActivity activity = openBackground(new MockResponse().setResponseCode(404));
        final View mark = activity.stickerFragment.getView().findViewById(R.id.download_one);
        activity.stickerFragment.getView().findViewById(R.id.bg_type_one).performClick();
        // The download mark must be hidden while the request runs, return once it has failed, and
        // the layout must stay hidden.
        assertEquals(View.GONE, mark.getVisibility());
        Idle.until(() -> mark.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.bg_type_one_layout).getVisibility());
    }

    @Test
    public void tagWithTextColourAndFontIsSaved() throws Exception {
        final EditImageActivity activity = openEditor();
        activity.mainFragment.getView().findViewById(R.id.btn_tag).performClick();
        idle();
        // 7 is the tag page, matching btn_tag's place in the page list of EditImageActivityTest.
        assertEquals(7, activity.currentMode);
        View page = activity.tagFragment.getView();
        ((RecyclerView) page.findViewById(R.id.stickers_list)).getChildAt(0).performClick();
        idle();
        View placed = activity.stickerView.getChildAt(0);
        // A short tap on the placed tag, down then up 20 ms later at (5, 5). The text typed next
        // is expected to go to this tag.
        long t = SystemClock.uptimeMillis();
        placed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        placed.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        activity.tagFragment.textInput.setText("Hi");
        page.findViewById(R.id.text_color).performClick();
        idle();
        // Colour position 2 is tapped twice in a row, and the tag must still end up with
        // 0xffff0000.
        View red = ((RecyclerView) page.findViewById(R.id.paint_color_list)).findViewHolderForAdapterPosition(2).itemView;
        red.performClick();
        red.performClick();
        page.findViewById(R.id.dismiss_colorlist).performClick();
        page.findViewById(R.id.text_font).performClick();
        idle();
        ((RecyclerView) page.findViewById(R.id.paint_font_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.btn_commit).performClick();
        idle();
        assertEquals(0, activity.currentMode);
        Tag tag = (Tag) activity.stickerView.getChildAt(0);
        assertEquals("Hi", tag.getText());
        assertEquals(0xffff0000, tag.getTextColor());
        assertEquals("google_font/Roboto-Regular.ttf", tag.getTextFont());
        // Commit must return to the menu, mode 0, and leave the tag marked confirmed.
        assertTrue(tag.confirmed);

        // Saving must draw the tags into a new sourceBitmap and empty stickerView.
        final Bitmap before = activity.sourceBitmap;
        activity.findViewById(R.id.save_btn).performClick();
        ((Button) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(com.base.common.R.id.save)).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.sourceBitmap != before);
        assertEquals(0, activity.stickerView.getChildCount());
        int changed = 0;
        // Row 50 of the picture is only pure red or pure blue, so more than 5 other pixels there
        // show the tag was drawn in.
        for (int x = 0; x < 200; x++) {
            int p = activity.sourceBitmap.getPixel(x, 50);
            if (p != Color.RED && p != Color.BLUE) changed++;
        }
        assertTrue(changed > 5);
    }
}
