/*
 * Drives the ad manager under Robolectric. Each test stores a one-entry ad config in shared
 * preferences, builds the manager from it, and then preloads, shows or loads a reward ad for that
 * place. Loads land only once the main looper is idled, so the tests check hasAd or the listener
 * calls both before and after idling.
 */
package com.garnolia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.garnolia.ad.view.MixNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Both fields are static, so without this reset the manager built in one test, with its config
     * and loaded ads, and the cached install check would carry into the next test.
     */
    @Before
    public void freshManager() throws Exception {
        // the manager and the Facebook-installed check are kept per process
        reset(AdManager.class, "instance", null);
        reset(FacebookAd.class, "fbInstalled", -1);
    }

    /**
     * Writes a static field through reflection, private or not; a null receiver works only for
     * static fields, and an instance field would make set throw.
     */
    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The manager as the app builds it, from a config the service stored. */
    private AdManager manager(String place, String source, String type) {
        // The pid is the place plus "_pid", so place "chaye" gives "chaye_pid", which the native
        // test later reads back as the ad title. commit() writes synchronously, so the config is
        // in place before getInstance builds the fresh manager.
        app.getSharedPreferences("mix_ad_pref", 0).edit().putString("ad_mix", "{\"ad_cache_f\":1,\"ads\":[{"
                + "\"ad_place\":\"" + place + "\",\"ad_source\":\"" + source + "\",\"ad_type\":\"" + type
                + "\",\"ad_pid\":\"" + place + "_pid\"}]}").commit();
        return AdManager.getInstance(app);
    }

    /** A Facebook slot preloaded with the Facebook app installed. */
    private AdManager facebookLoaded(String place, String type) {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registering a package under this name in the shadow package manager is what lets the fb
        // source load; the test without it shows the slot staying empty.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        AdManager manager = manager(place, "fb", type);
        manager.preloadAds(app, place);
        // Idling runs the posted load callbacks, so callers get a slot that already holds an ad.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void preloadedPlacementHasAdOnceLoaded() {
        AdManager manager = manager("cp_for_all", "admob", "interstitial");
        manager.preloadAds(app, "cp_for_all");
        assertFalse(manager.hasAd("cp_for_all"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.hasAd("cp_for_all"));
        // A place absent from the config never reports an ad.
        assertFalse(manager.hasAd("chaye"));
    }

    @Test
    public void facebookLoadsNothingWithoutTheFacebookApp() {
        AdManager manager = manager("chaye", "fb", "native");
        manager.preloadAds(app, "chaye");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.hasAd("chaye"));
    }

    @Test
    public void facebookInterstitialIsLoadedAgainOnceDismissed() {
        AdManager manager = facebookLoaded("cp_for_all", "interstitial");
        // Showing consumes the ad, so hasAd is false at once; it turns true again only after
        // idling, which shows that dismissal queued a new load.
        manager.showAd(app, "cp_for_all", new FrameLayout(app));
        assertFalse(manager.hasAd("cp_for_all"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.hasAd("cp_for_all"));
    }

    @Test
    public void nativeAdShowsInContainerAndCloses() {
        AdManager manager = facebookLoaded("chaye", "native");

        FrameLayout container = new FrameLayout(app);
        final List<View> closed = new ArrayList<>();
        Ad ad = manager.showAd(app, "chaye", container, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closed.add(view);
            }
        });

        assertEquals("native", ad.getAdType());
        MixNativeAdView adView = (MixNativeAdView) container.getChildAt(0);
        assertEquals("chaye_pid", adView.adTitle.getText().toString());
        assertEquals("Install", adView.actionCall.getText().toString());
        // Clicking the close button both hides the ad view and passes the click to the listener
        // given to showAd.
        adView.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(1, closed.size());
    }

    @Test
    public void rewardVideoLoadsShowsAndRewards() {
        final List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of every listener method called, so the test can check
        // which callbacks fired without implementing each one. The value of calls.add is ignored
        // for these void methods.
        RewardedVideoAdListener listener = (RewardedVideoAdListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{RewardedVideoAdListener.class},
                (proxy, method, args) -> calls.add(method.getName()));
        BaseAd loader = manager("jl_video", "admob", "reward").loadRewardAd(app, listener);

        RewardedVideoAd video = (RewardedVideoAd) loader.getAd();
        assertFalse(video.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("onRewardedVideoAdLoaded"));
        // show() delivers the reward and close callbacks before it returns, since they are checked
        // without idling.
        video.show();
        assertTrue(calls.contains("onRewarded"));
        assertTrue(calls.contains("onRewardedVideoAdClosed"));
    }
}
