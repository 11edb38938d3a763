/*
 * Checks the gallery page of the camera screen's pager. The photos of the save folder are listed
 * newest first, and the favourite, share, edit, detail, delete and album buttons act on the photo
 * in view. Setup makes the parent of the public DCIM folder the storage root, builds MainActivity
 * and writes two small JPEGs, with modified times of 1000 and 2000 ms, into the preview's save
 * folder. gallery() swipes the ViewPager to page 2 and returns pagerController.galleryFragment.
 * The tests then read the fragment's recyclerView and currentPath, or the intents and dialogs its
 * buttons start.
 */
package com.ss.phont.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.base.common.FakeMediaStore;
import com.base.common.Idle;
import com.lanbetec.editimagesingleselector.ImageProductionActivity;
import com.ss.phont.DeviceCamera;
import com.midalia.singleselector.util.RecentPhotoStore;
import com.ss.phont.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The camera screen's gallery page: the photos of the save folder and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceCamera.class, qualifiers = "w360dp-h640dp-port")
public class GalleryPageTest {
    private MainActivity activity;
    private File older, newer;

    @Before
    public void openCameraScreenWithTwoPhotos() throws Exception {
        DeviceCamera.install();
        // one external storage, as on a device (Robolectric's root and public folders differ)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File folder = activity.cameraPreview.getSaveFolder();
        // The photos are written straight into the save folder, so it must exist first.
        folder.mkdirs();
        // Modified times of 1000 and 2000 ms make IMG_2 the newer photo, so it is listed first and
        // is the photo in view.
        older = photo(new File(folder, "IMG_1.jpg"), 1000L);
        newer = photo(new File(folder, "IMG_2.jpg"), 2000L);
        ShadowLooper.idleMainLooper();
    }

    private static File photo(File file, long time) throws Exception {
        // A blank 64x48 bitmap; this size is what the detail dialog later reports as 64 x 48.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The time is set after the stream has closed, because writing the file afterwards would
        // move its modified time to now.
        file.setLastModified(time);
        return file;
    }

    /** Swipes to the page and lets the pager settle (and the gallery's loader finish). */
    public static void swipeTo(MainActivity activity, int page) throws Exception {
        ((ViewPager) activity.findViewById(R.id.vp_fragment)).setCurrentItem(page, true);
        // The loop runs a fixed forty times rather than until something holds. Each round advances
        // the main looper by 50 ms (2 s in all), draws the window into a 360x640 bitmap and sleeps
        // 5 ms of real time, which lets work on other threads progress.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(new android.graphics.Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
            Thread.sleep(5);
        }
    }

    private GalleryFragment gallery() throws Exception {
        swipeTo(activity, 2);
        // Page 2 is the gallery, and its fragment is read from the activity's pager controller
        // after the swipe.
        return activity.pagerController.galleryFragment;
    }

    private AlertDialog clickForDialog(GalleryFragment gallery, int id) {
        // The latest alert dialog is returned, so the button must open one; otherwise an older
        // dialog or null comes back.
        gallery.rootView.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void swipeShowsThePhotosOfTheSaveFolderNewestFirst() throws Exception {
        GalleryFragment gallery = gallery();
        RecyclerView list = gallery.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(newer.getAbsolutePath(), gallery.currentPath());

        // a photo taken afterwards shows first
        activity.findViewById(R.id.take_photo).performClick();
        // Swiping again gives the page time to pick up the new photo: three items, and the one in
        // view is no longer IMG_2.
        swipeTo(activity, 2);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(gallery.currentPath().endsWith(".jpg") && !gallery.currentPath().equals(newer.getAbsolutePath()));
    }

    @Test
    public void favouriteShareDeleteAndDetailWorkOnThePhotoInView() throws Exception {
        GalleryFragment gallery = gallery();
        gallery.rootView.findViewById(R.id.favorite).performClick();
        // favoriteImages is reached through the class, so it is static and can hold entries from
        // earlier tests; only its last entry is checked.
        assertEquals(newer.getAbsolutePath(), RecentPhotoStore.favoriteImages.get(RecentPhotoStore.favoriteImages.size() - 1).path);

        gallery.rootView.findViewById(R.id.share_more).performClick();
        // Share goes through a chooser: the ACTION_SEND intent is its EXTRA_INTENT, and the
        // photo's uri is that intent's EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("IMG_2.jpg"));

        gallery.rootView.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // Edit starts the image editor activity by class name and passes the photo's path as the
        // file_path extra.
        assertEquals("com.brinelin.imageeditlibrary.editimage.EditImageActivity", edit.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), edit.getStringExtra("file_path"));

        AlertDialog detail = clickForDialog(gallery, R.id.detail);
        String details = ((TextView) detail.findViewById(android.R.id.message)).getText().toString();
        // The file name and pixel size in the message show it describes the photo in view, and the
        // message is also the assertion's failure text.
        assertTrue(details, details.contains("IMG_2.jpg") && details.contains("64 x 48"));
        detail.dismiss();

        // Confirming the delete removes both the file and its row, and the older photo becomes the
        // one in view.
        clickForDialog(gallery, R.id.delete).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(newer.exists());
        assertEquals(1, gallery.recyclerView.getAdapter().getItemCount());
        assertEquals(older.getAbsolutePath(), gallery.currentPath());
    }

    @Test
    public void albumOpensTheFolderGridAndItsPickShowsOnThePage() throws Exception {
        FakeMediaStore.install();
        File trip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trip");
        // The two images in a Trip folder under Pictures are dated 1_600_000_200 and
        // 1_600_000_100, so t1 is newer and t2 sits at grid position 1.
        FakeMediaStore.addImage(new File(trip, "t1.jpg"), 1_600_000_200L, 64, 48);
        String t2 = FakeMediaStore.addImage(new File(trip, "t2.jpg"), 1_600_000_100L, 64, 48);
        GalleryFragment gallery = gallery();
        gallery.rootView.findViewById(R.id.album).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageProductionActivity.class.getName(), open.getComponent().getClassName());

        // The grid activity is built from the very intent the album button started, and its result
        // is then handed back with receiveResult, as the system would do.
        ImageProductionActivity grid = Robolectric.buildActivity(ImageProductionActivity.class, open).setup().get();
        RecyclerView images = grid.findViewById(com.lanbetec.editimagesingleselector.R.id.rv_image);
        // Idle.until waits for the grid's loader to list both images before a row is clicked.
        Idle.until(() -> images.getAdapter().getItemCount() == 2);
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(activity).receiveResult(open, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        // The picked image joins the gallery list and becomes the photo in view.
        assertEquals(2, gallery.recyclerView.getAdapter().getItemCount());
        assertEquals(t2, gallery.currentPath());
    }
}
