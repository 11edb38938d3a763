/*
 * Tests ImageProductionActivity's grid over a fake media store holding three Camera photos and one
 * older Other photo. Outside select mode, a tap returns its position and fills
 * ImageStore.imagePaths. A long press enters select mode, where taps toggle items and delete,
 * after a confirm, removes both files and media rows. photo and waitForImages come from
 * ImageSingleSelectorActivityTest.
 */
package com.lanbetec.editimagesingleselector;

import static com.lanbetec.editimagesingleselector.ImageSingleSelectorActivityTest.photo;
import static com.lanbetec.editimagesingleselector.ImageSingleSelectorActivityTest.waitForImages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.common.FakeMediaStore;
import com.lanbetec.editimagesingleselector.entry.ImageStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProductionActivityTest {
    private String c1, c2, c3;
    private ImageProductionActivity grid;
    private RecyclerView images;

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.install();
        // dateAdded falls from c1 to c3, so the grid lists c1, c2, c3 in that order. o1 is older
        // and sits in another folder.
        c1 = photo("Camera", "c1.jpg", 1_600_000_300L);
        c2 = photo("Camera", "c2.jpg", 1_600_000_200L);
        c3 = photo("Camera", "c3.jpg", 1_600_000_100L);
        photo("Other", "o1.jpg", 1_500_000_000L);
        grid = Robolectric.buildActivity(ImageProductionActivity.class).setup().get();
        images = (RecyclerView) grid.findViewById(R.id.rv_image);
        // Waits for the adapter to fill before any item is read.
        waitForImages(images);
    }

    private View item(int position) {
        // Idles first so pending layout is done; otherwise the view holder can be null.
        shadowOf(Looper.getMainLooper()).idle();
        return images.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tapReturnsTheFolderAndPosition() {
        item(1).performClick();
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertEquals(1, shadowOf(grid).getResultIntent().getIntExtra("select_position", -1));
        // imagePaths holds only the Camera folder, newest first.
        assertEquals(Arrays.asList(c1, c2, c3), ImageStore.imagePaths);
    }

    @Test
    public void longPressSelectsAndDeleteRemovesFilesAndRows() {
        // The long press selects item 0. The tap on item 2 adds it, and the two taps on item 1 add
        // and then remove it, which leaves c1 and c3 selected.
        item(0).performLongClick();
        item(2).performClick();
        item(1).performClick();
        item(1).performClick();
        assertEquals("2 selected", ((TextView) grid.findViewById(R.id.select_count_text)).getText().toString());
        // Taps in select mode return no result.
        assertFalse(grid.isFinishing());

        grid.findViewById(R.id.delete_image).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(c1).exists());
        assertFalse(new File(c3).exists());
        assertTrue(new File(c2).exists());
        // Of the four rows, those for c1 and c3 are gone, leaving c2 and o1.
        Cursor cursor = grid.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        assertEquals(2, cursor.getCount());
        cursor.close();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void closeLeavesSelectModeSoATapReturnsAgain() {
        item(0).performLongClick();
        // Close leaves select mode and hides delete, so the next tap returns position 0 as in
        // normal mode.
        grid.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, grid.findViewById(R.id.delete_image).getVisibility());
        item(0).performClick();
        assertEquals(0, shadowOf(grid).getResultIntent().getIntExtra("select_position", -1));
    }
}
