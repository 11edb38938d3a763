/*
 * Tests that AppDialogs.showAdDialog and S9AdDialog.showAd show a ready native ad in a dialog that
 * the close button dismisses. They also check that placements without a native ad return null and
 * that the ad texts stay dark. Setup runs before every test and is order-sensitive: it resets
 * static ad state by reflection, registers a package, writes an ad configuration into shared
 * preferences, then preloads both placements. Only after that can the tests ask for them.
 */
package com.base.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.common.R;
import com.garnolia.ad.Ad;
import com.garnolia.ad.AdManager;
import com.garnolia.ad.FacebookAd;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {
    private Activity activity;

    @Before
    public void nativeAdReady() throws Exception {
        // Each row is a class, a static field name and the value to store. Static fields outlive a
        // single test in one JVM, so every run puts them back to null and -1 before the activity
        // is built.
        for (Object[] f : new Object[][]{{AdManager.class, "instance", null}, {FacebookAd.class, "fbInstalled", -1}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, f[2]);
        }
        activity = Robolectric.setupActivity(Activity.class);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // The package is added to the shadow package manager before any ad is preloaded.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        // Two placements are configured: "chaye" with a native fb ad and "cp_for_all" with an
        // admob interstitial. The tests look placements up by exactly these names.
        activity.getSharedPreferences("mix_ad_pref", 0).edit().putString("ad_mix", "{\"ad_cache_f\":1,\"ads\":["
                + "{\"ad_place\":\"chaye\",\"ad_source\":\"fb\",\"ad_type\":\"native\",\"ad_pid\":\"p1\"},"
                + "{\"ad_place\":\"cp_for_all\",\"ad_source\":\"admob\",\"ad_type\":\"interstitial\",\"ad_pid\":\"p2\"}]}").commit();
        AdManager.getInstance(activity.getApplicationContext()).preloadAds(activity, "chaye");
        AdManager.getInstance(activity.getApplicationContext()).preloadAds(activity, "cp_for_all");
        // Runs the work that preloading posted to the main thread, so the ads are ready when a
        // test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shared checks for a returned ad: it must be native, its dialog must be showing with exactly
     * one view inside ad_layout, and a click on close must hide the dialog.
     */
    private static void showsAndCloses(Ad ad) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("native", ad.getAdType());
        assertTrue(dialog.isShowing());
        assertEquals(1, ((FrameLayout) dialog.findViewById(R.id.ad_layout)).getChildCount());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adDialogShowsNativeAdUntilClosed() {
        showsAndCloses(AppDialogs.showAdDialog(activity, "chaye"));
        // an interstitial shows itself, not in the dialog
        assertNull(AppDialogs.showAdDialog(activity, "cp_for_all"));
        // The latest dialog is still the one closed above, so no second dialog appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nativeAdTextsAreDarkOnTheDialogsWhite() {
        // the camera screens' dark theme, whose default texts are light
        activity.setTheme(R.style.CameraTheme);
        AppDialogs.showAdDialog(activity, "chaye");
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.fb_ad_title, R.id.cover_ad_sponsored, R.id.fb_ad_summary_textview,
                R.id.fb_ad_summary_textview_1, R.id.fb_ad_summary_textview_2, R.id.fb_ad_social, R.id.fb_ad_action_call}) {
            // Weighted brightness check: pure black gives 0 and passes, a mid grey 0xff808080
            // gives 128 and just passes, and white gives 255 and fails. A failing assertion prints
            // the colour in hex.
            int colour = ((TextView) dialog.findViewById(id)).getCurrentTextColor();
            // against white: opaque, and at most half as bright
            assertTrue(Integer.toHexString(colour), Color.alpha(colour) == 255
                    && 0.299 * Color.red(colour) + 0.587 * Color.green(colour) + 0.114 * Color.blue(colour) <= 128);
        }
    }

    @Test
    public void s9AdDialogShowsNativeAdAndNothingWithoutOne() {
        showsAndCloses(S9AdDialog.showAd(activity, "chaye"));
        // "banner" is not in the configuration, so no dialog and no ad are expected.
        assertNull(S9AdDialog.showAd(activity, "banner"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
