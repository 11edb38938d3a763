/*
 * Follows the ad config fetch against a MockWebServer. App start has queued a MixAdIntentService
 * intent, and the test runs onHandleIntent on it synchronously. It then checks the request path,
 * the values stored in mix_ad_pref, and that startFetchIfDue queues nothing right after a fetch.
 */
package com.garnolia.ad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MixAdIntentServiceTest {

    @Test
    public void appStartFetchesAndStoresTheConfigThenWaitsTwelveHours() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"ad_mix\":{\"ad_g_appid\":\"ca-app-pub-1~2\","
                + "\"ad_native_click_area_only_button_f\":0,\"ads\":[{\"ad_place\":\"banner\","
                + "\"ad_source\":\"admob\",\"ad_type\":\"banner\",\"ad_pid\":\"ca-app-pub-1/3\"}]}}"));
        server.start();
        // mix.ad.host points the fetch at the mock server as host:port and is cleared at the end
        // of the test.
        System.setProperty("mix.ad.host", server.getHostName() + ":" + server.getPort());
        // CameraApplication, started as the app starts, has set the address and asked for the fetch
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService pops this intent, so the later null check sees only new starts.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // Calling onHandleIntent directly on the created service finishes the fetch before the
        // assertions run.
        Robolectric.buildIntentService(MixAdIntentService.class, started).create().get().onHandleIntent(started);

        assertEquals("/camera_x_cloud_cfg.txt", server.takeRequest().getPath());
        SharedPreferences prefs = app.getSharedPreferences("mix_ad_pref", 0);
        assertEquals("ca-app-pub-1~2", prefs.getString("ad_g_appid", null));
        JSONObject ad = new JSONObject(MixAdIntentService.getAdMixConfig(app)).getJSONArray("ads").getJSONObject(0);
        // The stored pid has its "/" replaced by "_": ca-app-pub-1/3 becomes ca-app-pub-1_3.
        assertEquals("ca-app-pub-1_3", ad.getString("ad_pid"));
        // ad_native_click_area_only_button_f set to 0 reads as false.
        assertFalse(MixAdIntentService.isClickAreaOnlyButton(app));

        // fetched just now: no new fetch is due
        MixAdIntentService.startFetchIfDue(app);
        assertNull(shadowOf(app).getNextStartedService());
        server.shutdown();
        System.clearProperty("mix.ad.host");
    }
}
