/*
 * Fetches a remote ad-mix configuration at most once every twelve hours and caches it in the
 * "mix_ad_pref" shared preferences. startFetchIfDue checks the stored last request time before
 * starting the service. onHandleIntent runs the same check again on the service's worker thread,
 * then requests the config, parses the nested "ad_mix" JSON and stores it with the app id and the
 * click-area flag. getAdMixConfig and isClickAreaOnlyButton read the cached values back, and
 * return "" and true until a fetch has stored them. The static adUrl must be set before any fetch
 * can happen.
 */
package com.garnolia.ad.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garnolia.ad.net.HttpHelper;

import java.io.IOException;

import org.json.JSONObject;

public class MixAdIntentService extends IntentService {

    /**
     * Static and shared by all callers. While it is empty, onHandleIntent returns at once, so
     * nothing is fetched and the timestamp is left unchanged.
     */
    public static String adUrl = "";

    /**
     * The platform creates services through a public no-argument constructor; this one names the
     * worker thread.
     */
    public MixAdIntentService() {
        this("MixAdService");
    }

    public MixAdIntentService(String name) {
        super(name);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (TextUtils.isEmpty(adUrl)) {
            return;
        }

        SharedPreferences preferences = getSharedPreferences("mix_ad_pref", MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        // A default of -1 means no request has been made yet. The current time minus -1 is far
        // beyond the window, so the first call goes ahead.
        long last_req_times = preferences.getLong("last_req_times", -1);
        // 12 * 60 * 60 * 1000 is 43,200,000 ms, or twelve hours, and it fits in an int. The test
        // is repeated here because queued intents may run after an earlier one has already
        // fetched.
        if (currentTime - last_req_times < 12 * 60 * 60 * 1000) {
            return;
        }

        try {
            // The config host is a setting, the system property "mix.ad.host": runs and tests point
            // it at this machine.
            String url = Uri.parse(adUrl).buildUpon()
                    .encodedAuthority(System.getProperty("mix.ad.host", "127.0.0.1:8080")).build().toString();
            String jsonStr = HttpHelper.request(url, new Bundle());

            if (!TextUtils.isEmpty(jsonStr)) {
                // '~' and '/' are read as '_'; the app id gets its '~' back afterwards
                jsonStr = jsonStr.replace("~", "_").replace("/", "_");
                // The response carries "ad_mix" as a string whose value is itself JSON, which is
                // why there is a second parse. If the field is missing, the nested parse fails and
                // the catch returns before the timestamp is written.
                JSONObject jsonObj = new JSONObject(jsonStr);
                String adMixConfig = jsonObj.optString("ad_mix", "");
                JSONObject adMixJsonObj = new JSONObject(adMixConfig);
                String app_id = adMixJsonObj.optString("ad_g_appid", "").replace("_", "~");
                // Defaults to 1 when the key is absent, which matches the read default in
                // isClickAreaOnlyButton.
                int clickAreaOnlyButton = adMixJsonObj.optInt("ad_native_click_area_only_button_f", 1);

                getSharedPreferences("mix_ad_pref", MODE_PRIVATE).edit()
                        .putString("ad_g_appid", app_id)
                        .putString("ad_mix", adMixConfig)
                        .putInt("ad_native_click_area_only_button_f", clickAreaOnlyButton)
                        .apply();
            }
            // Written even when the response was empty, so an empty reply also waits twelve hours.
            // Either exception skips this line, so a failed fetch is retried on the next start.
            preferences.edit().putLong("last_req_times", currentTime).apply();
        } catch (IOException e) {
        } catch (Exception e) {
            return;
        }

    }

    /**
     * Applies the same twelve-hour test before starting the service, so callers can call this
     * often without queuing needless work. A refused start is swallowed, and a later call simply
     * tries again.
     */
    public static void startFetchIfDue(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mix_ad_pref", MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        long last_req_times = preferences.getLong("last_req_times", -1);

        if (currentTime - last_req_times >= 12 * 60 * 60 * 1000) {
            Intent intent = new Intent(context, MixAdIntentService.class);
            intent.setPackage(context.getPackageName());
            try {
                context.startService(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the raw nested JSON string, or "" before the first successful fetch.
     */
    public static String getAdMixConfig(Context context) {
        return context.getSharedPreferences("mix_ad_pref", MODE_PRIVATE).getString("ad_mix", "");
    }

    /**
     * Any stored value above zero counts as true. With the default of 1, the result is true until
     * a fetched config stores 0 or less.
     */
    public static boolean isClickAreaOnlyButton(Context context) {
        return context.getSharedPreferences("mix_ad_pref", MODE_PRIVATE).getInt("ad_native_click_area_only_button_f", 1) > 0;
    }
}
