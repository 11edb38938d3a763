/*
 * Robolectric tests of the image select screen. One picks a photo from the fake media store,
 * checks its detail dialog and checks the extras handed to FaceSwapResultActivity. The other
 * starts without storage permission and checks that the grid fills once the permission is granted.
 */
package com.alex.faceswap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.common.Idle;
import com.abeauty.camerwzl.R;
import com.base.common.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditImageSelectActivityTest {
    @Test
    public void aPickedPhotoShowsItsDetailsAndOpensTheResultWithIt() throws Exception {
        String photo = FaceSwapResultActivityTest.facePhoto();
        // The store is installed and filled before the activity is built, so the entry is already
        // there when the grid loads.
        FakeMediaStore.install();
        // The 3072 bytes are what the dialog later shows as "3 KB" (3072 / 1024).
        FakeMediaStore.add(photo, 1700000000L, 3072);
        // tabfragment 1 given here is expected back unchanged in the result intent.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditImageSelectActivity.class)
            .putExtra("choosed_type", 3).putExtra("tabfragment", 1);
        EditImageSelectActivity activity = Robolectric.buildActivity(EditImageSelectActivity.class, start).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_image);
        // Waits until at least one cell exists before clicking the first one.
        Idle.until(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        // Picking a cell makes imageLayout visible.
        assertEquals(View.VISIBLE, activity.imageLayout.getVisibility());
        activity.findViewById(R.id.image_detail).performClick();
        // The detail views are looked up from the root of the latest dialog's view tree.
        View detail = ShadowDialog.getLatestDialog().findViewById(R.id.title).getRootView();
        assertEquals("Title : face", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("Width : 120", ((TextView) detail.findViewById(R.id.width)).getText().toString());
        assertEquals("Size : 3 KB", ((TextView) detail.findViewById(R.id.size)).getText().toString());
        // The dialog is closed before the select button is pressed.
        detail.findViewById(R.id.ok).performClick();
        activity.findViewById(R.id.image_select).performClick();
        // Takes the next intent the activity started, which must be the result screen.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceSwapResultActivity.class.getName(), result.getComponent().getClassName());
        // img_coming_from is expected to be 2, and the picked path is the first entry of
        // select_result.
        assertEquals(2, result.getIntExtra("img_coming_from", 0));
        assertEquals(photo, result.getStringArrayListExtra("select_result").get(0));
        assertEquals(1, result.getIntExtra("tabfragment", 0));
    }

    @Test
    public void withoutStorageAccessItAsksAndFillsTheGridOnceGranted() throws Exception {
        FakeMediaStore.install();
        FakeMediaStore.add(FaceSwapResultActivityTest.facePhoto(), 1700000000L, 3072);
        // Denying the permission before the activity is built makes setup request it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditImageSelectActivity activity = Robolectric.buildActivity(EditImageSelectActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The test grants the permission and then delivers the result itself, with the request
        // code the activity used.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
            new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView grid = activity.findViewById(R.id.rv_image);
        Idle.until(() -> grid.getChildCount() > 0);
    }
}
