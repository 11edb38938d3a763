/*
 * Wraps one AdMob placement: updateAd starts a load, isReady reports readiness and getAd hands out
 * the SDK object. The state string moves from "none" to "loading", then to "suc" through
 * markLoaded or to "fail". It returns to "none" when an interstitial or reward video closes or
 * when destroy runs, so the next updateAd loads afresh. Reward video callbacks pass through this
 * object, which updates the state before forwarding them to rewardListener.
 */
package com.garnolia.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garnolia.ad.log.AdLogger;

/**
 * One AdMob slot. adType decides which SDK object is used: interstitial, native, banner or
 * reward. When parentAd is set, loading, readiness, getAd and destroy go to the parent instead.
 */
public class AdMobAd extends BaseAd implements RewardedVideoAdListener {

    /**
     * updateAd sets only the field that matches adType.
     */
    private InterstitialAd interstitialAd;
    private UnifiedNativeAd nativeAd;
    private AdView bannerAd;
    private RewardedVideoAd rewardedVideoAd;
    // Set by AdManager.loadRewardAd; the reward callbacks are passed on to it.
    RewardedVideoAdListener rewardListener;

    @Override
    public final void updateAd(Context context) {
        if (parentAd != null) {
            parentAd.updateAd(context);
            return;
        }
        super.updateAd(context);

        // An in-flight or fresh ad is kept; "none", "fail" and an expired load start a new request.
        if (TextUtils.equals(state, "loading") || TextUtils.equals(state, "suc") && !isExpired()) {
            return;
        }
        // The state becomes "loading" before the request, so a second updateAd during the load
        // returns early.
        state = "loading";
        // The interstitial, native and banner loads share this one listener. The reward video
        // reports through this object's own callbacks instead.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                markLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load leaves the state "fail", and the next updateAd retries.
                state = "fail";
                AdLogger.log();
            }

            @Override
            public void onAdClosed() {
                // A shown interstitial is used up.
                state = "none";
            }
        };

        // adType must not be null here, because a string switch throws on null. An unknown type
        // resets the state to "none" and loads nothing.
        switch (adType) {
            case "interstitial":
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(placementId);
                interstitialAd.setAdListener(adListener);
                interstitialAd.loadAd(new AdRequest.Builder().build());
                break;
            case "native":
                // The native ad object arrives through the unified listener, while success and
                // failure still come through adListener. isReady and getAd need the "suc" state.
                new AdLoader.Builder(context, placementId)
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                                nativeAd = ad;
                            }
                        })
                        .withAdListener(adListener)
                        .build()
                        .loadAd(new AdRequest.Builder().build());
                break;
            case "banner":
                bannerAd = new AdView(context);
                // The banner uses the medium rectangle size of 300x250 dp.
                bannerAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
                bannerAd.setAdUnitId(placementId);
                bannerAd.setAdListener(adListener);
                bannerAd.loadAd(new AdRequest.Builder().build());
                break;
            case "reward":
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
                // This object becomes the listener, so the callbacks below can update the state
                // before forwarding.
                rewardedVideoAd.setRewardedVideoAdListener(this);
                rewardedVideoAd.loadAd(placementId, new AdRequest.Builder().build());
                break;
            default:
                state = "none";
                break;
        }
    }

    @Override
    public final boolean isReady() {
        if (parentAd != null) {
            return parentAd.isReady();
        }
        super.isReady();
        // Interstitial and reward readiness come from the SDK object's isLoaded rather than from
        // state.
        if (TextUtils.equals(adType, "interstitial")) {
            return interstitialAd != null && interstitialAd.isLoaded();
        }
        if (TextUtils.equals(adType, "reward")) {
            return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
        }
        // A native or banner slot is ready once the state is "suc" and an ad object has been set.
        return TextUtils.equals(state, "suc") && (nativeAd != null || bannerAd != null);
    }

    /**
     * The reward video is returned as soon as it is requested, loaded or not: the filter shops
     * show it at once or wait for onRewardedVideoAdLoaded.
     */
    @Override
    public final Object getAd() {
        if (parentAd != null) {
            return parentAd.getAd();
        }
        super.getAd();
        switch (adType) {
            case "interstitial":
                // An interstitial that has not loaded yet is withheld, so callers get null rather
                // than an object they cannot show.
                return interstitialAd != null && interstitialAd.isLoaded() ? interstitialAd : null;
            case "native":
                return TextUtils.equals(state, "suc") ? nativeAd : null;
            case "banner":
                return TextUtils.equals(state, "suc") ? bannerAd : null;
            case "reward":
                return rewardedVideoAd;
        }
        return null;
    }

    @Override
    public final void destroy() {
        if (parentAd != null) {
            parentAd.destroy();
            return;
        }
        // Only the native and banner objects are destroyed here. The interstitial and reward
        // objects are kept.
        super.destroy();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        // A shown ad is used up; the next updateAd loads a new one.
        state = "none";
    }

    /**
     * Fills the AdMob native layout with the ad. Returns null when there is no ad.
     */
    static UnifiedNativeAdView inflateNativeAd(Context context, ViewGroup container, UnifiedNativeAd ad) {
        if (ad == null) {
            return null;
        }
        // The view is inflated without being attached, so the caller decides where it goes. Only
        // the headline and call-to-action views are registered, and they are set before
        // setNativeAd so the SDK sees them.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.admob_native_ad, container, false);
        adView.setHeadlineView(adView.findViewById(R.id.admob_ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.admob_ad_call_to_action));
        adView.setNativeAd(ad);
        return adView;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // markLoaded runs first, so the slot already counts as loaded when the listener reacts.
        markLoaded();
        if (rewardListener != null) {
            rewardListener.onRewardedVideoAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (rewardListener != null) {
            rewardListener.onRewardedVideoAdOpened();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        if (rewardListener != null) {
            rewardListener.onRewardedVideoStarted();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A watched video is used up; the next updateAd loads a new one.
        state = "none";
        if (rewardListener != null) {
            rewardListener.onRewardedVideoAdClosed();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (rewardListener != null) {
            rewardListener.onRewarded(rewardItem);
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        if (rewardListener != null) {
            rewardListener.onRewardedVideoAdLeftApplication();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // As with the other ad types, "fail" lets the next updateAd retry.
        state = "fail";
        if (rewardListener != null) {
            rewardListener.onRewardedVideoAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (rewardListener != null) {
            rewardListener.onRewardedVideoCompleted();
        }
    }
}
