// Stand-in for Facebook Audience Network (com.facebook.ads), which Maven Central does not serve: a plain
// replacement that lets the app's ad code run. Loads succeed on the main looper; nothing goes over the network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/** A banner: once loaded it shows the placement it was asked for. */
public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        destroyed = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    // The banner's only content is its placement id as text, where the real AdView
                    // draws a served ad.
                    setText(placementId);
                    if (listener != null) {
                        listener.onAdLoaded(AdView.this);
                    }
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
