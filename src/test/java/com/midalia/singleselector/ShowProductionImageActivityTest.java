/*
 * Tests the single-photo viewer as opened from the gallery. setUp fills the fake store with three
 * photos of distinct sizes and loads their paths into ImageStore. start() launches the viewer at
 * an index with the gallery origin extra, then idles the looper so the first page is bound. The
 * tests cover the indicator after a scroll, the favourite toggle, sharing to an installed package,
 * deleting the current photo and the details dialog, including one for a video row with no path.
 */
package com.midalia.singleselector;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.midalia.singleselector.entry.ImageStore;
import com.midalia.singleselector.util.RecentPhotoStore;

import com.base.common.FakeMediaStore;
import com.base.common.Idle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowProductionImageActivityTest {
    static final long MAR10 = 1710072000L, MAR9 = 1709985600L;
    Application app;
    File a, b, c;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FakeMediaStore.install();
        // The favourites list is static, so every test starts from a new empty one.
        RecentPhotoStore.favoriteImages = new ArrayList<>();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        a = new File(dcim, "Camera/a.jpg");
        b = new File(dcim, "Camera/b.jpg");
        c = new File(dcim, "Camera/c.jpg");
        FakeMediaStore.addImage(a, MAR10, 64, 48);
        FakeMediaStore.addImage(b, MAR9, 32, 24);
        FakeMediaStore.addImage(c, MAR9, 16, 12);
        // select_position indexes this list, and the indicator counts against its size.
        ImageStore.setImagePaths(new ArrayList<>(Arrays.asList(a.getPath(), b.getPath(), c.getPath())));
    }

    ShowProductionImageActivity start(int position) {
        Intent intent = new Intent(app, ShowProductionImageActivity.class)
                .putExtra("select_image_from_where", "select_image_from_gallery").putExtra("select_position", position);
        ShowProductionImageActivity activity = Robolectric.buildActivity(ShowProductionImageActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void swipeToNextItem() {
        ShowProductionImageActivity activity = start(0);
        assertEquals("1/3", activity.indicator.getText().toString());
        activity.recyclerView.smoothScrollToPosition(1);
        // A smooth scroll advances on posted frames; three seconds of idle fake time let it settle
        // so pagerHelper reports position 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, activity.pagerHelper.position);
        assertEquals("2/3", activity.indicator.getText().toString());
    }

    @Test
    public void favouriteToggleKeepsDateAdded() {
        ShowProductionImageActivity activity = start(1);
        activity.favoriteButton.performClick();
        assertEquals(1, RecentPhotoStore.favoriteImages.size());
        assertEquals(b.getPath(), RecentPhotoStore.favoriteImages.get(0).path);
        // The stored time is b's date added from its media row, not the moment of the click.
        assertEquals(MAR9, RecentPhotoStore.favoriteImages.get(0).time);
        assertEquals(R.drawable.ic_favorite_select, shadowOf(activity.favoriteButton.getDrawable()).getCreatedFromResId());
        // The activity compares clicks against this time, so it is reset for the second click to
        // count as a toggle.
        activity.lastClickTime = 0;
        activity.favoriteButton.performClick();
        assertTrue(RecentPhotoStore.favoriteImages.isEmpty());
    }

    @Test
    public void shareToInstalledApp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering the package with the shadow package manager makes it look installed, so the
        // share intent is aimed straight at it.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        ShowProductionImageActivity activity = start(2);
        activity.findViewById(R.id.share_whatsapp).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.whatsapp", intent.getPackage());
        // Index 2 is c, the third row added, so its content URI ends in 3.
        assertEquals(Uri.parse("content://media/external/images/media/3"), intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteCurrentItem() {
        ShowProductionImageActivity activity = start(1);
        activity.findViewById(R.id.delete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(b.exists());
        // After index 1 is removed, the viewer stays at index 1, now c, out of two items.
        assertEquals(Arrays.asList(a.getPath(), c.getPath()), activity.adapter.items);
        assertEquals(2, FakeMediaStore.count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals("2/2", activity.indicator.getText().toString());
    }

    @Test
    public void detailsOfCurrentItem() throws InterruptedException {
        ShowProductionImageActivity activity = start(1);
        activity.findViewById(R.id.detail).performClick();
        // this app's details look the address up on another thread first
        Idle.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Title: b", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The sizes match those given to b in setUp: 32 by 24.
        assertEquals("Width: 32", ((TextView) dialog.findViewById(R.id.width)).getText().toString());
        assertEquals("Height: 24", ((TextView) dialog.findViewById(R.id.height)).getText().toString());

        // a video whose library row has no path yet: its details still open
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, "v.mp4");
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // Appending the path and setting the position to 3 makes the video current without
        // scrolling, and lastClickTime is cleared so the click counts.
        activity.imagePaths.add(new File(a.getParentFile(), "v.mp4").getPath());
        activity.pagerHelper.position = 3;
        activity.lastClickTime = 0;
        activity.findViewById(R.id.detail).performClick();
        // The duration row appears only for a video, so it being visible shows the dialog took the
        // video branch.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.duration).getVisibility());
    }
}
