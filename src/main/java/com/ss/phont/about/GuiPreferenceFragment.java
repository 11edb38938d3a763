/*
 * Shows the interface settings screen in the main activity's preference container, using the same
 * shared title and back button as the other settings sub-screens. onCreate inflates the GUI
 * preference XML and then always removes four entries from the camera-settings group, whatever the
 * arguments hold. While resumed, it paints its own background and listens to the default shared
 * preferences so two-state entries reflect changes made elsewhere.
 */
package com.ss.phont.about;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.ss.phont.MainActivity;
import com.umeng.analytics.MobclickAgent;

public final class GuiPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preference_gui);
        MainActivity mainActivity = (MainActivity) getActivity();
        TextView textView = (TextView) mainActivity.findViewById(R.id.title);
        ImageButton imageButton = (ImageButton) mainActivity.findViewById(R.id.back);
        textView.setText(getResources().getString(R.string.settings_gui));
        // This takes over the activity's back button from the main settings screen, whose
        // setupTitleBar puts its own handler back after the pop.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Return to the main settings screen and restore its title bar
                FragmentManager fragmentManager = ((MainActivity) GuiPreferenceFragment.this.getActivity()).getFragmentManager();
                // The main settings fragment must be registered under the tag PREFERENCE_FRAGMENT,
                // otherwise the lookup below yields null and the call throws.
                fragmentManager.popBackStack();
                ((SettingsPreferenceFragment) fragmentManager.findFragmentByTag("PREFERENCE_FRAGMENT")).setupTitleBar();
            }
        });
        Bundle bundle1 = getArguments();

        // removePreference only detaches direct children, so all four entries must sit directly
        // inside preference_screen_camera_settings in the XML.
        PreferenceGroup prefGroup = (PreferenceGroup) findPreference("preference_screen_camera_settings");
        Preference animPref = findPreference("preference_thumbnail_animation");
        prefGroup.removePreference(animPref);

        Preference camera_photo_pref = findPreference("preference_show_take_photo");
        prefGroup.removePreference(camera_photo_pref);

        Preference camera_time_pref = findPreference("preference_show_time");
        prefGroup.removePreference(camera_time_pref);

        Preference camera_battery_pref = findPreference("preference_show_battery");
        prefGroup.removePreference(camera_battery_pref);
    }

    @Override
    public final void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GUIPreferenceFragment");
        MobclickAgent.onResume(getActivity());
        int[] colorList = new int[]{android.R.attr.colorBackground};
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(colorList);
        int color = a.getColor(0, Color.BLACK);
        // A solid theme background, black if the attribute is missing, is needed because this
        // fragment is added on top of the main settings screen, which stays in the container
        // beneath it.
        getView().setBackgroundColor(color);
        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView) getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView) getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);

        // The TypedArray is only needed for the one color, so it is recycled before the listener
        // is registered.
        a.recycle();
        android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GUIPreferenceFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        // Only two-state entries are synced. A null from findPreference, for keys not on this
        // screen, fails instanceof, and a key with no stored value reads as true.
        if (pref instanceof TwoStatePreference) {
            TwoStatePreference twopref = (TwoStatePreference) pref;
            twopref.setChecked(sharedPreferences.getBoolean(key, true));
        }
    }
}
