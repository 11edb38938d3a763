/*
 * Builds the About page of the settings from an XML preference resource and wires its entries.
 * onCreate retitles the host's title bar and makes its back button pop the back stack and restore
 * the settings fragment's title bar. It then reads the camera capabilities passed as arguments.
 * The about entry's click handler captures those values and combines them with device, package and
 * stored-setting data into a dialog whose text can be copied. Other entries open the privacy page,
 * clear all preferences and relaunch the app, and show the version with a link to the store
 * listing.
 */
package com.ss.phont.about;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.abeauty.camerwzl.R;
import com.ss.phont.MainActivity;
import com.ss.phont.display.AppDisplay;
import com.ss.phont.privacy.PrivacyDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * Expects MainActivity as its host, with title and back views in its layout, and expects arguments
 * to be set; onCreate casts and reads both without checks.
 */
public class AboutFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call below, since the entries only exist once the
        // resource is inflated.
        addPreferencesFromResource(R.xml.preference_about);

        // This cast throws ClassCastException for any other host activity.
        MainActivity activity = (MainActivity) getActivity();
        TextView title = (TextView) activity.findViewById(R.id.title);
        ImageButton back = (ImageButton) activity.findViewById(R.id.back);
        String setAbout = getResources().getString(R.string.settings_about);
        title.setText(setAbout);
        // Replaces whatever listener the back button had, so leaving this page must also restore
        // the settings title bar by hand.
        back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        FragmentManager fm = ((MainActivity) getActivity()).getFragmentManager();
                        fm.popBackStack();
                        // The settings fragment must be registered under the PREFERENCE_FRAGMENT
                        // tag; a null result would throw at setupTitleBar.
                        SettingsPreferenceFragment fragment = (SettingsPreferenceFragment) fm
                                .findFragmentByTag("PREFERENCE_FRAGMENT");
                        fragment.setupTitleBar();
                    }
                });

        // getArguments must not be null. Keys that are absent read as 0, false or null, and the
        // dialog prints those values as they are.
        final Bundle bundle = getArguments();
        final int cameraId = bundle.getInt("cameraId");
        final int nCameras = bundle.getInt("nCameras");
        final String camera_api = bundle.getString("camera_api");
        // Captured by the about and reset handlers below: one reads stored settings at click time
        // and the other clears them.
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        boolean supports_auto_stabilise = bundle.getBoolean("supports_auto_stabilise");
        boolean supports_face_detection = bundle.getBoolean("supports_face_detection");
        int preview_width = bundle.getInt("preview_width");
        int preview_height = bundle.getInt("preview_height");
        // Any of these arrays may be null. The dialog lists a pair only when both arrays are
        // present, and it indexes the heights by the widths' length, so each pair needs equal
        // lengths.
        final int[] preview_widths = bundle.getIntArray("preview_widths");
        final int[] preview_heights = bundle.getIntArray("preview_heights");
        final int[] video_widths = bundle.getIntArray("video_widths");
        final int[] video_heights = bundle.getIntArray("video_heights");
        int resolution_width = bundle.getInt("resolution_width");
        int resolution_height = bundle.getInt("resolution_height");
        final int[] resolution_widths = bundle.getIntArray("resolution_widths");
        final int[] resolution_heights = bundle.getIntArray("resolution_heights");
        final boolean supports_raw = bundle.getBoolean("supports_raw");
        final boolean supports_hdr = bundle.getBoolean("supports_hdr");
        final boolean supports_expo_bracketing = bundle.getBoolean("supports_expo_bracketing");
        bundle.getInt("max_expo_bracketing_n_images");
        final boolean supports_exposure_compensation = bundle
                .getBoolean("supports_exposure_compensation");
        boolean supports_iso_range = bundle.getBoolean("supports_iso_range");
        boolean supports_exposure_time = bundle.getBoolean("supports_exposure_time");
        boolean supports_white_balance_temperature = bundle
                .getBoolean("supports_white_balance_temperature");
        final String[] video_quality = bundle.getStringArray("video_quality");
        String current_video_quality = bundle.getString("current_video_quality");
        int video_frame_width = bundle.getInt("video_frame_width");
        int video_frame_height = bundle.getInt("video_frame_height");
        int video_bit_rate = bundle.getInt("video_bit_rate");
        int video_frame_rate = bundle.getInt("video_frame_rate");
        boolean supports_video_stabilization = bundle.getBoolean("supports_video_stabilization");
        boolean can_disable_shutter_sound = bundle.getBoolean("can_disable_shutter_sound");

        // The dialog text is rebuilt on each click. Stored settings are read at click time, but
        // camera values are the ones captured when the fragment was created.
        Preference pref = findPreference("preference_about");
        pref.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String key = preference.getKey();
                        // Returns false in every case, so the default preference click handling
                        // still runs after the dialog is shown.
                        if (key.equals("preference_about")) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                            String about = getActivity().getResources()
                                    .getString(R.string.preference_about);
                            alertDialog.setTitle(about);
                            StringBuilder info = new StringBuilder();
                            String version = "UNKNOWN_VERSION";
                            int version_code = -1;
                            // Locks on the class object, as the version summary lookup in onCreate
                            // also does.
                            synchronized (AboutFragment.class) {
                                // On any exception the fallback values stay in place:
                                // UNKNOWN_VERSION for the name and -1 for the code.
                                try {
                                    PackageInfo pInfo = getActivity().getPackageManager()
                                            .getPackageInfo(getActivity().getPackageName(),
                                                    PackageManager.GET_CONFIGURATIONS);

                                    version = pInfo.versionName;
                                    version_code = pInfo.versionCode;
                                } catch (Exception exception) {
                                }
                            }
                            info.append("Nice Camera v");
                            info.append(version);
                            info.append("\nCode: ");
                            info.append(version_code);
                            info.append("\n(c) 2013-2017 Sample Author");
                            info.append("\nReleased under the GPL v3 or later");
                            info.append("\nPackage: ");
                            info.append(getActivity().getPackageName());
                            info.append("\nAndroid API version: ");
                            info.append(android.os.Build.VERSION.SDK_INT);
                            info.append("\nDevice manufacturer: ");
                            info.append(android.os.Build.MANUFACTURER);
                            info.append("\nDevice model: ");
                            info.append(android.os.Build.MODEL);
                            info.append("\nDevice code-name: ");
                            info.append(android.os.Build.HARDWARE);
                            info.append("\nDevice variant: ");
                            info.append(android.os.Build.DEVICE);
                            info.append("\nLanguage: ");
                            info.append(Locale.getDefault().getLanguage());

                            // Both memory classes are per-app heap limits in megabytes: the first
                            // is the normal limit and the second applies when a large heap is
                            // requested.
                            ActivityManager activityManager = (ActivityManager) getActivity()
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                            info.append("\nStandard max heap?: ");
                            info.append(activityManager.getMemoryClass());
                            info.append("\nLarge max heap?: ");
                            info.append(activityManager.getLargeMemoryClass());

                            Point display_size = new Point();
                            Display display =
                                    getActivity().getWindowManager()
                                            .getDefaultDisplay();
                            // getSize reports the area available to the app, which can leave out
                            // system decoration, so it may be smaller than the physical screen.
                            display.getSize(display_size);
                            info.append("\nDisplay size: ");
                            info.append(display_size.x);
                            info.append("x");
                            info.append(display_size.y);

                            info.append("\nCurrent camera ID: ");
                            info.append(cameraId);
                            info.append("\nNo. of cameras: ");
                            info.append(nCameras);
                            info.append("\nCamera API: ");
                            info.append(camera_api);

                            String last_video_error = sharedPreferences.getString("last_video_error", "");
                            // Printed only when a previous video error was stored; an empty or
                            // absent value means there is none.
                            if (last_video_error.length() > 0) {
                                info.append("\nLast video error: ");
                                info.append(last_video_error);
                            }

                            // Each entry pairs the i-th width with the i-th height. For example,
                            // widths {1920, 1280} and heights {1080, 720} print as 1920x1080,
                            // 1280x720.
                            if (preview_widths != null && preview_heights != null) {
                                info.append("\nPreview resolutions: ");
                                for (int i=0;i<preview_widths.length;i++) {
                                    if (i > 0)
                                        info.append(", ");
                                    info.append(preview_widths[i]);
                                    info.append("x");
                                    info.append(preview_heights[i]);
                                }
                            }
                            // The current preview size is printed even when the list of sizes is
                            // absent.
                            info.append("\nPreview resolution: ");
                            info.append(preview_width);
                            info.append("x");
                            info.append(preview_height);

                            if (resolution_widths != null && resolution_heights != null) {
                                info.append("\nPhoto resolutions: ");
                                for (int i=0;i<resolution_widths.length;i++) {
                                    if( i > 0 )
                                        info.append(", ");
                                    info.append(resolution_widths[i]);
                                    info.append("x");
                                    info.append(resolution_heights[i]);
                                }
                            }
                            info.append("\nPhoto resolution: ");
                            info.append(resolution_width);
                            info.append("x");
                            info.append(resolution_height);
                            // Entries are separated by a comma and space, with none before the
                            // first, as in every list below.
                            if (video_quality != null) {
                                info.append("\nVideo qualities: ");
                                for (int i=0;i<video_quality.length;i++) {
                                    if (i > 0)
                                        info.append(", ");
                                    info.append(video_quality[i]);
                                }
                            }
                            if (video_widths != null && video_heights != null) {
                                info.append("\nVideo resolutions: ");
                                for (int i=0;i<video_widths.length;i++) {
                                    if (i > 0)
                                        info.append(", ");
                                    info.append(video_widths[i]);
                                    info.append("x");
                                    info.append(video_heights[i]);
                                }
                            }
                            info.append("\nVideo quality: ");
                            info.append(current_video_quality);
                            info.append("\nVideo frame width: ");
                            info.append(video_frame_width);
                            info.append("\nVideo frame height: ");
                            info.append(video_frame_height);
                            info.append("\nVideo bit rate: ");
                            info.append(video_bit_rate);
                            info.append("\nVideo frame rate: ");
                            info.append(video_frame_rate);
                            info.append("\nAuto-stabilise?: ");
                            // Capability flags print as localized available or not-available text,
                            // while enabled settings read from preferences print as raw true or
                            // false.
                            info.append(
                                    getString(
                                            supports_auto_stabilise
                                                    ? R.string.about_available
                                                    : R.string.about_not_available));
                            info.append("\nAuto-stabilise enabled?: ");
                            // Reflects the stored user choice and can be true even when the
                            // capability above is not available.
                            boolean using_auto_stabilise = sharedPreferences
                                    .getBoolean("preference_auto_stabilise", false);
                            info.append(using_auto_stabilise);
                            info.append("\nFace detection?: ");
                            info.append(
                                    getString(
                                            supports_face_detection
                                                    ? R.string.about_available
                                                    : R.string.about_not_available));
                            info.append("\nRAW?: ");
                            info.append(
                                    getString(
                                            supports_raw
                                                    ? R.string.about_available
                                                    : R.string.about_not_available));
                            info.append("\nHDR?: ");
                            info.append(
                                    getString(
                                            supports_hdr
                                                    ? R.string.about_available
                                                    : R.string.about_not_available));
                            info.append("\nExpo?: ");
                            info.append(
                                    getString(
                                            supports_expo_bracketing
                                                    ? R.string.about_available
                                                    : R.string.about_not_available));
                            info.append("\nExpo compensation?: ");
                            info.append(
                                    getString(
                                            supports_exposure_compensation
                                                    ? R.string.about_available
                                                    : R.string.about_not_available));
                            info.append("\nManual ISO?: ");
                            info.append(
                                    getString(
                                            supports_iso_range
                                                    ? R.string.about_available
                                                    : R.string.about_not_available));
                            info.append("\nManual exposure?: ");
                            info.append(
                                    getString(
                                            supports_exposure_time
                                                    ? R.string.about_available
                                                    : R.string.about_not_available));
                            info.append("\nManual WB?: ");
                            info.append(
                                    getString(
                                            supports_white_balance_temperature
                                                    ? R.string.about_available
                                                    : R.string.about_not_available));
                            info.append("\nVideo stabilization?: ");
                            info.append(
                                    getString(
                                            supports_video_stabilization
                                                    ? R.string.about_available
                                                    : R.string.about_not_available));
                            // This flag uses yes/no strings rather than the
                            // available/not-available pair used by the other capabilities.
                            info.append("\nCan disable shutter sound?: ");
                            info.append(
                                    getString(
                                            can_disable_shutter_sound
                                                    ? R.string.answer_yes
                                                    : R.string.answer_no));
                            // A missing or empty mode list prints None, unlike the resolution
                            // lists above, which are left out entirely when missing.
                            info.append("\nFlash modes: ");
                            String[] flash_values = bundle.getStringArray("flash_values");
                            if (flash_values == null || flash_values.length == 0) {
                                info.append("None");
                            } else {
                                for (int i = 0; i < flash_values.length; i++) {
                                    if (i > 0)
                                        info.append(", ");
                                    info.append(flash_values[i]);
                                }
                            }
                            info.append("\nFocus modes: ");
                            String[] focus_values = bundle.getStringArray("focus_values");
                            if (focus_values == null || focus_values.length == 0) {
                                info.append("None");
                            } else {
                                for (int i = 0; i < focus_values.length; i++) {
                                    if (i > 0)
                                        info.append(", ");
                                    info.append(focus_values[i]);
                                }
                            }
                            info.append("\nMColor effects: ");
                            String[] color_effects = bundle.getStringArray("color_effects");
                            if (color_effects == null || color_effects.length == 0) {
                                info.append("None");
                            } else {
                                for (int i = 0; i < color_effects.length; i++) {
                                    if (i > 0)
                                        info.append(", ");
                                    info.append(color_effects[i]);
                                }
                            }
                            info.append("\nScene modes: ");
                            String[] scene_modes = bundle.getStringArray("scene_modes");
                            if (scene_modes == null || scene_modes.length == 0) {
                                info.append("None");
                            } else {
                                for (int i = 0; i < scene_modes.length; i++) {
                                    if (i > 0)
                                        info.append(", ");
                                    info.append(scene_modes[i]);
                                }
                            }
                            info.append("\nWhite balances: ");
                            String[] white_balances = bundle.getStringArray("white_balances");
                            if (white_balances == null || white_balances.length == 0) {
                                info.append("None");
                            } else {
                                for (int i = 0; i < white_balances.length; i++) {
                                    if (i > 0)
                                        info.append(", ");
                                    info.append(white_balances[i]);
                                }
                            }
                            info.append("\nISOs: ");
                            String[] isos = bundle.getStringArray("isos");
                            if (isos == null || isos.length == 0) {
                                info.append("None");
                            } else {
                                for (int i = 0; i < isos.length; i++) {
                                    if (i > 0)
                                        info.append(", ");
                                    info.append(isos[i]);
                                }
                            }
                            // Included only when the arguments carry an ISO key.
                            String iso_key = bundle.getString("iso_key");
                            if (iso_key != null) {
                                info.append("\nISO key: ");
                                info.append(iso_key);
                            }

                            info.append("\nUsing SAF?: ");
                            boolean using_saf = sharedPreferences.getBoolean("preference_using_saf", false);
                            info.append(using_saf);
                            // When never stored, the location prints the fixed default folder name
                            // and the SAF location prints empty.
                            final String save_folder = sharedPreferences.
                                    getString("preference_save_location", "Nice Camera");
                            info.append("\nSave Location: ");
                            info.append(save_folder);
                            final String save_folder_saf = sharedPreferences.
                                    getString("preference_save_location_saf", "");
                            info.append("\nSave Location SAF: ");
                            info.append(save_folder_saf);

                            info.append("\nParameters: ");
                            // The parameters string is appended as one block after the label, or
                            // None when absent.
                            String parameters_string = bundle.getString("parameters_string");
                            if (parameters_string != null) {
                                info.append(parameters_string);
                            } else {
                                info.append("None");
                            }

                            // The StringBuilder is passed as the message, so the dialog shows the
                            // text as built up to this point.
                            alertDialog.setMessage(info);
                            // A null listener means OK only closes the dialog.
                            alertDialog.setPositiveButton(android.R.string.ok, null);
                            // The copy action sits on the negative button and puts the whole
                            // report on the clipboard as plain text.
                            alertDialog.setNegativeButton(
                                    R.string.about_copy_to_clipboard,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int id) {
                                            ClipboardManager clipboard =
                                                    (ClipboardManager)
                                                            getActivity()
                                                                    .getSystemService(
                                                                            Context.CLIPBOARD_SERVICE);
                                            // info is captured here, so the clipboard receives
                                            // exactly the text the dialog shows.
                                            ClipData clip =
                                                    ClipData.newPlainText("OpenCamera About", info);
                                            clipboard.setPrimaryClip(clip);
                                        }
                                    });
                            alertDialog.show();

                        }
                        return false;
                    }
                });
        Preference pref_privacy_policy = findPreference("preference_privacy_policy");
        pref_privacy_policy.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String key = preference.getKey();
                        // Opens the privacy page with a custom enter animation and no exit
                        // animation; false lets default handling continue.
                        if (key.equals("preference_privacy_policy")) {
                            Intent intent = new Intent(getActivity(), PrivacyDetailActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_in, 0);
                        }
                        return false;
                    }
                });

        Preference pref_reset = findPreference("preference_reset");
        pref_reset.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        String key = preference.getKey();
                        if (key.equals("preference_reset")) {
                            // Asks for confirmation first; nothing is cleared unless the yes
                            // button is pressed.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                            alertDialog.setTitle(R.string.preference_reset);
                            alertDialog.setMessage(R.string.preference_reset_question);
                            alertDialog.setPositiveButton(
                                    R.string.answer_yes,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            // Clears every stored preference, then writes
                                            // done_first_time back as true, which is the only
                                            // value kept.
                                            SharedPreferences.Editor editor =
                                                    sharedPreferences.edit();
                                            editor.clear();
                                            editor.putBoolean("done_first_time", true);
                                            // apply writes to disk in the background, but the
                                            // in-memory values are already updated when
                                            // MainActivity is notified on the next line.
                                            editor.apply();
                                            ((MainActivity) getActivity()).onPreferencesReset();
                                            // Relaunches the app's launch activity.
                                            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities
                                            // above an existing instance of it in the task.
                                            Intent intent =
                                                    getActivity()
                                                            .getBaseContext()
                                                            .getPackageManager()
                                                            .getLaunchIntentForPackage(
                                                                    getActivity()
                                                                            .getBaseContext()
                                                                            .getPackageName());
                                            intent.addFlags(
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                                                AppDisplay.preferencesReset = true;
                                            }
                                            ((MainActivity) getActivity()).findViewById(R.id.back).setEnabled(false);
                                        }
                                    });
                            // A null listener means no only closes the dialog and leaves the
                            // settings untouched.
                            alertDialog.setNegativeButton(R.string.answer_no, null);
                            alertDialog.show();
                        }

                        return false;
                    }
                });

        // Takes three entries off this page; the about entry whose handler is set above is one of
        // them.
        PreferenceGroup pg =
                (PreferenceGroup) findPreference("preference_screen_about_settings");
        pg.removePreference(findPreference("preference_about"));
        pg.removePreference(findPreference("preference_terms_of_use"));
        pg.removePreference(findPreference("preference_feedback"));
        // The summary shows the version name followed by the code in parentheses, e.g. name 1.2
        // and code 12 give v1.2(12). On any exception the summary keeps its XML value.
        Preference pref_auth = findPreference("preference_version");
        try {
            synchronized (AboutFragment.class) {
                PackageInfo pInfo = getActivity().getPackageManager()
                        .getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                String version = "v" + pInfo.versionName + "(" + pInfo.versionCode + ")";
                pref_auth.setSummary(version);
            }
        } catch (Exception exception) {
        }
        // Tries the store app first, then a web link that any app may handle, and shows a toast
        // only when neither can be started.
        pref_auth.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Context context   = getActivity();
                        String app_package = getActivity().getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Limiting the intent to the store package makes the start fail when that
                        // app is missing, which triggers the web fallback instead of showing a
                        // chooser.
                        intent.setData(Uri.parse("market://details?id=" + app_package));
                        intent.setPackage("com.android.vending"); // use Google play store app
                        boolean success = tryStartActivity(context, intent);
                        if (!success) {
                            // The same intent is reused with the package cleared, so any handler
                            // for the https link may open it.
                            intent.setData(Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + app_package));
                            intent.setPackage(null); // let any app open the web page
                            success = tryStartActivity(context, intent);
                            if (!success) {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.no_google_play_toast),
                                        Toast.LENGTH_SHORT)
                                        .show(); // inform user
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Returns false only for ActivityNotFoundException; any other exception thrown by
     * startActivity still reaches the caller.
     */
    private static boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch(ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under the same page name that onPageEnd in onPause closes.
        MobclickAgent.onPageStart("AboutPreferenceFragment");
        MobclickAgent.onResume(this.getActivity());


        // Reads the theme's colorBackground attribute, falling back to opaque black, and paints
        // the fragment view with it.
        TypedArray typedArray =
                getActivity()
                        .getTheme()
                        .obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        int color = typedArray.getColor(0, 0xFF000000);
        getView().setBackgroundColor(color);
        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView) getView().findViewById(android.R.id.list))
                .setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        ((ListView) getView().findViewById(android.R.id.list))
                .setVerticalScrollBarEnabled(false);
        // Returns the TypedArray to the system, so it must not be read after this.
        typedArray.recycle();
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Makes changes to any stored preference reach onSharedPreferenceChanged below.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutPreferenceFragment");
        MobclickAgent.onPause(this.getActivity());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A key not on this page gives null, which fails the instanceof test, so only two-state
        // entries here are updated. A missing value reads as true, which shows the entry as
        // checked.
        Preference pref = findPreference(key);
        if (pref instanceof TwoStatePreference) {
            TwoStatePreference twoStatePref = (TwoStatePreference) pref;
            twoStatePref.setChecked(sharedPreferences.getBoolean(key, true));
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Keeps the default handling and returns its result unchanged.
        boolean ret = super.onPreferenceTreeClick(preferenceScreen, preference);
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
