/*
 * Wraps the Facebook Audience Network SDK for five ad types chosen by adType: interstitial,
 * native, native_template, native_banner and banner. updateAd starts a load when the object for
 * that type is missing, failed, reset or expired, and the SDK callbacks then move state to "suc"
 * through markLoaded or to "fail". isReady and getAd report on that same per-type object. The
 * static render helpers pull the loaded object through getAd and add it, with a close button, to a
 * caller's container. When a parent ad is set, updateAd does nothing and isReady, getAd and
 * destroy delegate to the parent.
 */
package com.garnolia.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.garnolia.ad.log.AdLogger;
import com.garnolia.ad.service.MixAdIntentService;
import com.garnolia.ad.view.MixNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the listener for its own interstitial, native banner and banner ads, which share
 * onAdLoaded, onError and onAdClicked, and also for its NativeAdsManager through onAdsLoaded and
 * onAdError.
 */
public class FacebookAd extends BaseAd implements InterstitialAdListener, NativeAdListener,
        NativeAdsManager.Listener {

    /**
     * Used only for the interstitial type; onError sets it to null so that the next updateAd
     * builds a new one.
     */
    private InterstitialAd fbAd;
    /**
     * The interstitial branch keeps the application context here so that onInterstitialDismissed
     * can reload without holding an activity.
     */
    private Context appContext;

    /**
     * Shared by the native and native_template types; each load asks for 2 ads.
     */
    private NativeAdsManager nativeManager;
    private NativeBannerAd nativeBannerAd;
    private AdView bannerAd;
    /**
     * Counts native ads that are used up: destroy increments it, and when it reaches the manager's
     * unique ad count, isReady turns false and updateAd wants a reload. Example: with 2 ads
     * loaded, two destroy calls make the cursor 2, and 2 <= 2 triggers a reload.
     */
    private int adCursor = 0;

    @Override
    public final void updateAd(Context context) {
        // Facebook ads are only requested when the Facebook app is installed.
        if (fbInstalled == -1) {
            // The class lock guards the static flag, so the package lookup normally runs once per
            // process and all instances reuse the cached 1 or 0.
            synchronized (FacebookAd.class) {
                PackageManager packageManager = context.getPackageManager();

                PackageInfo packageInfo = null;
                try {
                    packageInfo = packageManager.getPackageInfo(
                            "com.facebook.katana", 0);
                    fbInstalled = packageInfo != null ? 1 : 0;
                } catch (Exception e) {
                    fbInstalled = 0;
                }
            }

        }

        if (fbInstalled == 0) {
            // Nothing is loaded and state is left unchanged, so isReady stays false for an
            // interstitial that was never created.
            return;
        }

        // A child ad loads nothing itself, because the parent owns the SDK objects.
        if (parentAd != null) {
            return;
        }

        super.updateAd(context);

        if (TextUtils.equals(adType, "interstitial")) {
            appContext = context.getApplicationContext();

            // A load starts only if no interstitial exists yet or the last load failed or was
            // reset. An interstitial that is loading or already loaded is left alone.
            if (fbAd == null || TextUtils.equals(state, "fail") || TextUtils.equals(state, "none")) {
                if ("boost".equals(place)) {
                } else if ("sidebar".equals(place)) {
                } else if ("unlock_screen".equals(place)) {
                }

                // Test mode requests a fixed literal id instead of placementId.
                if (AdManager.testMode) {
                    fbAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
                } else {
                    fbAd = new InterstitialAd(context, placementId);
                }

                // The listener is attached before loadAd, so the load callbacks reach onAdLoaded
                // or onError.
                fbAd.setAdListener(FacebookAd.this);
                fbAd.loadAd();
                state = "loading";
            }
            return;
        }

        if (TextUtils.equals(adType, "native")) {
            // The reasons are checked in order. Example: state "suc", loaded 10 minutes ago, a
            // manager with 2 unique ads and adCursor 1 gives no reload; one more destroy makes the
            // cursor 2 and triggers a reload.
            boolean needReload = false;

            if (TextUtils.equals(state, "fail") || TextUtils.equals(state, "none")) {
                needReload = true;
            } else if (TextUtils.equals(state, "suc") && isExpired()) {
                needReload = true;
            } else if (nativeManager == null) {
                needReload = true;
            } else if (nativeManager.getUniqueNativeAdCount() <= adCursor) {
                needReload = true;
            }

            if (needReload) {
                if ("boost".equals(place)) {
                } else if ("sidebar".equals(place)) {
                } else if ("unlock_screen".equals(place)) {
                }

                // The cursor restarts at 0 because a new manager's ads are all unused.
                adCursor = 0;
                // The test-mode path skips the state guard below, so it replaces the manager even
                // while a load is in progress.
                if (AdManager.testMode) {
                    nativeManager = new NativeAdsManager(context, "YOUR_PLACEMENT_ID", 2);
                    nativeManager.setListener(this);
                    // With auto refresh off, the manager's ads change only when updateAd starts a
                    // new load.
                    nativeManager.disableAutoRefresh();
                    state = "loading";
                    // The ALL flag asks the SDK to cache each ad's media along with the ad.
                    nativeManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
                    return;
                }

                // Outside test mode, a load starts only from states other than "loading" and
                // "suc", such as "fail" or "none", so a request already in flight is never
                // replaced.
                if (!TextUtils.equals(state, "loading") && !TextUtils.equals(state, "suc")) {

                    if (TextUtils.isEmpty(placementId)) {
                        return;
                    }
                    nativeManager = new NativeAdsManager(context, placementId, 2);
                    nativeManager.setListener(this);
                    state = "loading";
                    nativeManager.disableAutoRefresh();
                    nativeManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
                    return;
                }


            }
            return;
        }

        // Uses the same reload rules as the native branch; only the rendering helper differs,
        // renderNativeTemplate instead of bindNativeAd.
        if (TextUtils.equals(adType, "native_template")) {
            boolean needReload = false;

            if (TextUtils.equals(state, "fail") || TextUtils.equals(state, "none")) {
                needReload = true;
            } else if (TextUtils.equals(state, "suc") && isExpired()) {
                needReload = true;
            } else if (nativeManager == null) {
                needReload = true;
            } else if (nativeManager.getUniqueNativeAdCount() <= adCursor) {
                needReload = true;
            }

            if (needReload) {
                if ("boost".equals(place)) {
                } else if ("sidebar".equals(place)) {
                } else if ("unlock_screen".equals(place)) {
                }

                adCursor = 0;
                if (AdManager.testMode) {
                    nativeManager = new NativeAdsManager(context, "YOUR_PLACEMENT_ID", 2);
                    nativeManager.setListener(this);
                    nativeManager.disableAutoRefresh();
                    state = "loading";
                    nativeManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
                    return;
                }

                if (!TextUtils.equals(state, "loading") && !TextUtils.equals(state, "suc")) {

                    if (TextUtils.isEmpty(placementId)) {
                        return;
                    }

                    nativeManager = new NativeAdsManager(context, placementId, 2);
                    nativeManager.setListener(this);
                    state = "loading";
                    nativeManager.disableAutoRefresh();
                    nativeManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
                    return;
                }
            }
            return;
        }

        if (TextUtils.equals(adType, "native_banner")) {

            // Because && binds tighter than ||, the last clause means a loaded ad that has
            // expired.
            if (nativeBannerAd == null
                    || TextUtils.equals(state, "fail")
                    || TextUtils.equals(state, "none")
                    || TextUtils.equals(state, "suc") && isExpired()) {

                String id = placementId;
                if (AdManager.testMode) {
                    id = "YOUR_PLACEMENT_ID";
                } else {
                    if (TextUtils.isEmpty(id)) {
                        return;
                    }
                }

                // A new object is created for every reload, and it reports to this instance's
                // onAdLoaded and onError.
                nativeBannerAd = new NativeBannerAd(context, id);
                nativeBannerAd.setAdListener(FacebookAd.this);
                nativeBannerAd.loadAd();
                state = "loading";
            }

            return;
        }

        // A banner reloads under the same conditions as a native banner.
        if (TextUtils.equals(adType, "banner")) {

            if (bannerAd == null
                    || TextUtils.equals(state, "fail")
                    || TextUtils.equals(state, "none")
                    || TextUtils.equals(state, "suc") && isExpired()) {

                String id = placementId;
                if (!AdManager.testMode && TextUtils.isEmpty(id)) {
                    return;
                }

                // The SDK's RECTANGLE_HEIGHT_250 size gives a rectangle banner 250 units tall.
                bannerAd = new AdView(context, placementId, AdSize.RECTANGLE_HEIGHT_250);

                bannerAd.setAdListener(FacebookAd.this);
                bannerAd.loadAd();
                state = "loading";
            }
        }
    }

    @Override
    public final boolean isReady() {

        // A child ad reports its parent's readiness, because only the parent holds loaded SDK
        // objects.
        if (parentAd != null) {
            return parentAd.isReady();
        }

        super.isReady();
        if (TextUtils.equals(adType, "interstitial")) {
            // For an interstitial, readiness comes from the SDK's own loaded flag rather than from
            // state.
            if (fbAd != null && fbAd.isAdLoaded()) {
                return true;
            }
            return false;
        }

        if (TextUtils.equals(adType, "native") || TextUtils.equals(adType, "native_template")) {
            // A native ad is ready while unused ads remain. Example: a unique count of 2 with
            // cursor 1 is ready; with cursor 2 it is not.
            if (nativeManager == null || nativeManager.getUniqueNativeAdCount() <= adCursor) {
                return false;
            }
            return true;
        }

        if (TextUtils.equals(adType, "banner")) {
            // Banner types rely on state, which onAdLoaded sets to "suc" through markLoaded.
            return TextUtils.equals(state, "suc");
        }

        if (TextUtils.equals(adType, "native_banner")) {
            return TextUtils.equals(state, "suc");
        }
        // An unrecognized adType is never ready.
        return false;
    }

    @Override
    public final Object getAd() {

        // Each branch below returns an object exactly when isReady would return true, and null
        // otherwise.
        if (parentAd != null) {
            return parentAd.getAd();
        }

        super.getAd();
        if (TextUtils.equals(adType, "interstitial")) {
            if (fbAd != null && fbAd.isAdLoaded()) {
                return fbAd;
            }
            return null;
        }

        if (TextUtils.equals(adType, "native") || TextUtils.equals(adType, "native_template")) {
            if (nativeManager == null || nativeManager.getUniqueNativeAdCount() <= adCursor) {
                return null;
            }
            // For native types the manager itself is returned; the render helpers pull single ads
            // from it with nextNativeAd.
            return nativeManager;
        }

        if (TextUtils.equals(adType, "banner")) {
            if (TextUtils.equals(state, "suc")) {
                return bannerAd;
            }
        }

        if (TextUtils.equals(adType, "native_banner")) {
            if (TextUtils.equals(state, "suc")) {
                return nativeBannerAd;
            }
        }
        return null;
    }


    @Override
    public final void destroy() {
        // destroy does nothing while pendingShow is set; onAdLoaded clears the flag once the load
        // completes.
        if (pendingShow) {
            return;
        }

        if (parentAd != null) {
            parentAd.destroy();
            return;
        }

        // Banner objects are destroyed whatever adType is, and state is reset to "none" so that
        // the next updateAd reloads.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
            state = "none";
        }

        if (bannerAd != null) {
            bannerAd.destroy();
            state = "none";
        }

        // The base call clears the listener before the type-specific cleanup below.
        super.destroy();
        if (TextUtils.equals(adType, "interstitial")) {
            if (fbAd != null) {
                fbAd.destroy();
                state = "none";
            }
            return;
        }
        // For native types the manager is kept. destroy only advances adCursor, marking one ad as
        // used, so isReady and updateAd look past the ad that was just shown.
        if (TextUtils.equals(adType, "native") || TextUtils.equals(adType, "native_template")) {
            adCursor++;
        }

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        AdLogger.log();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

        // After dismissal, the shown interstitial is destroyed. A destroyed object loads no more,
        // so updateAd builds and loads a new one, but only when ads are enabled.
        if (fbAd != null) {
            fbAd.destroy();
            state = "none";
            if (AdManager.adsEnabled) {
                updateAd(appContext);
            }
        }

        AdLogger.log();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // This callback is shared by interstitial, native banner and banner ads. The state becomes
        // "fail" for each of them. Dropping fbAd makes the next updateAd build a
        // new one.
        state = "fail";
        if (fbAd != null) {
            fbAd = null;
            AdLogger.log();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shared by the interstitial, native banner and banner loads; each one ends in state "suc"
        // with a fresh load time.
        markLoaded();
        // An interstitial requested before its load finished is shown now, and the flag is cleared
        // whether or not it is shown.
        if (pendingShow && fbAd != null && fbAd.isAdLoaded()) {
            fbAd.show();
        }
        pendingShow = false;
    }

    @Override
    public void onAdClicked(Ad ad) {
        // A click is reported to the listener through onAdReady.
        if (listener != null) {
            listener.onAdReady(this);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onAdsLoaded() {
        markLoaded();
    }

    @Override
    public void onAdError(AdError adError) {
        // On a manager failure the manager is dropped, so the next updateAd sees it missing and
        // reloads.
        AdLogger.log();
        state = "fail";
        nativeManager = null;
    }

    /**
     * Static and shared by all instances: -1 means not yet checked, 1 means the Facebook app is
     * installed and 0 means it is not.
     */
    private static int fbInstalled = -1;

    private boolean pendingShow = false;

    /**
     * Takes the next ad from the manager returned by getAd, fills the inflated layout with its
     * text, registers the click areas and adds the view to viewContainer. Nothing is added when no
     * unused ad remains.
     */
    static void bindNativeAd(final FacebookAd facebookAd, Context context, final ViewGroup viewContainer,
                             final View.OnClickListener onClickListener) {
        if (viewContainer == null) {return;}

        NativeAd nativeAd = null;
        Object ad = facebookAd.getAd();
        // getAd returns null when no ad is ready, so the instanceof check fails and nothing is
        // rendered.
        if (ad instanceof NativeAdsManager) {
            nativeAd = ((NativeAdsManager) ad).nextNativeAd();
        }

        if (nativeAd != null) {
            // The ad is detached from any earlier views before it is registered with the new
            // layout.
            nativeAd.unregisterView();
            final MixNativeAdView adView = (MixNativeAdView) LayoutInflater.from(context).inflate(R.layout.mix_fb_native_ad, viewContainer, false);
            adView.nativeAd = nativeAd;
            if (adView.nativeAd != null) {
                if (adView.nativeAd.isAdLoaded()) {
                    ViewGroup.LayoutParams layoutParams = adView.coverImage.getLayoutParams();
                    // The cover image is made half the screen width tall; for example, a width of
                    // 1080 px gives a height of 540 px.
                    layoutParams.height = adView.getContext().getResources().getDisplayMetrics().widthPixels / 2;

                    adView.adTitle.setText(adView.nativeAd.getAdvertiserName());
                    String adSummary = adView.nativeAd.getAdBodyText();
                    List<View> clickableViews = new ArrayList<>();
                    if (adView.adSummary != null && !TextUtils.isEmpty(adSummary)) {
                        // Newlines become spaces so that measureText measures the summary as a
                        // single line.
                        adSummary = adSummary.replace("\n", " ");
                        // The space available for one line is the screen width minus the summary
                        // padding dimension.
                        int maxWidth = (int) (adView.getResources().getDisplayMetrics().widthPixels - adView.getResources().getDimension(R.dimen.ad_summary_padding));
                        float textWidth = adView.adSummary.getPaint().measureText(adSummary);

                        // Split a summary that is too wide for one line into two text views.
                        if (textWidth > maxWidth) {
                            // The cut point scales the character count by the fraction that fits,
                            // minus one. Example: maxWidth 900, textWidth 1200 and 60 characters
                            // give 900/1200*60 = 45, then 44, so the first 44 characters go to
                            // adSummary1 and the rest to adSummary2.
                            int length = (int) ((float) maxWidth / textWidth * (float) adSummary.length()) - 1;
                            // The cut must fall inside the string; otherwise the whole summary
                            // stays in one view.
                            if (length >= 0 && length < adSummary.length()) {
                                adView.adSummary.setVisibility(View.GONE);
                                String summary1 = adSummary.substring(0, length);
                                if (adView.adSummary1 != null) {
                                    adView.adSummary1.setText(summary1);
                                }
                                String summary2 = adSummary.substring(length, adSummary.length());
                                if (adView.adSummary2 != null) {
                                    adView.adSummary2.setText(summary2);
                                }
                            } else {
                                adView.adSummary.setText(adSummary);
                            }
                        } else {
                            adView.adSummary.setText(adSummary);
                        }
                    }

                    if (!TextUtils.isEmpty(adView.nativeAd.getAdSocialContext())) {
                        adView.socialText.setText(adView.nativeAd.getAdSocialContext());
                        adView.socialText.setVisibility(View.VISIBLE);
                        // The social text is placed below the summary only when the summary was
                        // not hidden by the split.
                        if (adView.adSummary.getVisibility() == View.VISIBLE) {
                            ((RelativeLayout.LayoutParams) adView.socialText.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.fb_ad_summary_textview);
                        }
                    }
                    adView.actionCall.setText(adView.nativeAd.getAdCallToAction());
                    adView.actionCallSmall.setText(adView.nativeAd.getAdCallToAction());
                    adView.sponsoredView.setText(adView.nativeAd.getSponsoredTranslation());
                    adView.adParent.setVisibility(View.VISIBLE);
                    // The SDK's ad options view is added to the title's parent and aligned to the
                    // right.
                    AdOptionsView adOptionsView = new AdOptionsView(adView.getContext(), adView.nativeAd, null);
                    ViewGroup viewGroup = ((ViewGroup) adView.adTitle.getParent());
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.fb_ad_title);
                    viewGroup.addView(adOptionsView, layoutParams1);

                    clickableViews.add(adView.coverImage);
                    clickableViews.add(adView.detailIcon);

                    // When the setting limits clicks to the button, the cover and icon are
                    // removed, leaving only the two call-to-action views as clickable.
                    if (MixAdIntentService.isClickAreaOnlyButton(adView.getContext())) {
                        clickableViews.clear();
                    }

                    clickableViews.add(adView.actionCallSmall);
                    clickableViews.add(adView.actionCall);

                    adView.nativeAd.registerViewForInteraction(adView, adView.coverImage, adView.detailIcon, clickableViews);
                }

                // The 5 dp margin is converted to pixels; for example, a density of 3 gives 15 px
                // for the top and bottom margins.
                int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()));
                if (adView.adParent != null) {
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) adView.adParent.getLayoutParams();
                    params1.leftMargin = 0;
                    params1.rightMargin = 0;
                    params1.topMargin = margin;
                    params1.bottomMargin = margin;
                }

                viewContainer.addView(adView);

                // Events from the rendered ad go to an empty listener and are ignored.
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }
                });

                // The close button hides the ad view and detaches it from its parent, then
                // forwards the click to the caller's listener.
                View removeBtn = adView.findViewById(R.id.close);
                if (removeBtn != null) {
                    removeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adView.setVisibility(View.GONE);
                            ViewGroup parent = adView.getAdParent();
                            if (parent != null) {
                                parent.removeView(adView);
                            }
                            if (onClickListener != null) {
                                onClickListener.onClick(view);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Takes an ad from the same source as bindNativeAd but shows it through the SDK's 300-high
     * template view inside the recommend container, and moves the close button into that
     * container.
     */
    static void renderNativeTemplate(FacebookAd facebookAd, Context context, final ViewGroup viewContainer,
                                     final View.OnClickListener onClickListener) {
        if (viewContainer == null) {
            return;
        }


        NativeAd nativeAd = null;
        Object ad = facebookAd.getAd();
        if (ad instanceof NativeAdsManager) {
            nativeAd = ((NativeAdsManager) ad).nextNativeAd();
        }

        if (nativeAd != null) {
            nativeAd.unregisterView();
            View templateView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
            // The inflated layout is used only as a frame: its recommend container receives the
            // template view.
            final MixNativeAdView adView = (MixNativeAdView) LayoutInflater.from(context).inflate(R.layout.mix_fb_native_ad, viewContainer, false);
            View removeBtn = adView.findViewById(R.id.close);
            ViewGroup recommendView = (ViewGroup) adView.findViewById(R.id.fb_recommend_container);
            if (recommendView != null) {
                recommendView.removeAllViews();
                if (removeBtn != null) {
                    // A view can have only one parent in Android, so the close button is removed
                    // from its inflated place before it is added to the container.
                    if (removeBtn.getParent() != null) {
                        ((ViewGroup) removeBtn.getParent()).removeView(removeBtn);
                    }
                    recommendView.addView(removeBtn);
                }
                recommendView.setVisibility(View.VISIBLE);
                recommendView.addView(templateView);
                // The ad view is added to viewContainer only when the layout has a recommend
                // container.
                viewContainer.addView(adView);
            }

            if (removeBtn != null) {
                removeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adView.setVisibility(View.GONE);
                        ViewGroup parent = adView.getAdParent();
                        if (parent != null) {
                            parent.removeView(adView);
                        }
                        if (onClickListener != null) {
                            onClickListener.onClick(view);
                        }
                    }
                });
            }
        }
    }

    /**
     * Expects a native_banner ad. For that type getAd returns either a NativeBannerAd or null, and
     * with null nothing is rendered.
     */
    static void renderNativeBanner(FacebookAd facebookAd, Context context, final ViewGroup viewContainer,
                                   final View.OnClickListener onClickListener) {
        if (viewContainer == null) {
            return;
        }

        NativeBannerAd nativeBannerAd = (NativeBannerAd) facebookAd.getAd();
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            // The SDK renders the native banner as a 120-high template view.
            View templateView = NativeBannerAdView.render(context, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);

            final MixNativeAdView adView = (MixNativeAdView) LayoutInflater.from(context).inflate(R.layout.mix_fb_native_ad, viewContainer, false);
            View removeBtn = adView.findViewById(R.id.close);

            // Unlike the native template, the close button stays where the layout placed it.
            if (removeBtn != null) {
                removeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adView.setVisibility(View.GONE);
                        ViewGroup parent = adView.getAdParent();
                        if (parent != null) {
                            parent.removeView(adView);
                        }
                        if (onClickListener != null) {
                            onClickListener.onClick(view);
                        }
                    }
                });
            }

            ViewGroup recommendView = (ViewGroup) adView.findViewById(R.id.fb_recommend_container);
            if (recommendView != null) {
                recommendView.removeAllViews();
                recommendView.setVisibility(View.VISIBLE);
                recommendView.addView(templateView);
                // The ad view is added to viewContainer only when the layout has a recommend
                // container.
                viewContainer.addView(adView);
            }
        }
    }
}
