/*
 * AdListener whose onAdReady callback does nothing at all.
 */
package com.garnolia.ad;

public class NoOpAdListener implements AdListener {
    @Override
    public void onAdReady(BaseAd baseAd) {

    }
}
