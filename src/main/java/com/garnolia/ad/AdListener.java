/*
 * Callback that FacebookAd invokes, passing itself, when its ad is clicked.
 */
package com.garnolia.ad;

public interface AdListener {
    void onAdReady(BaseAd baseAd);
}
