/*
 * Tests the single-image picker on a fake media store with one Alpha photo and two newer Beta
 * photos. open starts the picker as a caller would and waits for its grid. The first test switches
 * folders, previews, reads the details dialog and confirms. The second test checks that the camera
 * button sets a preference flag. photo and waitForImages are package-visible so
 * ImageProductionActivityTest can reuse them.
 */
package com.lanbetec.editimagesingleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.common.Idle;
import com.base.common.FakeMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSingleSelectorActivityTest {
    /**
     * Path of the only Alpha photo, which the first test ends up selecting.
     */
    private String a1;

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.install();
        // Beta holds the two newest photos, so the picker opens on Beta.
        a1 = photo("Alpha", "a1.jpg", 1_500_000_000L);
        photo("Beta", "b1.jpg", 1_600_000_000L);
        photo("Beta", "b2.jpg", 1_550_000_000L);
    }

    /**
     * Calls startForResult on a real activity and builds the picker from the intent it recorded,
     * so the picker gets the same extras a caller would pass.
     */
    private ImageSingleSelectorActivity open(int requestCode) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSingleSelectorActivity.startForResult(caller, requestCode);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ImageSingleSelectorActivity picker = Robolectric.buildActivity(ImageSingleSelectorActivity.class, intent).setup().get();
        waitForImages((RecyclerView) picker.findViewById(R.id.rv_image));
        return picker;
    }

    /** Writes a 40x30 JPEG into folder and adds its row, of 3 MB; dateAdded in seconds. */
    static String photo(String folder, String name, long dateAdded) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder + "/" + name);
        // 3 << 20 is 3,145,728 bytes, which the details dialog shows as "Size : 3 MB".
        FakeMediaStore.add(FakeMediaStore.jpeg(file, 40, 30), dateAdded, 3 << 20);
        return file.getPath();
    }

    /**
     * Images load after setup, so this polls until the adapter holds any item.
     */
    static void waitForImages(RecyclerView grid) throws InterruptedException {
        Idle.until(() -> grid.getAdapter().getItemCount() > 0);
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idles after the click so its effects are applied before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void switchFolderPreviewDetailsAndConfirm() throws Exception {
        // a row with no file path is passed over, and a1 has no taken date nor extension
        ContentValues noPath = new ContentValues();
        // A row with DATE_ADDED only and no DATA path. The picker must leave it out, or the item
        // counts below would be off.
        noPath.put(MediaStore.Images.Media.DATE_ADDED, 1_400_000_000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noPath);
        ContentValues noDate = new ContentValues();
        // With DATE_TAKEN cleared and DISPLAY_NAME set to a1, which has no extension, the details
        // read "Time : " and "Title : a1".
        noDate.putNull(MediaStore.Images.Media.DATE_TAKEN);
        noDate.put(MediaStore.Images.Media.DISPLAY_NAME, "a1");
        RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noDate,
                MediaStore.Images.Media.DATA + "=?", new String[]{a1});
        ImageSingleSelectorActivity picker = open(3);
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_image);
        assertEquals("Beta", text(picker.getWindow().getDecorView(), R.id.tv_folder_name));
        assertEquals(2, grid.getAdapter().getItemCount());

        picker.findViewById(R.id.btn_folder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The folder list puts Beta first and Alpha at position 1.
        tap((RecyclerView) picker.findViewById(R.id.rv_folder), 1);
        assertEquals("Alpha", text(picker.getWindow().getDecorView(), R.id.tv_folder_name));
        assertEquals(1, grid.getAdapter().getItemCount());

        tap(grid, 0);
        // A tap on a photo opens the preview layout instead of returning.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.image_layout).getVisibility());

        picker.findViewById(R.id.image_detail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Title : a1", text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals("Time : ", text(dialog.getWindow().getDecorView(), R.id.time));
        // Width 40 comes from the 40x30 JPEG that photo writes.
        assertEquals("Width : 40", text(dialog.getWindow().getDecorView(), R.id.width));
        assertEquals("Size : 3 MB", text(dialog.getWindow().getDecorView(), R.id.size));
        dialog.findViewById(R.id.ok).performClick();

        picker.findViewById(R.id.image_select).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Select finishes with RESULT_OK and a one-item select_result list holding a1's path.
        assertEquals(Collections.singletonList(a1), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void cameraButtonSetsTheFlagOfTheCaller() throws Exception {
        ImageSingleSelectorActivity picker = open(274);
        picker.findViewById(R.id.goto_camera).performClick();
        // The test checks only the edit_to_camera flag in default preferences, not any started
        // activity.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(picker).getBoolean("edit_to_camera", false));
    }
}
