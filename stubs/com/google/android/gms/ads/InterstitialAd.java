// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which Maven Central does not serve: a plain
// replacement that lets the app's ad code run. Loads succeed on the main looper; nothing goes over the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no ad unit id, the load reports onAdFailedToLoad here; the real loadAd
                // throws IllegalStateException instead.
                loaded = adUnitId != null;
                if (adListener != null) {
                    if (loaded) {
                        adListener.onAdLoaded();
                    } else {
                        adListener.onAdFailedToLoad(1);
                    }
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows and, as the user closes it, closes the ad: it can be shown once per load. */
    public void show() {
        if (loaded) {
            loaded = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }
}
