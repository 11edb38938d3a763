package com.alex.faceswap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.abeauty.camerwzl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditImageSelectActivityTest {
    static String photo;

    /** The device's media store holding one photo. */
    public static class OnePhoto extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            MatrixCursor cursor = new MatrixCursor(p);
            Object[] row = new Object[p.length];
            for (int i = 0; i < p.length; i++) {
                String column = p[i];
                row[i] = column.equals("_data") ? photo : column.equals("_display_name") ? "face.jpg"
                    : column.equals("_size") ? 3072 : column.equals("datetaken") ? 1700000000000L : 1700000000L;
            }
            cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPickedPhotoShowsItsDetailsAndOpensTheResultWithIt() throws Exception {
        photo = FaceSwapResultActivityTest.facePhoto();
        Robolectric.setupContentProvider(OnePhoto.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditImageSelectActivity.class)
            .putExtra("choosed_type", 3).putExtra("tabfragment", 1);
        EditImageSelectActivity activity = Robolectric.buildActivity(EditImageSelectActivity.class, start).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_image);
        for (int i = 0; i < 200 && grid.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.imageLayout.getVisibility());
        activity.findViewById(R.id.image_detail).performClick();
        View detail = ShadowDialog.getLatestDialog().findViewById(R.id.title).getRootView();
        assertEquals("Title : face", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("Width : 120", ((TextView) detail.findViewById(R.id.width)).getText().toString());
        assertEquals("Size : 3 KB", ((TextView) detail.findViewById(R.id.size)).getText().toString());
        detail.findViewById(R.id.ok).performClick();
        activity.findViewById(R.id.image_select).performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceSwapResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("img_coming_from", 0));
        assertEquals(photo, result.getStringArrayListExtra("select_result").get(0));
        assertEquals(1, result.getIntExtra("tabfragment", 0));
    }
}
