/*
 * Lists seven entries: six open a sub-screen and the rating entry shows RateStarDialog, and every
 * click first logs two analytics events. Each sub-screen receives this fragment's own arguments
 * and is added over it in the activity's prefs_container with a back-stack entry. The title text
 * and back button belong to the activity and are shared. A sub-screen overwrites them on creation,
 * and when it closes it finds this fragment by the tag PREFERENCE_FRAGMENT and calls setupTitleBar
 * to restore them. The back handler installed here pops the settings and tells the activity they
 * were closed.
 */
package com.ss.phont.about;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.base.common.UI.RateStar.RateStarDialog;
import com.ss.phont.EventLogger;
import com.ss.phont.MainActivity;
import com.ss.phont.display.AppDisplay;
import com.umeng.analytics.MobclickAgent;

/**
 * 主设置界面
 */
public final class SettingsPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences);
        // The same Bundle is handed to every sub-screen; the camera screen reads capability flags
        // such as supports_face_detection from it, so whoever creates this fragment must set these
        // arguments.
        final Bundle bundle1 = getArguments();
        // This runs in onCreate so the title and back button are set before any sub-screen can
        // overwrite them.
        setupTitleBar();

        Preference CameraPref = findPreference("preference_camera");
        CameraPref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                {
                    // Every entry logs the same pair of event names, with its own name as the
                    // value, here camera.
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"setting_click_para","camera");
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"main_click_setting_para","camera");
                }
                Fragment fragment = new CameraPreferenceFragment();
                fragment.setArguments(bundle1);
                android.app.FragmentManager fragmentManager = SettingsPreferenceFragment.this.getActivity().getFragmentManager();
                android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // add rather than replace keeps this fragment in the container underneath, which
                // is why sub-screens paint an opaque background. addToBackStack lets the
                // sub-screen's popBackStack undo just this transaction. commitAllowingStateLoss
                // does not throw after the activity state is saved, but the transaction may then
                // be lost on restore.
                fragmentTransaction.add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_CAMERA").addToBackStack(null).commitAllowingStateLoss();
                // Returning false leaves the click unconsumed, so default handling still runs.
                return false;
            }
        });

        Preference GUIPref = findPreference("preference_gui");
        GUIPref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                {
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"setting_click_para","gui");
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"main_click_setting_para","gui");
                }
                Fragment fragment = new GuiPreferenceFragment();
                fragment.setArguments(bundle1);
                android.app.FragmentManager fragmentManager = SettingsPreferenceFragment.this.getActivity().getFragmentManager();
                android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Each sub-screen gets its own tag, distinct from PREFERENCE_FRAGMENT, which the
                // sub-screens use to find this fragment.
                fragmentTransaction.add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_GUI").addToBackStack(null).commitAllowingStateLoss();
                return false;
            }
        });

        Preference PhotoPref = findPreference("preference_photo");
        PhotoPref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                {
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"setting_click_para","photo");
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"main_click_setting_para","photo");
                }
                Fragment fragment = new PhotoPreferenceFragment();
                fragment.setArguments(bundle1);
                android.app.FragmentManager fragmentManager = SettingsPreferenceFragment.this.getActivity().getFragmentManager();
                android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The photo screen is opened exactly like the camera and GUI screens, with the
                // same shared arguments.
                fragmentTransaction.add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_PHOTO").addToBackStack(null).commitAllowingStateLoss();
                return false;
            }
        });

        Preference VideoPref = findPreference("preference_video");
        VideoPref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                {
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"setting_click_para","video");
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"main_click_setting_para","video");
                }
                Fragment fragment = new VideoPreferenceFragment();
                fragment.setArguments(bundle1);
                android.app.FragmentManager fragmentManager = SettingsPreferenceFragment.this.getActivity().getFragmentManager();
                android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The video screen follows the same pattern; only the fragment class, event value
                // and tag change.
                fragmentTransaction.add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_VIDEO").addToBackStack(null).commitAllowingStateLoss();
                return false;
            }
        });

        Preference SavePref = findPreference("preference_save");
        SavePref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                {
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"setting_click_para","save");
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"main_click_setting_para","save");
                }
                Fragment fragment = new SavePreferenceFragment();
                fragment.setArguments(bundle1);
                android.app.FragmentManager fragmentManager = SettingsPreferenceFragment.this.getActivity().getFragmentManager();
                android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_SAVE").addToBackStack(null).commitAllowingStateLoss();
                return false;
            }
        });

        Preference AboutPref = findPreference("preference_about");
        AboutPref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                {
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"setting_click_para","about");
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"main_click_setting_para","about");
                }
                Fragment fragment = new AboutFragment();
                fragment.setArguments(bundle1);
                android.app.FragmentManager fragmentManager = SettingsPreferenceFragment.this.getActivity().getFragmentManager();
                android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_ABOUT").addToBackStack(null).commitAllowingStateLoss();
                return false;
            }
        });

        Preference RatePref = findPreference("preference_rate");
        RatePref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                {
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"setting_click_para","rate");
                    EventLogger.logEvent(SettingsPreferenceFragment.this.getActivity(),"main_click_setting_para","rate");
                }
                // forceShow is a static flag, so once set to true here it stays true for later
                // calls unless something resets it.
                RateStarDialog.forceShow = true;
                RateStarDialog.show(SettingsPreferenceFragment.this.getActivity());
                return false;
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This screen reports itself as MyPreferenceFragment, the same name onPageEnd uses.
        MobclickAgent.onPageStart("MyPreferenceFragment");
        MobclickAgent.onResume(getActivity());

        int[] colorList = new int[]{android.R.attr.colorBackground};
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(colorList);
        int color = a.getColor(0, Color.BLACK);
        // Paints the root with the theme background, black if the attribute is missing, then
        // strips the list's divider, over-scroll effect and scroll bar.
        getView().setBackgroundColor(color);
        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView) getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView) getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
        a.recycle();
        // Sub-screens are added on top rather than replacing this fragment, so it is not paused
        // while they show and this listener stays registered.
        android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyPreferenceFragment");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Keeps two-state entries on this screen in step with stored values. Keys with no entry here
     * give null and are skipped, and a key with no stored value counts as true.
     */
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        android.preference.Preference pref = findPreference(key);
        if (pref instanceof TwoStatePreference) {
            TwoStatePreference twopref = (TwoStatePreference) pref;
            twopref.setChecked(sharedPreferences.getBoolean(key, true));
        }
    }


    @Override
    public boolean onPreferenceTreeClick(android.preference.PreferenceScreen screen,
                                         android.preference.Preference preference) {
        return super.onPreferenceTreeClick(screen, preference);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from onCreate and by each sub-screen's back handler after it pops itself. It shows
     * the title bar, sets the settings title and wires the back button to close settings entirely.
     * Each view is null-checked, so a layout missing one of them just skips that step.
     */
    public void setupTitleBar() {
        final MainActivity activity = (MainActivity) getActivity();
        final View title_bar = activity.findViewById(R.id.title_bar);
        TextView textView = (TextView) activity.findViewById(R.id.title);
        ImageButton imageButton = (ImageButton) activity.findViewById(R.id.back);
        if (title_bar != null)
            title_bar.setVisibility(View.VISIBLE);
        if (textView != null)
            textView.setText(getResources().getString(R.string.settings));
        if (imageButton != null) {
            imageButton.setOnClickListener(new android.view.View.OnClickListener() {
                public final void onClick(View view) {
                    // Both arguments are the same literal, so settingsShown is always cleared
                    // here.
                    if (TextUtils.equals("com.phont.zxl", "com.phont.zxl"))
                        AppDisplay.settingsShown = false;

                    // Pops the top back-stack entry, hides the title bar captured when
                    // setupTitleBar ran, then lets the activity react to settings being closed.
                    activity.getFragmentManager().popBackStack();
                    title_bar.setVisibility(View.GONE);
                    activity.onSettingsClosed();
                }
            });
        }
    }
}
