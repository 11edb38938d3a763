/*
 * Exercises the folder dialog opened by a long press on the gallery button: picking another folder
 * through a name dialog, switching back to a recent folder, and clearing the recents. Each test
 * builds MainActivity after DeviceCamera.install() and granting the camera permission. It idles
 * the main looper after each choice so that posted dialog work runs.
 */
package com.ss.phont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.abeauty.camerwzl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The save-folder dialog (long press on the gallery button): another folder, the recent folders, clearing them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class, qualifiers = "w360dp-h640dp-port")
public class FolderDialogTest {
    private MainActivity activity;

    @Before
    public void openCameraScreen() {
        DeviceCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ListView openDialog() {
        activity.findViewById(R.id.gallery).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog().getListView();
    }

    /**
     * Passes no item view and id 0, leaving the position to select the entry; idling afterwards
     * lets the next dialog or save run.
     */
    private void pick(ListView items, int position) {
        items.performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anotherFolderBecomesTheSaveFolderAndTheRecentListSwitchesBack() {
        ListView items = openDialog();
        // The fresh dialog has three entries, and position 2 opens the name dialog for a new
        // folder under DCIM.
        assertEquals(3, items.getCount());
        pick(items, 2);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("Trips");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Taking a photo writes into the chosen folder, so the folder exists and holds exactly
        // that one file.
        activity.findViewById(R.id.take_photo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.cameraPreview.getSaveFolder().getPath().endsWith("DCIM/Trips"));
        assertEquals(1, activity.cameraPreview.getSaveFolder().listFiles().length);

        items = openDialog();
        assertEquals("Trips", items.getItemAtPosition(0));
        // Trips is now first, so position 1 holds the previous folder; picking it stores that name
        // back as the save location.
        pick(items, 1);
        assertEquals("Nice Camera", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_save_location", null));

        items = openDialog();
        // In this third opening, position 2 leads to a confirmation, and accepting it leaves only
        // the current folder in the recent list.
        pick(items, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.fileLocations.locations.size());
        assertEquals("Nice Camera", activity.fileLocations.getLocation(0));
    }

    @Test
    public void cancellingTheFolderNameLeavesTheLongPressOn() {
        pick(openDialog(), 2);
        // Cancelling the name dialog must leave the gallery button long-clickable, so the dialog
        // can be opened again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.gallery).isLongClickable());
    }
}
