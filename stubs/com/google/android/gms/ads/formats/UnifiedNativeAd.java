// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which Maven Central does not serve: a plain
// replacement that lets the app's ad code run. Loads succeed on the main looper; nothing goes over the network.
package com.google.android.gms.ads.formats;

/** A native ad's texts; the stand-in names the ad after its ad unit. */
public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String adUnitId;

    public UnifiedNativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getHeadline() {
        return adUnitId;
    }

    public String getCallToAction() {
        // Fixed text here; the real ad returns the advertiser's call to action.
        return "Install";
    }

    public void destroy() {
    }
}
