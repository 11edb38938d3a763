// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which Maven Central does not serve: a plain
// replacement that lets the app's ad code run. Loads succeed on the main looper; nothing goes over the network.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shows a native ad in the views it is given. */
public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View callToActionView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    /**
     * Sets the TextViews' texts here; the real view leaves that to the app and only registers the
     * ad for clicks and impressions.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        if (headlineView instanceof TextView) {
            ((TextView) headlineView).setText(ad.getHeadline());
        }
        if (callToActionView instanceof TextView) {
            ((TextView) callToActionView).setText(ad.getCallToAction());
        }
    }
}
