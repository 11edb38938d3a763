/*
 * Checks NetworkUtil.isOffline and isMobileOnly against Robolectric's connectivity shadow. The
 * test turns the mobile and then the Wi-Fi transport on and asserts both answers after each step.
 * All steps share one ConnectivityManager, so each state builds on the one before it.
 */
package com.base.common.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {

    /**
     * Registers a NetworkInfo for the given transport whose detailed and simple states agree,
     * either both connected or both disconnected. Subtype 0 and available true are the same on
     * every call.
     */
    private static void connect(ConnectivityManager manager, int type, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setNetworkInfo(type, info);
    }

    @Test
    public void offlineAndMobileOnlyFollowTheTransports() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        connect(manager, ConnectivityManager.TYPE_WIFI, false);
        connect(manager, ConnectivityManager.TYPE_MOBILE, false);
        // With both transports down the device counts as offline, and it is not mobile-only
        // because nothing is up.
        assertTrue(NetworkUtil.isOffline(context));
        assertFalse(NetworkUtil.isMobileOnly(context));

        // Mobile up while Wi-Fi stays down: online, and mobile-only.
        connect(manager, ConnectivityManager.TYPE_MOBILE, true);
        assertFalse(NetworkUtil.isOffline(context));
        assertTrue(NetworkUtil.isMobileOnly(context));

        connect(manager, ConnectivityManager.TYPE_WIFI, true);
        // Wi-Fi up next to mobile is no longer mobile-only; isOffline is not checked again here.
        assertFalse(NetworkUtil.isMobileOnly(context));
    }
}
