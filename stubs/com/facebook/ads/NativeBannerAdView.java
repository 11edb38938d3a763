// Stand-in for Facebook Audience Network (com.facebook.ads), which Maven Central does not serve: a plain
// replacement that lets the app's ad code run. Loads succeed on the main looper; nothing goes over the network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** The SDK's own rendering of a native banner ad, at a template height. */
public class NativeBannerAdView {
    public enum Type {
        HEIGHT_120
    }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        // Only the advertiser name is shown as text, not the SDK's banner template.
        TextView view = new TextView(context);
        view.setText(nativeBannerAd.getAdvertiserName());
        return view;
    }
}
