/*
 * Builds the video settings list from XML, then tailors it to the arguments: the resolution list
 * takes its choices from video_quality, or is removed when there are none, and the stabilization
 * row is removed unless it is supported. Like the other sub-screens, it retitles the shared title
 * bar, wires back to the main settings, reports analytics page events, restyles the list when
 * resumed, and copies boolean preference changes into the matching switch.
 */
package com.ss.phont.about;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.ss.phont.MainActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Video settings sub-screen: the video resolution, chosen from the qualities the camera offers
 * (arguments "video_quality", "current_video_quality"), and stabilization where supported.
 */
public final class VideoPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Requires a MainActivity host with title and back views, and arguments that are not null.
     * Absent keys mean no quality list and no stabilization row.
     */
    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preference_video);
        MainActivity mainActivity = (MainActivity) getActivity();
        TextView textView = (TextView) mainActivity.findViewById(R.id.title);
        ImageButton imageButton = (ImageButton) mainActivity.findViewById(R.id.back);
        textView.setText(getResources().getString(R.string.settings_video));
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Return to the main settings screen and restore its title bar
                FragmentManager fragmentManager = ((MainActivity) VideoPreferenceFragment.this.getActivity()).getFragmentManager();
                fragmentManager.popBackStack();
                ((SettingsPreferenceFragment) fragmentManager.findFragmentByTag("PREFERENCE_FRAGMENT")).setupTitleBar();
            }
        });
        Bundle bundle1 = getArguments();

        String[] video_quality = bundle1.getStringArray("video_quality");
        ListPreference qualityPref = (ListPreference) findPreference("preference_video_quality");
        // A null or empty quality array removes the resolution row entirely, so qualityPref is
        // only filled in the other branch.
        if (video_quality == null || video_quality.length == 0) {
            getPreferenceScreen().removePreference(qualityPref);
        } else {
            qualityPref.setEntries(video_quality);
            // Entries and values are the same strings, so the value stored is the label the user
            // saw.
            qualityPref.setEntryValues(video_quality);
            // A value is set only when none is stored: current_video_quality if it is present,
            // otherwise the first quality. A saved choice is kept even when it is not in the new
            // list.
            if (qualityPref.getValue() == null)
                qualityPref.setValue(bundle1.getString("current_video_quality", video_quality[0]));
        }

        // An absent flag reads as false and removes the stabilization row.
        if (!bundle1.getBoolean("supports_video_stabilization")) {
            Preference stabilizationPref = findPreference("preference_video_stabilization");
            getPreferenceScreen().removePreference(stabilizationPref);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoPreferenceFragment");
        MobclickAgent.onResume(getActivity());
        int[] colorList = new int[]{android.R.attr.colorBackground};
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(colorList);
        int color = a.getColor(0, Color.BLACK);
        // The colour comes from the theme's colorBackground, or black when the theme has none.
        getView().setBackgroundColor(color);
        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView) getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView) getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);

        a.recycle();
        // From now on this fragment hears every change to the default preferences, not only the
        // changes made on this screen.
        android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoPreferenceFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        if (pref instanceof TwoStatePreference) {
            TwoStatePreference twopref = (TwoStatePreference) pref;
            // The default of true is used only when no boolean is stored; list rows such as the
            // resolution are not two-state and are skipped.
            twopref.setChecked(sharedPreferences.getBoolean(key, true));
        }
    }
}
