/*
 * Shows the camera settings screen in the main activity's preference container, and takes over the
 * activity's shared title text and back button while it is on top. onCreate inflates the camera
 * preference XML and then prunes entries. Face detection is removed when the arguments report it
 * unsupported; touch-capture, pause-preview, audio and show-when-locked are removed in every case.
 * A level-calibration dialog stores or zeroes the calibration angle and tells the camera preview
 * to reload it. While resumed, it listens to the default shared preferences so two-state entries
 * follow values changed elsewhere.
 */
package com.ss.phont.about;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.abeauty.camerwzl.R;
import com.ss.phont.MainActivity;
import com.umeng.analytics.MobclickAgent;

public final class CameraPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preference_camera);
        // The cast means this fragment only works inside MainActivity; the title and back views it
        // fetches belong to the activity and are shared with the other settings screens.
        MainActivity mainActivity = (MainActivity) getActivity();
        TextView textView = (TextView) mainActivity.findViewById(R.id.title);
        ImageButton imageButton = (ImageButton) mainActivity.findViewById(R.id.back);
        textView.setText(getResources().getString(R.string.settings_camera));
        // This overwrites the back listener that the main settings screen installed in
        // setupTitleBar, so while this screen is shown the activity's back button closes only this
        // sub-screen.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Return to the main settings screen and restore its title bar
                FragmentManager fragmentManager = ((MainActivity) CameraPreferenceFragment.this.getActivity()).getFragmentManager();
                fragmentManager.popBackStack();
                ((SettingsPreferenceFragment) fragmentManager.findFragmentByTag("PREFERENCE_FRAGMENT")).setupTitleBar();
            }
        });
        // These are the arguments the main settings screen received, passed on unchanged; they
        // must be non-null, and a missing key reads as false.
        Bundle bundle1 = getArguments();
        SharedPreferences sh_pref = android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());

        boolean supports_face_detection = bundle1.getBoolean("supports_face_detection");
        // A false or absent flag removes face detection from the common group.
        if (!supports_face_detection) {
            Preference faceDetectionPref = findPreference("preference_face_detection");
            PreferenceGroup commonPrefGroup = (PreferenceGroup) findPreference("preference_common");
            commonPrefGroup.removePreference(faceDetectionPref);
        }

        boolean can_disable_shutter = bundle1.getBoolean("can_disable_shutter_sound");
        if (Build.VERSION.SDK_INT < 17 || !can_disable_shutter) {
            Preference shutterPref = findPreference("preference_shutter_sound");
        }

        Preference calibratePref = findPreference("preference_calibrate_level");
        // The dialog has two outcomes, both under the same key: calibrate stores an angle and
        // reset stores zero. Each is followed by onCalibrationChanged so the preview picks up the
        // new value.
        calibratePref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (calibratePref.getKey().equals("preference_calibrate_level")) {


                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CameraPreferenceFragment.this.getActivity());
                    alertDialog.setTitle(CameraPreferenceFragment.this.getActivity().getResources().getString(R.string.preference_about));
                    alertDialog.setMessage(R.string.preference_calibrate_level_dialog);
                    alertDialog.setPositiveButton(R.string.preference_calibrate_level_calibrate, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity mainActivity = (MainActivity) CameraPreferenceFragment.this.getActivity();
                            // Nothing is stored when the preview has no current level reading; the
                            // dialog just closes.
                            if (mainActivity.cameraPreview.hasLevelAngle) {
                                // Store the current angle as the calibration offset
                                double pitch = mainActivity.cameraPreview.levelAngle;
                                // The stored value is the current reading minus the preview's
                                // current offset, e.g. a levelAngle of 3.5 with an angleOffset of
                                // 1.0 stores 2.5.
                                double f = pitch - mainActivity.cameraPreview.angleOffset;
                                SharedPreferences.Editor editor = sh_pref.edit();
                                editor.putFloat("preference_calibrate_level_angle", (float) f);
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so the new value is already readable
                                // when onCalibrationChanged is called next.
                                editor.apply();
                                mainActivity.cameraPreview.onCalibrationChanged();
                                Toast.makeText(mainActivity, R.string.preference_calibrate_level_calibrated, Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                    alertDialog.setNegativeButton(R.string.preference_calibrate_level_reset, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity mainActivity = (MainActivity) CameraPreferenceFragment.this.getActivity();
                            SharedPreferences.Editor editor = sh_pref.edit();
                            // Reset writes 0.0f instead of removing the key, so readers get zero
                            // whatever default they pass.
                            editor.putFloat("preference_calibrate_level_angle", 0.0f);
                            editor.apply();
                            mainActivity.cameraPreview.onCalibrationChanged();
                            Toast.makeText(mainActivity, R.string.preference_calibrate_level_calibration_reset, Toast.LENGTH_SHORT).show();
                        }
                    });
                    alertDialog.show();
                    // Returning false leaves the click unconsumed, so default preference click
                    // handling still runs.
                    return false;
                }
                return false;
            }
        });


        // These removals do not depend on the arguments.
        PreferenceGroup common_prefGroup = (PreferenceGroup) findPreference("preference_common");
        Preference zxlPref = findPreference("preference_touch_capture");
        common_prefGroup.removePreference(zxlPref);
        // Both arguments are the same literal, so this always holds and pause-preview is removed
        // too.
        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
            Preference zxlPref1 = findPreference("preference_pause_preview");
            common_prefGroup.removePreference(zxlPref1);
        }

        Preference audioPref = findPreference("preference_audio");
        PreferenceGroup screen_camera_settingsGroup = (PreferenceGroup) findPreference("preference_screen_camera_settings");
        screen_camera_settingsGroup.removePreference(audioPref);
        Preference showwenlockedPref = findPreference("preference_show_when_locked");
        PreferenceGroup seniorprefGroup = (PreferenceGroup) findPreference("preference_senior");
        seniorprefGroup.removePreference(showwenlockedPref);
    }

    @Override
    public final void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CameraPreferenceFragment");
        MobclickAgent.onResume(getActivity());
        // The fragment is added over the main settings screen rather than replacing it, so it
        // paints its root with the theme's colorBackground, using black if the theme lacks that
        // attribute.
        int[] colorList = new int[]{android.R.attr.colorBackground};
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(colorList);
        int color = a.getColor(0, Color.BLACK);
        getView().setBackgroundColor(color);
        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView) getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView) getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);

        // The TypedArray is recycled once the color has been read and is not used afterwards.
        a.recycle();
        // Registers on the default preferences, the same store the calibration dialog writes to.
        android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart so the analytics library can pair the start and
        // end.
        MobclickAgent.onPageEnd("CameraPreferenceFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // findPreference gives null for keys not on this screen or already removed, and null fails
        // instanceof, so those changes are ignored; two-state entries get the stored boolean,
        // checked if no value is stored.
        Preference pref = findPreference(key);
        if (pref instanceof TwoStatePreference) {
            TwoStatePreference twopref = (TwoStatePreference) pref;
            twopref.setChecked(sharedPreferences.getBoolean(key, true));
        }
    }
}
