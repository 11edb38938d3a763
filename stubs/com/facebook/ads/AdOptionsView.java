// Stand-in for Facebook Audience Network (com.facebook.ads), which Maven Central does not serve: a plain
// replacement that lets the app's ad code run. Loads succeed on the main looper; nothing goes over the network.
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/** The small "ad choices" mark shown with a native ad. */
public class AdOptionsView extends TextView {
    /**
     * The ad and layout are ignored and only a text label shows, unlike the SDK view, which shows
     * the ad's choices icon for that ad.
     */
    public AdOptionsView(Context context, NativeAdBase nativeAd, ViewGroup nativeAdLayout) {
        super(context);
        setText("AdChoices");
    }
}
