package com.ss.phont.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.ss.phont.DeviceCamera;
import com.ss.phont.MainActivity;
import com.ss.phont.privacy.PrivacyActivity;
import com.ss.phont.privacy.PrivacyDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screens inside the camera screen, and the camera screen following what is changed there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class, qualifiers = "w360dp-h640dp-port")
public class SettingsTest {
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void openSettings() {
        DeviceCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        activity.findViewById(R.id.settings).performClick();
        ShadowLooper.idleMainLooper();
    }

    private PreferenceFragment screen(String tag) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the row with the given key, as the list does. */
    private void tap(PreferenceFragment fragment, String key) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        ListAdapter rows = screen.getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (key.equals(((android.preference.Preference) rows.getItem(i)).getKey())) {
                screen.onItemClick(null, null, i, 0);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private void back() {
        activity.findViewById(R.id.back).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachSubScreenOpensAndChangesReachTheCameraScreen() {
        PreferenceFragment main = screen("PREFERENCE_FRAGMENT");
        String[][] rows = {{"preference_camera", "CAMERA", "Camera settings"}, {"preference_gui", "GUI", "Screen settings"},
                {"preference_photo", "PHOTO", "Photo settings"}, {"preference_video", "VIDEO", "Video settings"},
                {"preference_save", "SAVE", "Save settings"}, {"preference_about", "ABOUT", "About"}};
        for (String[] row : rows) {
            tap(main, row[0]);
            assertTrue(row[1], screen("PREFERENCE_FRAGMENT_" + row[1]).isAdded());
            assertEquals(row[2], ((TextView) activity.findViewById(R.id.title)).getText().toString());
            if (row[1].equals("CAMERA")) tap(screen("PREFERENCE_FRAGMENT_CAMERA"), "preference_shutter_sound");
            if (row[1].equals("GUI")) tap(screen("PREFERENCE_FRAGMENT_GUI"), "preference_show_angle_line");
            back();
            assertEquals("Settings", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        }
        assertTrue(prefs.getBoolean("preference_shutter_sound", false));
        back();
        assertTrue(shadowOf(activity.cameraController.camera).isShutterSoundEnabled());
        // the "more" menu's straighten item follows the GUI switch
        activity.findViewById(R.id.more).performClick();
        RecyclerView more = ShadowDialog.getLatestDialog().findViewById(R.id.rl_item);
        more.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        more.layout(0, 0, 1080, more.getMeasuredHeight());
        ImageView straighten = more.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.iv_fragment_left_item);
        assertEquals(R.drawable.ic_straighten_on, shadowOf(straighten.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutOpensThePrivacyPageAndResetsToDefaults() {
        prefs.edit().putString("preference_timer", "5").apply();
        tap(screen("PREFERENCE_FRAGMENT"), "preference_about");
        PreferenceFragment about = screen("PREFERENCE_FRAGMENT_ABOUT");
        tap(about, "preference_privacy_policy");
        assertEquals(PrivacyDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(about, "preference_reset");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.contains("preference_timer"));
        assertTrue(activity.isFinishing());
        assertEquals(PrivacyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
