package com.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.base.common.imageanim.PicViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** The media store as a device has it after the save was scanned: one row, id 7, per path. */
    public static class ScannedMedia extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{7});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ShareActivity open(File image) {
        Robolectric.buildContentProvider(ScannedMedia.class).create(MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("extra_output", image.getAbsolutePath());
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent);
        return controller.setup().get();
    }

    private static File savedImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "out.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static Intent click(ShareActivity activity, int id) {
        activity.lastClickTime = 0;
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void previewAndSharing() throws Exception {
        File image = savedImage();
        // Instagram installed with an activity that takes a shared image
        ComponentName insta = new ComponentName("com.instagram.android", "com.instagram.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(insta);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(insta, send);

        ShareActivity activity = open(image);
        for (int i = 0; i < 100 && !activity.hasInstagram; i++) Thread.sleep(20);
        assertTrue(activity.hasInstagram);

        Intent preview = click(activity, R.id.profile_image);
        assertEquals(PicViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), preview.getStringExtra("image_file"));

        Intent chooser = click(activity, R.id.instagram);
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.instagram.android", shared.getPackage());
        assertEquals("image/*", shared.getType());
        assertEquals(Uri.parse("content://media/external/images/media/7"), shared.getParcelableExtra(Intent.EXTRA_STREAM));

        // not installed: no share starts
        assertNull(click(activity, R.id.whatsapp));

        Intent more = click(activity, R.id.more_share);
        Intent anyApp = more.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, anyApp.getAction());
        assertNull(anyApp.getPackage());
        assertNotNull(anyApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backToHomeClosesTheScreensBehind() throws Exception {
        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("receiver_finish"));
        ShareActivity activity = open(savedImage());
        click(activity, R.id.back_to_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertTrue(activity.isFinishing());
    }
}
