/*
 * Reports connection state from the platform ConnectivityManager: isMobileOnly is true when a
 * mobile network is up and Wi-Fi is not, and isOffline is true when neither is up. A network
 * counts only when its NetworkInfo exists and is both connected and available.
 */
package com.base.common.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    /**
     * Taken from the first context passed in and reused for all later calls.
     */
    private static ConnectivityManager connectivityManager;

    private static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return connectivityManager;
    }

    private static boolean isMobileConnected(Context context) {
        NetworkInfo mobileNetwork = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobileNetwork != null && mobileNetwork.isConnected() && mobileNetwork.isAvailable();
    }

    private static boolean isWifiConnected(Context context) {
        NetworkInfo wifiNetwork = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetwork != null && wifiNetwork.isConnected() && wifiNetwork.isAvailable();
    }

    public static boolean isMobileOnly(Context context) {
        boolean isWifiConnected = isWifiConnected(context);
        return isMobileConnected(context) && !isWifiConnected;
    }

    public static boolean isOffline(Context context) {
        boolean isWifiConnected = isWifiConnected(context);
        return !isMobileConnected(context) && !isWifiConnected;
    }
}
