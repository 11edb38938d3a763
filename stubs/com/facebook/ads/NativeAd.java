// Stand-in for Facebook Audience Network (com.facebook.ads), which Maven Central does not serve: a plain
// replacement that lets the app's ad code run. Loads succeed on the main looper; nothing goes over the network.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    NativeAd(String placementId) {
        super(placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView,
                                           List<View> clickableViews) {
        // The media and icon views are left empty here; only the clickable views are wired.
        register(clickableViews);
    }
}
