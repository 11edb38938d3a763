/*
 * Reads a JSON ad-mix configuration, turns each entry into a BaseAd grouped by place name and by
 * placement id, and later shows a ready ad for a place through either the Facebook Audience
 * Network or the AdMob SDK. The singleton constructor initializes Audience Network, asks
 * MixAdIntentService to fetch the configuration if due, and parses whatever configuration is
 * already stored. preloadAds triggers loading for a place's ads and hasAd reports whether any of
 * them is ready. showAd uses pickAd to choose the first ready ad after a shuffle that favours the
 * priority source, then hands it to showAdUnit for "fb" or renderAd for "admob".
 */
package com.garnolia.ad;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garnolia.ad.service.MixAdIntentService;
import com.garnolia.ad.view.MixNativeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    public static boolean adsEnabled = true;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed manager.
     */
    private static volatile AdManager instance;

    /**
     * Ads for each place name, in config order until pickAd shuffles and sorts the list in place,
     * which changes the order later callers see.
     */
    private HashMap<String, ArrayList<BaseAd>> adsByPlace = new HashMap<>();
    /**
     * Holds only the first ad created for each placement id; later ads with the same id are linked
     * to it as their parent instead of replacing it.
     */
    private HashMap<String, BaseAd> adsByPid = new HashMap<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so the
     * first getInstance call must come from a thread that has one.
     */
    private Handler handler;
    /**
     * "0" means no source is preferred; any other value is compared with each ad's source so that
     * matching ads are sorted to the front in pickAd.
     */
    String prioritySource = "0";

    /**
     * Set from ad_cache_f in loadConfig; when false, preloadAds does nothing and hasAd always
     * answers true.
     */
    private boolean cacheEnabled = true;

    // uses a built-in test configuration instead of the fetched one
    public static boolean testMode = false;


    private AdManager(Context context) {
        // Skips initialization when running inside Audience Network's own ads process.
        if (!AudienceNetworkAds.isInAdsProcess(context)) {
            AudienceNetworkAds.initialize(context);
        }
        // Any failure to start the config fetch is swallowed so the manager is still built, using
        // whatever config is already stored.
        try {
            MixAdIntentService.startFetchIfDue(context);
        }catch (Exception e){

        }
        handler = new Handler();

        // A JSONException here leaves the maps empty, and preloadAds retries loadConfig whenever
        // it finds adsByPlace empty.
        if (adsByPlace.size() == 0) {
            try {
                loadConfig(context);
            } catch (JSONException ignored) {
            }
        }


    }


    /**
     * Only the context from the first call is used, to build the instance; the context from any
     * later call is ignored.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Adds to the existing maps rather than replacing them, so callers only invoke it while
     * adsByPlace is empty.
     */
    private void loadConfig(Context context) throws JSONException {
        String adConfig = MixAdIntentService.getAdMixConfig(context);

        if(testMode){
            adConfig = "{\n" +
                    "    \"ad_g_appid\":0,\n" +
                    "    \"ad_priority_source\":fb,\n" +
                    "    \"ad_cache_f\":1,\n" +
                    "    \"ads\":[\n" +
                    "      { \n" +
                    "        \"ad_place\":banner,\n" +
                    "        \"ad_pid\":\"ca-app-pub-3940256099942544/6300978111\",\n" +
                    "        \"ad_source\":admob,\n" +
                    "        \"ad_type\":banner},\n" +
                    "      ]\n" +
                    "    }";
        }
        if (!TextUtils.isEmpty(adConfig)) {
            JSONObject configObj = new JSONObject(adConfig);
            // The stored app id uses "_" where AdMob expects "~", so "A_B" becomes "A~B"; a
            // missing key yields "0", which skips AdMob initialization.
            String appId = configObj.optString("ad_g_appid", "0");
            appId = appId.replace("_", "~");
            if (!TextUtils.isEmpty(appId) && !TextUtils.equals(appId, "0")) {
                try {
                    // Exceptions and Errors thrown by AdMob initialization are swallowed so the ad
                    // entries are still parsed.
                    MobileAds.initialize(context,appId);
                }catch (Exception | Error ignored){

                }
            }else if(testMode){
                MobileAds.initialize(context,"ca-app-pub-3940256099942544~3347511713");
            }
            // optString returns an empty string when the key is missing.
            prioritySource = configObj.optString("ad_priority_source");
            // A missing or non-numeric ad_cache_f reads as 0, which disables caching.
            int cache = configObj.optInt("ad_cache_f");
            cacheEnabled = cache > 0;
            // The array is read as a string and parsed again; a missing "ads" key gives an empty
            // string, and the JSONArray constructor then throws a JSONException after the priority
            // and cache settings have already been stored.
            String ads = configObj.optString("ads");
            JSONArray adArr = new JSONArray(ads);
            for (int i = 0; i < adArr.length(); i++) {
                JSONObject adObj = adArr.optJSONObject(i);
                if (adObj != null) {
                    String adPlace = adObj.optString("ad_place");
                    String adSource = adObj.optString("ad_source");
                    String adType = adObj.optString("ad_type");
                    String adPid = adObj.optString("ad_pid");
                    // AdMob unit ids are stored with "_" in place of "/", so "X_Y" becomes "X/Y";
                    // ids for other sources are kept unchanged.
                    if(TextUtils.equals(adSource, "admob")){
                        adPid = adPid.replace("_", "/");
                    }
                    BaseAd.AdConfig config = new BaseAd.AdConfig();
                    config.source = adSource;
                    config.placementId = adPid;
                    config.place = adPlace;
                    config.adType = adType;
                    // Entries for which createAd returns null are skipped and never reach either
                    // map.
                    BaseAd baseAd = config.createAd();
                    if (baseAd != null) {
                        // Example: if places "home" and "exit" both use placement id P, the "home"
                        // ad is registered under P and the "exit" ad gets it as its parent, yet
                        // both are still added to their own place lists.
                        BaseAd parentAd = adsByPid.get(baseAd.placementId);
                        if (parentAd != null) {
                            baseAd.setParentAd(parentAd);
                        } else {
                            adsByPid.put(baseAd.placementId, baseAd);
                        }
                        ArrayList<BaseAd> arr = adsByPlace.get(adPlace);
                        if (arr == null) {
                            arr = new ArrayList<>();
                            adsByPlace.put(adPlace, arr);
                        }
                        arr.add(baseAd);
                    }
                }
            }
        }
    }

    /**
     * Parses the config first if nothing has been loaded yet, then starts loading every ad of the
     * given place; an unknown place does nothing.
     */
    public final void preloadAds(Context context, String place) {
        if (adsByPlace.size() == 0) {
            try {
                loadConfig(context);
            } catch (JSONException ignored) {
            }
        }
        if (!cacheEnabled) {
            //no ad unit cache will be allowed, no pre-fetching
            return;
        }
        ArrayList<BaseAd> ads = adsByPlace.get(place);

        if (ads != null) {
            for (BaseAd ad : ads) {
                ad.updateAd(context);
            }
        }
    }

    /**
     * Searches every place in HashMap order, which is unspecified, for the first AdMobAd of type
     * "reward". It replaces that ad's listener, starts loading it and returns it, or returns null
     * when no such ad exists.
     */
    public final BaseAd loadRewardAd(Context context, RewardedVideoAdListener rewardListener) {
        for (ArrayList<BaseAd> ads : adsByPlace.values()) {
            if (ads != null && ads.size() > 0) {
                for (BaseAd baseAd : ads) {
                    if (TextUtils.equals("reward", baseAd.getAdType()) && baseAd instanceof AdMobAd) {
                        ((AdMobAd) baseAd).rewardListener = rewardListener;
                        baseAd.updateAd(context);
                        return baseAd;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first ready ad of the place in the new order, or null when the place is unknown,
     * empty or has no ready ad.
     */
    private BaseAd pickAd(String place) {
        String source = null;
        if (TextUtils.isEmpty(source)) {
            //all ad sources are acceptable
            ArrayList<BaseAd> ads = adsByPlace.get(place);
            if (ads != null && ads.size() > 0) {
                if (ads.size() > 1) {
                    // The shuffle spreads traffic among equal candidates; because Collections.sort
                    // is stable, the sort keeps that random order inside each group. Example: with
                    // prioritySource "fb" and ads [admob1, fb1, admob2, fb2], both fb ads end up
                    // first in random order, followed by both admob ads.
                    Collections.shuffle(ads);
                    if (!TextUtils.equals(prioritySource, "0")) {
                        Collections.sort(ads, new Comparator() {
                            public final int compare(Object o1, Object o2) {
                                BaseAd ad1 = (BaseAd) o1;
                                BaseAd ad2 = (BaseAd) o2;

                                return TextUtils.equals(ad1.source, ad2.source) ? 0 : (TextUtils.equals(ad1.source, prioritySource) ? -1 : 1);
                            }
                        });
                    }
                }

                for (int i = 0; i < ads.size(); i++) {
                    BaseAd ad = ads.get(i);
                    if (ad.isReady()) {
                        return ad;
                    }
                }
            }

        } else {
            //only specific source
            ArrayList<BaseAd> ads = adsByPlace.get(place);
            if (ads != null && ads.size() > 0) {
                if (ads.size() > 1) {
                    Collections.shuffle(ads);
                    if (!TextUtils.equals(prioritySource, "0")) {
                        Collections.sort(ads, new Comparator() {
                            public final int compare(Object o1, Object o2) {
                                BaseAd ad1 = (BaseAd) o1;
                                BaseAd ad2 = (BaseAd) o2;

                                return TextUtils.equals(ad1.source, ad2.source) ? 0 : (TextUtils.equals(ad1.source, prioritySource) ? -1 : 1);
                            }
                        });
                    }
                }

                for (int i = 0; i < ads.size(); i++) {
                    BaseAd ad = ads.get(i);
                    if (TextUtils.equals(ad.source, source) && ad.isReady()) {
                        return ad;
                    }
                }
            }

        }
        return null;
    }


    /**
     * When caching is disabled nothing is preloaded, so readiness cannot be checked and true is
     * returned to let showAd try anyway.
     */
    public final boolean hasAd(String place) {
        if (!cacheEnabled) {
            return true;
        }
        ArrayList<BaseAd> ads = adsByPlace.get(place);
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                BaseAd ad = ads.get(i);
                if (ad.isReady()) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Returns the picked ad even when its source is neither "fb" nor "admob" and nothing was
     * shown; returns null when no ad was ready.
     */
    public final BaseAd showAd(Context context, String adPlace, ViewGroup container) {
        BaseAd baseAd = pickAd(adPlace);
        if (baseAd != null) {
            switch (baseAd.source) {
                case "fb":
                    showAdUnit(baseAd, context, container, null);
                    break;
                case "admob":
                    renderAd(baseAd, context, container, null);
                    break;
            }
        }
        return baseAd;
    }

    /**
     * Same as the other showAd, but passes the listener on to the close control of native and
     * banner layouts.
     */
    public final BaseAd showAd(Context context, String adPlace, ViewGroup container,final View.OnClickListener listener) {
        BaseAd baseAd = pickAd(adPlace);
        if (baseAd != null) {
            switch (baseAd.source) {
                case "fb":
                    showAdUnit(baseAd, context, container, listener);
                    break;
                case "admob":
                    renderAd(baseAd, context, container, listener);
                    break;
            }
        }
        return baseAd;
    }

    /**
     * Shows a Facebook ad according to adType; the three native variants assume the ad is a
     * FacebookAd and delegate to its static helpers.
     */
    private static void showAdUnit(BaseAd baseAd, Context context, ViewGroup container, final View.OnClickListener onclickCloseListener) {
        if (TextUtils.equals("interstitial", baseAd.adType)) {
            Object ad = baseAd.getAd();
            if (ad instanceof InterstitialAd) {
                ((InterstitialAd) ad).show();
            }
        } else if (TextUtils.equals("native", baseAd.adType)) {
            FacebookAd.bindNativeAd((FacebookAd) baseAd, context, container, onclickCloseListener);
        } else if (TextUtils.equals("native_template", baseAd.adType)) {
            FacebookAd.renderNativeTemplate((FacebookAd) baseAd, context, container, onclickCloseListener);
        } else if (TextUtils.equals("native_banner", baseAd.adType)) {
            FacebookAd.renderNativeBanner((FacebookAd) baseAd, context, container, onclickCloseListener);
        } else if (TextUtils.equals("banner", baseAd.adType)) {
            Object ad = baseAd.getAd();
            if (ad instanceof AdView) {
                AdView adView = (AdView) ad;
                // A View can have only one parent, so the banner is detached from any earlier
                // container before it is added here; addView would throw otherwise.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                container.addView(adView);
            }
        }
    }

    /**
     * Shows an AdMob ad: interstitials are shown directly, while native and banner ads are
     * inflated into the container.
     */
    private void renderAd(BaseAd baseAd, Context context, ViewGroup container,final View.OnClickListener onClickCloseListener) {
        switch (baseAd.adType) {
            case "interstitial":
                ((com.google.android.gms.ads.InterstitialAd) baseAd.getAd()).show();
                break;
            case "native":
                UnifiedNativeAdView unifiedNativeAdView = AdMobAd.inflateNativeAd(context, container, (UnifiedNativeAd) baseAd.getAd());

                if (unifiedNativeAdView != null) {
                    // An ad view that is already attached is left as it is, so repeated calls do
                    // not add it twice.
                    if (unifiedNativeAdView.getParent() == null) {
                        container.addView(unifiedNativeAdView);
                        View closeView = unifiedNativeAdView.findViewById(R.id.close);
                        if(closeView != null) {
                            // INVISIBLE rather than GONE keeps the close control's space in the
                            // layout when no listener is given.
                            closeView.setVisibility(onClickCloseListener != null ? View.VISIBLE : View.INVISIBLE);
                            closeView.setOnClickListener(new View.OnClickListener() {
                                public final void onClick(View view) {
                                    if (null != onClickCloseListener) {
                                        onClickCloseListener.onClick(view);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            case "banner":
                com.google.android.gms.ads.AdView adView1 = (com.google.android.gms.ads.AdView) baseAd.getAd();
                // Nothing is shown if the banner is missing, is still attached elsewhere, or there
                // is no container.
                if (adView1 != null && adView1.getParent() == null && (container != null)) {
                    if (context.getPackageName().equals("com.phont.zxl")) {
                        // The AdMob banner is wrapped in the mix_fb_native_ad layout, whose
                        // fb_recommend_container receives the close control and then the banner.
                        MixNativeAdView adView = (MixNativeAdView) LayoutInflater.from(context).inflate(R.layout.mix_fb_native_ad, container, false);
                        View closeView = adView.findViewById(R.id.close);
                        ViewGroup mAdViewLayout = adView.findViewById(R.id.fb_recommend_container);
                        if (mAdViewLayout != null) {
                            // Clears the inflated container, then moves the close control into it
                            // from its place elsewhere in the layout, so the close control comes
                            // before the banner.
                            mAdViewLayout.removeAllViews();
                            if(closeView != null) {
                                if (closeView.getParent() != null) {
                                    ((ViewGroup) closeView.getParent()).removeView(closeView);
                                }
                                mAdViewLayout.addView(closeView);
                                closeView.setOnClickListener(new View.OnClickListener() {
                                    public final void onClick(View view) {
                                        if (null != onClickCloseListener) {
                                            onClickCloseListener.onClick(view);
                                        }
                                    }
                                });
                            }
                            mAdViewLayout.setVisibility(View.VISIBLE);
                            mAdViewLayout.addView(adView1);
                            // The wrapper joins the container only when the layout has
                            // fb_recommend_container; otherwise the banner stays unattached.
                            container.addView(adView);
                        }
                    }else {
                        // Same wrapping steps as above: clear fb_recommend_container, move the
                        // close control into it, wire the click to the optional listener, then add
                        // the banner.
                        MixNativeAdView adView = (MixNativeAdView) LayoutInflater.from(context).inflate(R.layout.mix_fb_native_ad, container, false);
                        View closeView = adView.findViewById(R.id.close);
                        ViewGroup mAdViewLayout = adView.findViewById(R.id.fb_recommend_container);
                        if (mAdViewLayout != null) {
                            mAdViewLayout.removeAllViews();
                            if(closeView != null) {
                                if (closeView.getParent() != null) {
                                    ((ViewGroup) closeView.getParent()).removeView(closeView);
                                }
                                mAdViewLayout.addView(closeView);
                                closeView.setOnClickListener(new View.OnClickListener() {
                                    public final void onClick(View view) {
                                        if (null != onClickCloseListener) {
                                            onClickCloseListener.onClick(view);
                                        }
                                    }
                                });
                            }
                            mAdViewLayout.setVisibility(View.VISIBLE);
                            mAdViewLayout.addView(adView1);
                            // Added only when fb_recommend_container exists, as in the branch
                            // above.
                            container.addView(adView);
                        }
                    }
                }
                break;
        }
    }

}
