// Stand-in for Facebook Audience Network (com.facebook.ads), which Maven Central does not serve: a plain
// replacement that lets the app's ad code run. Loads succeed on the main looper; nothing goes over the network.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A native ad's texts; the stand-in names the ad after its placement id. */
public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private final List<View> registered = new ArrayList<>();

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        destroyed = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    markLoaded();
                    if (listener != null) {
                        listener.onAdLoaded(NativeAdBase.this);
                    }
                }
            }
        });
    }

    void markLoaded() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdvertiserName() {
        // Returns the placement id rather than the advertiser name served with the ad.
        return placementId;
    }

    public String getAdBodyText() {
        // Always empty; the call to action and sponsored label below are fixed strings, where the
        // SDK returns the served ad's texts.
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /** Clicks on the given views reach the ad listener's onAdClicked. */
    void register(List<View> clickableViews) {
        unregisterView();
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAdBase.this);
                    }
                }
            });
            registered.add(view);
        }
    }

    public void unregisterView() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    public void destroy() {
        unregisterView();
        destroyed = true;
        loaded = false;
    }
}
