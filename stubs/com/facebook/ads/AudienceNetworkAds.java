// Stand-in for Facebook Audience Network (com.facebook.ads), which Maven Central does not serve: a plain
// replacement that lets the app's ad code run. Loads succeed on the main looper; nothing goes over the network.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** The stand-in starts no ads process of its own, so the app is never inside one. */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    public static void initialize(Context context) {
        // nothing to set up: the stand-in needs no network or consent state
    }
}
