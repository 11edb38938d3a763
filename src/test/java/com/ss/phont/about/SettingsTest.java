/*
 * Walks the settings screens of the camera app, from the top list the menu key opens down to each
 * sub-screen. It checks that choices made there reach the camera, the preview, the save folder,
 * the more menu and the stored preferences. Setup clears AppDisplay.settingsShown, registers a
 * back camera whose shutter sound can be disabled, builds MainActivity and presses menu, so every
 * test begins on the fragment tagged PREFERENCE_FRAGMENT. Sub-screens are tagged
 * PREFERENCE_FRAGMENT_ plus a suffix, and tap, back and title drive and read them. Each action is
 * followed by idling the main looper, so fragment transactions and dialog clicks have run before
 * the asserts.
 */
package com.ss.phont.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.base.common.UI.RateStar.RateStarDialog;
import com.ss.phont.DeviceCamera;
import com.ss.phont.MainActivity;
import com.ss.phont.display.AppDisplay;
import com.ss.phont.privacy.PrivacyActivity;
import com.ss.phont.privacy.PrivacyDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class, qualifiers = "w360dp-h640dp-port")
public class SettingsTest {
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void openSettingsWithTheMenuKey() {
        // settingsShown is reached through the class, so it is static and keeps its value between
        // tests in one JVM; resetting it first stops an earlier test's value from changing this
        // setup.
        AppDisplay.settingsShown = false;
        DeviceCamera.install();
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Camera 0 reports that its shutter sound can be disabled; the shutter-sound test relies
        // on a camera that starts with the sound off.
        back.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The menu key opens the settings, and idling lets the fragment transaction commit so that
        // shown() can find the fragment.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
    }

    private static View moreItem(RecyclerView list, int position) {
        // This is the same hand layout as elsewhere: it binds the holders, and a position beyond
        // the 2000-pixel height has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Fragment shown(String tag) {
        // Fragments are found by tag, and null means that screen is not currently added.
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the row of the given key in the screen's list, as a finger would. */
    private void tap(String tag, String key) {
        // Rows are found by preference key rather than by position, so the order of a screen's
        // rows does not matter; a key that is not found fails with an AssertionError naming it.
        ListView list = shown(tag).getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((android.preference.Preference) adapter.getItem(i)).getKey())) {
                // Clicking through the ListView runs the screen's own click handling, as a finger
                // would, instead of setting the value directly.
                list.performItemClick(null, i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private void back() {
        activity.findViewById(R.id.back).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsAndEachSubScreenOpenAndGoBack() {
        assertTrue(shown("PREFERENCE_FRAGMENT") instanceof SettingsPreferenceFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());
        // Each entry holds the key tapped on the top screen, the suffix of the sub-screen's
        // fragment tag and the title expected on the title bar.
        String[][] screens = {{"preference_camera", "CAMERA", "Camera settings"}, {"preference_gui", "GUI", "Screen settings"},
                {"preference_photo", "PHOTO", "Photo settings"}, {"preference_video", "VIDEO", "Video settings"},
                {"preference_save", "SAVE", "Save settings"}, {"preference_about", "ABOUT", "About"}};
        for (String[] screen : screens) {
            tap("PREFERENCE_FRAGMENT", screen[0]);
            assertTrue(shown("PREFERENCE_FRAGMENT_" + screen[1]) instanceof PreferenceFragment);
            assertEquals(screen[2], title());
            // The back button pops only the sub-screen: its fragment is gone and the title reads
            // Settings again.
            back();
            assertNull(shown("PREFERENCE_FRAGMENT_" + screen[1]));
            assertEquals("Settings", title());
        }
        // System back on the top screen closes the settings and hides the title bar, but does not
        // finish the activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertNull(shown("PREFERENCE_FRAGMENT"));
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void moreMenuOpensAgainAndItsSettingItemOpensTheSettings() {
        // The settings are left first. More is then tapped twice, so the menu is shown to open
        // again, and the latest dialog is the second one.
        back();
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.more).performClick();
            ShadowLooper.idleMainLooper();
        }
        android.app.Dialog more = ShadowDialog.getLatestDialog();
        // Item 0 of the more menu is its settings entry; tapping it dismisses the menu and shows
        // the top settings screen.
        moreItem((RecyclerView) more.findViewById(R.id.rl_item), 0).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(more.isShowing());
        assertTrue(shown("PREFERENCE_FRAGMENT") instanceof SettingsPreferenceFragment);
    }

    @Test
    public void shutterSoundSetInCameraSettingsReachesTheCamera() {
        // The camera starts with the shutter sound off. Tapping the checkbox row turns the
        // preference on, and the test leaves both screens before it reads the camera.
        assertFalse(shadowOf(activity.cameraController.camera).isShutterSoundEnabled());
        tap("PREFERENCE_FRAGMENT", "preference_camera");
        tap("PREFERENCE_FRAGMENT_CAMERA", "preference_shutter_sound");
        back();
        back();
        assertTrue(shadowOf(activity.cameraController.camera).isShutterSoundEnabled());
    }

    @Test
    public void videoScreenOffersTheCameraSizes() {
        tap("PREFERENCE_FRAGMENT", "preference_video");
        ListPreference quality = (ListPreference) ((PreferenceFragment) shown("PREFERENCE_FRAGMENT_VIDEO")).findPreference("preference_video_quality");
        // The first entry is built from the first supported preview size as width x height, e.g.
        // 640 and 480 give 640x480, and the stored quality equals the first entry value.
        Camera.Size first = activity.cameraController.camera.getParameters().getSupportedPreviewSizes().get(0);
        assertEquals(first.width + "x" + first.height, quality.getEntries()[0]);
        assertEquals(quality.getEntryValues()[0], prefs.getString("preference_video_quality", null));
    }

    @Test
    public void calibrateStoresTheLevelAngleAndResetClearsIt() {
        // The preview's angle is set to 3.5 so that calibrating has a known value to store.
        activity.cameraPreview.hasLevelAngle = true;
        activity.cameraPreview.levelAngle = 3.5;
        tap("PREFERENCE_FRAGMENT", "preference_camera");
        tap("PREFERENCE_FRAGMENT_CAMERA", "preference_calibrate_level");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The angle is stored as a float, so it is compared with a small tolerance.
        assertEquals(3.5f, prefs.getFloat("preference_calibrate_level_angle", 0), 0.001f);
        assertEquals(3.5, activity.cameraPreview.angleOffset, 0.001);
        tap("PREFERENCE_FRAGMENT_CAMERA", "preference_calibrate_level");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0.0, activity.cameraPreview.angleOffset, 0.001);
    }

    @Test
    public void photosGoToTheFolderSetInSaveSettings() {
        tap("PREFERENCE_FRAGMENT", "preference_save");
        // The save-location row opens an edit-text dialog, and the name typed there becomes a
        // folder under DCIM.
        tap("PREFERENCE_FRAGMENT_SAVE", "preference_save_location");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Trips");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        back();
        back();
        // A photo taken after leaving both screens goes into the chosen folder, which then holds
        // exactly one file.
        activity.findViewById(R.id.take_photo).performClick();
        ShadowLooper.idleMainLooper();
        File folder = activity.cameraPreview.getSaveFolder();
        assertTrue(folder.getPath().endsWith("DCIM/Trips"));
        assertEquals(1, folder.listFiles().length);
    }

    @Test
    public void levelLineSetInScreenSettingsShowsInTheMoreMenu() {
        tap("PREFERENCE_FRAGMENT", "preference_gui");
        tap("PREFERENCE_FRAGMENT_GUI", "preference_show_angle_line");
        back();
        back();
        activity.findViewById(R.id.more).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView more = ShadowDialog.getLatestDialog().findViewById(R.id.rl_item);
        // Item 10 of the more menu is the level-line toggle, and once the preference is on its
        // icon is created from ic_straighten_on.
        ImageView icon = moreItem(more, 10).findViewById(R.id.iv_fragment_left_item);
        assertEquals(R.drawable.ic_straighten_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void resetClearsSettingsAndStartsTheAppAgain() {
        // Two settings are stored first so that the reset can be seen removing them;
        // done_first_time still reads true afterwards.
        prefs.edit().putString("preference_timer", "5").putBoolean("preference_shutter_sound", true).apply();
        tap("PREFERENCE_FRAGMENT", "preference_about");
        tap("PREFERENCE_FRAGMENT_ABOUT", "preference_reset");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.contains("preference_timer"));
        assertFalse(prefs.contains("preference_shutter_sound"));
        assertTrue(prefs.getBoolean("done_first_time", false));
        // The app restarts through PrivacyActivity with FLAG_ACTIVITY_CLEAR_TOP, and the current
        // activity finishes.
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateRowAsksForStarsEvenAfterARating() {
        // Even with KEY_RATED already true, the rate row shows a dialog carrying the rate message.
        prefs.edit().putBoolean(RateStarDialog.KEY_RATED, true).apply();
        tap("PREFERENCE_FRAGMENT", "preference_rate");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.rate_dialog_msg_text), message.getText().toString());
    }

    @Test
    public void privacyRowOpensThePrivacyPage() {
        tap("PREFERENCE_FRAGMENT", "preference_about");
        tap("PREFERENCE_FRAGMENT_ABOUT", "preference_privacy_policy");
        // getNextStartedActivity takes the next intent the activity started, here the one the
        // privacy row just sent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyDetailActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void versionRowOpensTheStorePage() {
        tap("PREFERENCE_FRAGMENT", "preference_about");
        tap("PREFERENCE_FRAGMENT_ABOUT", "preference_version");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The version row opens the app's store page, built from its own package name, and pins
        // the intent to the store's package.
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }
}
