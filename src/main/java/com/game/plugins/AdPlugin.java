/*
 * Loads, stores and shows three kinds of full-screen AdMob ad plus named banners, and sends their
 * outcomes to JS through BridgeUtil.onResponse. Each load callback goes to onLoaded or onFailed,
 * and onLoaded stores the ad under its type in mLoadedAds. show takes the stored ad out, or, when
 * none is stored, marks the type in mWaitingShows and starts a load whose callback then shows it
 * or replies onAdFail. The singleton's maps are shared between these callbacks and the public
 * calls, and at most one ad per type is kept at a time. Banners live apart in mBanners, keyed by a
 * name from the load's JSON param.
 */
package com.game.plugins;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.game.common.utils.BridgeUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdMob ads, kept by their BridgeUtil type. Everything but the isLoaded and isAdInitialized
 * queries runs on the UI thread. A shown ad is used up; a show asked for before its ad has loaded
 * loads it and shows it once loaded, unless stopPlay cancels it first.
 */
public class AdPlugin {

    private static final String TAG = "AdPlugin";

    /**
     * The one shared instance; the static isLoaded queries read its map directly.
     */
    private static final AdPlugin sInstance = new AdPlugin();

    /**
     * Set only from the MobileAds initialization callback and never reset, so isAdInitialized
     * stays false until that callback has run.
     */
    private static volatile boolean sInitialized = false;

    /**
     * Type to the loaded, not yet shown ad; a later load of the same type replaces the earlier
     * entry, and show removes it. Concurrent so the static queries can read it from any thread.
     */
    private final Map<String, Object> mLoadedAds = new ConcurrentHashMap<>();
    /**
     * Types whose show came before their ad was loaded; being a set, two early shows of one type
     * produce one show. Removing the type is what lets onLoaded show the ad and onFailed reply
     * onAdFail.
     */
    private final Set<String> mWaitingShows = ConcurrentHashMap.newKeySet();
    /**
     * Banner views by placeName, filled by loadBanner and emptied only by removeAllBanner.
     */
    private final Map<String, AdView> mBanners = new HashMap<>();

    public static AdPlugin getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        MobileAds.initialize(activity, status -> {
            Log.d(TAG, "init---- done");
            sInitialized = true;
        });
    }

    public static boolean isAdInitialized() {
        return sInitialized;
    }

    /**
     * Each isLoaded query is true from a successful load of its type until the next show of that
     * type takes the ad out.
     */
    public static boolean isLoadedRewardVideo() {
        return sInstance.mLoadedAds.containsKey(BridgeUtil.ADS_TYPE_REWARD);
    }

    public static boolean isLoadedRewardInterstitial() {
        return sInstance.mLoadedAds.containsKey(BridgeUtil.ADS_TYPE_REWARD_INTERSTITIAL);
    }

    public static boolean isLoadedGeneralInterstitial() {
        return sInstance.mLoadedAds.containsKey(BridgeUtil.ADS_TYPE_GENERAL_INTERSTITIAL);
    }

    /**
     * Each load method keeps placeId in its callback, so onLoaded can show, or onFailed report,
     * with the same unit id that was asked for.
     */
    public void preloadRewardedAd(String placeId) {
        RewardedAd.load(activity(), placeId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                onLoaded(BridgeUtil.ADS_TYPE_REWARD, placeId, ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                onFailed(BridgeUtil.ADS_TYPE_REWARD, placeId, error);
            }
        });
    }

    public void loadInterstitialAd(String placeId) {
        RewardedInterstitialAd.load(activity(), placeId, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd ad) {
                onLoaded(BridgeUtil.ADS_TYPE_REWARD_INTERSTITIAL, placeId, ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                onFailed(BridgeUtil.ADS_TYPE_REWARD_INTERSTITIAL, placeId, error);
            }
        });
    }

    public void loadGeneralInterstitialAd(String placeId) {
        InterstitialAd.load(activity(), placeId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                onLoaded(BridgeUtil.ADS_TYPE_GENERAL_INTERSTITIAL, placeId, ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                onFailed(BridgeUtil.ADS_TYPE_GENERAL_INTERSTITIAL, placeId, error);
            }
        });
    }

    /**
     * The three show methods differ only in the type key, which also picks the load used when
     * nothing is stored yet.
     */
    public void showRewardedAd(String placeId) {
        show(BridgeUtil.ADS_TYPE_REWARD, placeId);
    }

    public void showInterstitialAd(String placeId) {
        show(BridgeUtil.ADS_TYPE_REWARD_INTERSTITIAL, placeId);
    }

    public void showGeneralInterstitialAd(String placeId) {
        show(BridgeUtil.ADS_TYPE_GENERAL_INTERSTITIAL, placeId);
    }

    /**
     * Cancels every show that waits for its ad to load.
     */
    public void stopPlay() {
        // Only the waiting marks go; loads already running still finish and store their ad, so a
        // later show plays it at once.
        mWaitingShows.clear();
    }

    /**
     * The banner is kept under the param's "placeName", added at the bottom centre and hidden
     * until it is shown.
     */
    public void loadBanner(String placeId, String param) throws JSONException {
        // The param is parsed first, so malformed JSON throws before any view is made or added.
        String placeName = new JSONObject(param).optString("placeName");
        AdView adView = new AdView(activity());
        adView.setAdUnitId(placeId);
        adView.setAdSize(AdSize.BANNER);
        // Hidden from the start; only showBannerByName makes it visible.
        adView.setVisibility(View.GONE);
        activity().addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The load result is not listened for; visibility is driven by name alone.
        adView.loadAd(new AdRequest.Builder().build());
        mBanners.put(placeName, adView);
    }

    public void showBannerByName(String placeName) {
        setBannerVisibility(placeName, View.VISIBLE);
    }

    public void hideBannerByName(String placeName) {
        setBannerVisibility(placeName, View.GONE);
    }

    public void removeAllBanner() {
        // Each banner is detached from its parent and destroyed before the map is cleared, so
        // later show or hide calls by name find nothing and do nothing.
        for (AdView adView : mBanners.values()) {
            ((ViewGroup) adView.getParent()).removeView(adView);
            adView.destroy();
        }
        mBanners.clear();
    }

    private void setBannerVisibility(String placeName, int visibility) {
        AdView adView = mBanners.get(placeName);
        // Unknown names are ignored, so showing or hiding before loadBanner has no effect.
        if (adView != null) {
            adView.setVisibility(visibility);
        }
    }

    private void onLoaded(String type, String placeId, Object ad) {
        Log.d(TAG, "loaded " + type + ", " + placeId);
        // Stored before the waiting check, so the show below finds the ad and takes it out again
        // straight away.
        mLoadedAds.put(type, ad);
        // remove is true only if a show was waiting; it both cancels the wait and decides to show,
        // so a stopPlay before this point leaves the ad stored for later.
        if (mWaitingShows.remove(type)) {
            show(type, placeId);
        }
    }

    private void onFailed(String type, String placeId, LoadAdError error) {
        Log.e(TAG, "load failed " + type + ", " + placeId + ": " + error.getMessage());
        // Without a waiting show a failed preload only logs; JS hears onAdFail only when it had
        // asked to show.
        if (mWaitingShows.remove(type)) {
            reply("onAdFail", type, placeId);
        }
    }

    private void show(String type, String placeId) {
        // The ad leaves the map before it plays, so each loaded ad is shown at most once and the
        // isLoaded query for its type turns false right away.
        Object ad = mLoadedAds.remove(type);
        if (ad == null) {
            Log.d(TAG, "show waits for the load " + type + ", " + placeId);
            // The mark is set before the load starts, so it is in place whenever the load callback
            // runs.
            mWaitingShows.add(type);
            if (type.equals(BridgeUtil.ADS_TYPE_REWARD)) {
                preloadRewardedAd(placeId);
            } else if (type.equals(BridgeUtil.ADS_TYPE_REWARD_INTERSTITIAL)) {
                loadInterstitialAd(placeId);
            } else {
                loadGeneralInterstitialAd(placeId);
            }
            return;
        }

        // One close callback and one reward listener per show; both reply with this show's type
        // and placeId.
        FullScreenContentCallback callback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                reply("onAdClose", type, placeId);
            }
        };
        OnUserEarnedRewardListener rewardListener = rewardItem -> reply("onAdReward", type, placeId);
        // The ad's runtime class picks the cast; only the two rewarded kinds get the reward
        // listener, so a general interstitial sends onAdClose alone.
        if (ad instanceof RewardedAd) {
            ((RewardedAd) ad).setFullScreenContentCallback(callback);
            ((RewardedAd) ad).show(activity(), rewardListener);
        } else if (ad instanceof RewardedInterstitialAd) {
            ((RewardedInterstitialAd) ad).setFullScreenContentCallback(callback);
            ((RewardedInterstitialAd) ad).show(activity(), rewardListener);
        } else {
            ((InterstitialAd) ad).setFullScreenContentCallback(callback);
            ((InterstitialAd) ad).show(activity());
        }
    }

    private static void reply(String funcName, String type, String placeId) {
        // TreeMap keeps keys sorted, so the reply JSON lists funcName, placeId, type in that
        // order, as the tests expect in the logged string.
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("funcName", funcName);
        params.put("type", type);
        params.put("placeId", placeId);
        BridgeUtil.onResponse(params);
    }

    private static Activity activity() {
        // Casts whatever SDKWrapper holds; AppActivity stores itself there in onCreate, so these
        // calls need that to have run.
        return (Activity) SDKWrapper.getInstance().getContext();
    }
}
