/*
 * Tests the gallery screen over a fake media store with three photos. a is on the later day, b and
 * c on the earlier day with c one hour after b, a and b are in Camera and c is in Trips. setUp
 * resets the static favourites state and the database singleton, both of which outlive a test,
 * before building the activity. It then waits for the background load to fill the photo list and
 * the albums. photo() lays out the grid so holders exist. Positions count date header rows, so
 * position 1 is a, 3 is c and 4 is b.
 */
package com.midalia.singleselector;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.base.common.Idle;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import image.beauty.com.imagebeauty.BeautyActivity;
import com.midalia.singleselector.adapter.AlbumAdapter;
import com.midalia.singleselector.db.FavoriteDatabase;
import com.midalia.singleselector.entry.Image;
import com.midalia.singleselector.entry.ImageStore;
import com.midalia.singleselector.util.RecentPhotoStore;

import com.base.common.FakeMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProductionActivityTest {
    // 10 and 9 March 2024, around noon
    static final long MAR10 = 1710072000L, MAR9 = 1709985600L;
    Application app;
    File a, b, c;
    ActivityController<ImageProductionActivity> controller;
    ImageProductionActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FakeMediaStore.install();
        // Favourites live in static fields, so they are cleared together with the loaded flag to
        // force a fresh load.
        RecentPhotoStore.favoriteImages = new ArrayList<>();
        RecentPhotoStore.favoritesLoaded = false;
        resetFavoriteDatabase();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        a = new File(dcim, "Camera/a.jpg");
        b = new File(dcim, "Camera/b.jpg");
        c = new File(dcim, "Trips/c.jpg");
        FakeMediaStore.addImage(a, MAR10, 64, 48);
        FakeMediaStore.addImage(b, MAR9, 64, 48);
        FakeMediaStore.addImage(c, MAR9 + 3600, 64, 48);
        controller = Robolectric.buildActivity(ImageProductionActivity.class).setup();
        activity = controller.get();
        Idle.until(() -> activity.photoAdapter.images != null && activity.albums != null);
    }

    /** the helper is a singleton; each test has its own application */
    static void resetFavoriteDatabase() throws Exception {
        // Nulling the private static field by reflection makes the next getInstance build a new
        // helper for this test's application.
        java.lang.reflect.Field instance = FavoriteDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static ArrayList<String> paths(ArrayList<Image> images) {
        ArrayList<String> paths = new ArrayList<>();
        // Header rows (itemType 0) contribute their date text and photo rows their file name, so
        // one list checks both grouping and order.
        for (Image image : images) paths.add(image.itemType == 0 ? image.dateHeader : new File(image.path).getName());
        return paths;
    }

    View photo(int position) {
        activity.photoRecycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.photoRecycler.layout(0, 0, 480, 800);
        return activity.photoRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void photosByDateAndAlbums() {
        // Newest day first, and newest first within a day: c is an hour after b, so it comes
        // before b.
        assertEquals(Arrays.asList("Mar 10 2024", "a.jpg", "Mar 09 2024", "c.jpg", "b.jpg"), paths(activity.photoAdapter.images));
        // The favourites entry is at 0 and an entry holding all three photos at 1. Camera with a
        // and b follows, and Trips is at 3.
        assertEquals(4, activity.albums.size());
        assertEquals("My favorite", activity.albums.get(0).name);
        assertEquals(3, activity.albums.get(1).images.size());
        assertEquals("Camera", activity.albums.get(2).name);
        assertEquals(2, activity.albums.get(2).images.size());
    }

    @Test
    public void openAlbumAndBack() throws Exception {
        RecyclerView albumList = (RecyclerView) activity.viewPager.getChildAt(1);
        // Takes whichever of the first two pager children carries the AlbumAdapter.
        if (!(albumList.getAdapter() instanceof AlbumAdapter)) albumList = (RecyclerView) activity.viewPager.getChildAt(0);
        ((AlbumAdapter) albumList.getAdapter()).albumClickListener.onAlbumClick(activity.albums.get(3));
        Idle.until(() -> activity.photoAdapter.images.size() == 2);
        assertEquals(Arrays.asList("Mar 09 2024", "c.jpg"), paths(activity.photoAdapter.images));
        assertEquals("Trips", activity.folderNameText.getText().toString());
        assertEquals(0, activity.viewPager.getCurrentItem());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from an opened album returns to the album page (item 1) and its title instead of
        // closing the screen.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Albums", activity.folderNameText.getText().toString());
    }

    @Test
    public void tapOnPhotoOpensViewerAtItsIndex() {
        photo(3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowProductionImageActivity.class.getName(), intent.getComponent().getClassName());
        // Adapter position 3 is c, but select_position counts photos only, without headers,
        // matching its index in the a, c, b path list.
        assertEquals(1, intent.getIntExtra("select_position", -1));
        assertEquals(Arrays.asList(a.getPath(), c.getPath(), b.getPath()), ImageStore.imagePaths);
    }

    @Test
    public void multiSelectAndShare() {
        // A long press on a starts selection mode, and in that mode a plain click on c adds it
        // instead of opening the viewer.
        photo(1).performLongClick();
        photo(3).performClick();
        assertEquals("2 selected", activity.selectCountText.getText().toString());
        assertEquals(View.VISIBLE, activity.shareButton.getVisibility());
        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The content URIs end in the fake store's row ids: 1 for a and 3 for c, in the order
        // setUp added them.
        assertEquals(Arrays.asList(Uri.parse("content://media/external/images/media/1"), Uri.parse("content://media/external/images/media/3")), uris);
    }

    @Test
    public void deleteSelectionRemovesFilesRowsAndFavourites() throws Exception {
        Image favourite = new Image();
        favourite.path = a.getPath();
        // the same path twice: both entries go with the file
        RecentPhotoStore.favoriteImages.add(favourite);
        RecentPhotoStore.favoriteImages.add(favourite);
        photo(1).performLongClick();
        activity.deleteButton.performClick();
        // The confirmation dialog is posted, so the looper is idled before fetching it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion runs off the main thread and then reloads; three items means one header plus c
        // and b.
        Idle.until(() -> activity.photoAdapter.images.size() == 3);
        assertFalse(a.exists());
        assertEquals(2, FakeMediaStore.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertTrue(RecentPhotoStore.favoriteImages.isEmpty());
        assertEquals(Arrays.asList("Mar 09 2024", "c.jpg", "b.jpg"), paths(activity.photoAdapter.images));
    }

    @Test
    public void addSelectionToFavouritesIsStoredOnStop() {
        photo(4).performLongClick();
        photo(3).performClick();
        activity.favoriteButton.performClick();
        // Both photos are added to the in-memory list at once; the database row is written only
        // when the activity stops.
        assertEquals(2, RecentPhotoStore.favoriteImages.size());
        controller.pause().stop();
        Cursor cursor = FavoriteDatabase.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT favorite_path, favorite_time FROM favorite_table ORDER BY favorite_time", null);
        assertTrue(cursor.moveToNext());
        assertEquals(b.getPath(), cursor.getString(0));
        assertEquals(MAR9, cursor.getLong(1));
        assertTrue(cursor.moveToNext());
        assertEquals(c.getPath(), cursor.getString(0));
        cursor.close();
    }

    @Test
    public void viewerOpenedFromGalleryEditsThePhoto() {
        photo(3).performClick();
        ShowProductionImageActivity viewer = Robolectric.buildActivity(ShowProductionImageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.edit).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(c.getPath(), intent.getStringExtra("file_path"));
    }

    @Test
    public void viewerBeautyButtonOpensTheBeautyScreen() {
        photo(3).performClick();
        ShowProductionImageActivity viewer = Robolectric.buildActivity(ShowProductionImageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.beauty).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(BeautyActivity.class.getName(), intent.getComponent().getClassName());
    }
}
