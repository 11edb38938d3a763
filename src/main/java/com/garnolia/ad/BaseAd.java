/*
 * A base ad that holds placement settings and a load state string, with logging-only hooks that
 * subclasses override to load an ad, report readiness and return the SDK object. AdConfig.createAd
 * turns a set of config fields into a concrete subclass. markLoaded stamps the load time that
 * isExpired later measures against. A parent ad, once set, receives every listener given to this
 * ad.
 */
package com.garnolia.ad;

import android.content.Context;
import android.text.TextUtils;

import com.garnolia.ad.log.AdLogger;

public class BaseAd implements Ad {
    /**
     * These defaults describe a Facebook interstitial; AdConfig.createAd overwrites all five of
     * these fields on the ads it builds.
     */
    String source = "fb";
    String placementId;
    String place = "Boost";
    protected String adType = "interstitial";
    /**
     * Subclasses compare this as a string; markLoaded sets "suc", and FacebookAd also uses "none",
     * "loading" and "fail".
     */
    protected String state = "none";
    protected AdListener listener;
    long lastShownTime = -1;
    /**
     * Stays -1 until markLoaded runs, and isExpired treats any negative value as expired.
     */
    private long loadedAt = -1;
    public boolean unified = true;

    public void updateAd(Context context) {
        AdLogger.log();
    }

    public boolean isReady() {
        AdLogger.log();
        return false;
    }

    public Object getAd() {
        AdLogger.log();
        return null;
    }

    /**
     * Subclasses call this from their load-success callbacks, so a successful load restarts the
     * expiry window.
     */
    public final void markLoaded() {
        state = "suc";
        AdLogger.log();
        loadedAt = System.currentTimeMillis();
        if (TextUtils.equals(place, "setting") || TextUtils.equals(place, "edit_mode")) {
            System.currentTimeMillis();
        }
    }

    public void destroy() {
        // Clearing the listener stops later click callbacks from being forwarded.
        AdLogger.log();
        listener = null;
    }

    // A loaded ad counts as stale after 30 minutes.
    protected final boolean isExpired() {
        // An ad that was never loaded (loadedAt -1) also counts as expired. The limit is 1,800,000
        // ms, so an ad loaded 1,800,001 ms ago is expired.
        return (loadedAt < 0) || (System.currentTimeMillis() - loadedAt) > 30 * 60 * 1000;
    }

    @Override
    public String toString() {
        return " place:" + place + " source:" + source +
                " Type:" + adType + " unify:" + unified;
    }

    public final String getAdType() {
        return adType;
    }

    public final void setListener(AdListener listener) {
        // The parent gets the listener first, so callbacks raised by the ad that owns the SDK
        // objects also reach the caller.
        if (parentAd != null) {
            parentAd.setListener(listener);
        }
        this.listener = listener;
    }


    protected BaseAd parentAd;

    public final void setParentAd(BaseAd parentAd) {
        this.parentAd = parentAd;
    }

    protected static final class AdConfig {
        String source;
        String placementId;
        String place;
        String adType;
        boolean unified;

        final BaseAd createAd() {
            // Any empty field, or a placement id of "0", yields null instead of an ad.
            if (TextUtils.isEmpty(source) || TextUtils.isEmpty(placementId) || TextUtils.isEmpty(place)
                    || TextUtils.isEmpty(adType) || TextUtils.equals(placementId, "0")) {
                return null;
            }

            BaseAd baseAd;
            // Only "admob" selects AdMobAd. Every other source, including unknown ones, falls back
            // to FacebookAd.
            if (TextUtils.equals(source, "admob")) {
                baseAd = new AdMobAd();
            } else {
                baseAd = new FacebookAd();
            }

            baseAd.placementId = placementId;
            baseAd.source = source;
            baseAd.place = place;
            baseAd.adType = adType;
            baseAd.unified = unified;
            return baseAd;
        }
    }

}
