/*
 * Static entry points through which the Cocos2d-x JavaScript side reaches Android ads, push
 * tokens, sharing, consent reset and Firebase Analytics and Crashlytics reporting, plus the path
 * back into JavaScript. Most methods take the activity from SDKWrapper's context, cast it, and
 * post their work with runOnUiThread, so they return before that work runs and hand no result
 * back. isAdInitialized, isPreloadCommonAd and getPushId instead answer at once on the calling
 * thread. Ad calls carry an sdk name and a type string matched against the constants below, and
 * only "admob" reaches AdPlugin. Results bound for JavaScript go through onResponse or callJs,
 * which evaluate script on the GL thread.
 */
package com.game.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.game.plugins.AdPlugin;
import com.game.plugins.FCMPlugin;
import com.game.plugins.SharePlugin;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.TreeMap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeUtil {

    private static final String TAG = "BridgeUtil";

    /**
     * The only sdk name acted on: isAdInitialized reports any other name as initialized,
     * setBannerVisible ignores it, and preloadCommonAd and showCommonAd log it as an error.
     */
    public static final String SDK_ADMOB = "admob";

    /**
     * Values compared case-sensitively with the "type" field of preload and show requests and with
     * the typeStr of isPreloadCommonAd, so the JavaScript side must send exactly these strings;
     * "banner" is acted on only by preloadCommonAd.
     */
    public static final String ADS_TYPE_GENERAL_BANNER = "banner";
    public static final String ADS_TYPE_GENERAL_INTERSTITIAL = "general_interstitial";
    public static final String ADS_TYPE_REWARD_INTERSTITIAL = "interstitial";
    public static final String ADS_TYPE_REWARD = "vedio";

    /**
     * Answers synchronously on the calling thread. Only the admob sdk is actually checked; every
     * other name yields true, so only admob readiness can ever report false. A null type throws
     * NullPointerException.
     */
    public static boolean isAdInitialized( String type )
    {
        Log.d(TAG, "isAdInitialized---- 1");
        if (type.equals(SDK_ADMOB)) {
            return AdPlugin.isAdInitialized();
        }

        return true;
    }

    /**
     * Mutates the caller's map, overwriting any existing "className" entry, then serializes it to
     * JSON and sends it to NativeBridge.callResp through callJs. Example: {"code":1} goes out with
     * className=NativeBridge added.
     */
    public static void onResponse( TreeMap<String, Object> params )
    {
        params.put("className", "NativeBridge");

        callJs(new JsonUtil(params).toString());
    }


    /**
     * An empty string means no token yet: registration is started and "" is returned at once. This
     * method never delivers the token later on its own, so the caller has to ask again.
     */
    public static String getPushId()
    {
        String pushId = FCMPlugin.getInstance().getToken();
        if( pushId == null || pushId.equals("") ){
            FCMPlugin.getInstance().register( true );
            return "";
        }

        return pushId;
    }

    public static void resetUmpState( )
    {
        // Casts to AppActivity rather than Cocos2dxActivity because resetUmpState is declared
        // there; any other context type throws ClassCastException here, on the calling thread,
        // before anything is posted.
        AppActivity activity = (AppActivity) SDKWrapper.getInstance().getContext();
        Log.d(TAG, "resetUmpState---- 1");
        activity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "resetUmpState---- 2");
                    activity.resetUmpState();
                }
            }
        );
    }

    /**
     * The stop request is posted to the UI thread and this method returns before playback has
     * stopped.
     */
    public static void stopAd()
    {
        ((Cocos2dxActivity) SDKWrapper.getInstance().getContext() ).runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "stopAd ----" );
                    AdPlugin.getInstance().stopPlay();
                }
            }
        );
    }

    /**
     * Appends one line to the Crashlytics log on the UI thread, so the line can land after later
     * work from the calling thread.
     */
    public static void reportLog( String log )
    {
        ((Cocos2dxActivity) SDKWrapper.getInstance().getContext() ).runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "reportLog log = " + log );
                    FirebaseCrashlytics.getInstance().log( log );
                }
            }
        );
    }

    /**
     * Expects {"keys":[...],"values":[...]} paired by index, e.g. keys ["lvl","mode"] with values
     * ["3","hard"] sets lvl=3 and mode=hard. An index missing from values sets "". Unparseable
     * JSON, or JSON without both arrays, is logged and sets nothing.
     */
    public static void reportCustom( String extJson )
    {
        ((Cocos2dxActivity) SDKWrapper.getInstance().getContext() ).runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "reportCustom extjson = " + extJson );
                    try{
                        JSONObject jsonObject = new JSONObject(extJson);
                        JSONArray jsonKeys   = jsonObject.getJSONArray("keys");
                        JSONArray jsonValues = jsonObject.getJSONArray("values");
                        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();

                        // The loop is driven by the length of keys, so entries in values past that
                        // length are ignored.
                        for (int i = 0; i < jsonKeys.length(); i++){
                            firebaseCrashlytics.setCustomKey( jsonKeys.optString( i ), jsonValues.optString( i ) );
                        }

                    } catch (JSONException e) {
                        Log.e(TAG, "reportCustom---- JSONException!");
                        e.printStackTrace();
                    }
                }
            }
        );
    }

    /**
     * The null-or-empty check runs inside the posted runnable, after logging. A valid id is set in
     * both Analytics and Crashlytics so events and crash reports carry the same user.
     */
    public static void reportUserId( String userId )
    {
        ((Cocos2dxActivity) SDKWrapper.getInstance().getContext() ).runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "reportUserId uId = " + userId );
                    if (userId == null || "".equals(userId)) {
                        return ;
                    }
                    FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext()).setUserId( userId );
                    FirebaseCrashlytics.getInstance().setUserId( userId );
                }
            }
        );
    }

    /**
     * Logs one Analytics event named itemName with a single string parameter. Example:
     * ("level_end", "result", "win") logs level_end with result=win. If any of the three arguments
     * is null or empty, the event is dropped without an error.
     */
    public static void reportCustomEvent( String itemName, String key, String value )
    {
        ((Cocos2dxActivity) SDKWrapper.getInstance().getContext() ).runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "reportCustomEvent key = " + itemName + " msgKey = " + key + " msg = " + value );
                    if (itemName == null || "".equals(itemName) ||
                        value == null || "".equals(value) ||
                        key == null || "".equals(key) ) {
                        return ;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString( key, value );
                    FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext()).logEvent( itemName, bundle);
                }
            }
        );
    }


    /**
     * Removes every banner regardless of sdk or place name, unlike setBannerVisible, which acts on
     * one named banner.
     */
    public static void hideBannerAd()
    {
        ((Cocos2dxActivity) SDKWrapper.getInstance().getContext()).runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "hideBannerAd---- 2");
                    AdPlugin.getInstance().removeAllBanner();
                }
            }
        );
    }

    /**
     * The share JSON is passed unparsed to SharePlugin; its format and any errors are
     * SharePlugin's concern.
     */
    public static void shareBySystem( String sharejson )
    {
        Context context = SDKWrapper.getInstance().getContext();
        Log.d(TAG, "shareBySystem---- 1");
        ((Cocos2dxActivity) context).runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "shareBySystem---- 2");
                    SharePlugin.getInstance().shareBySystem(sharejson);
                }
            }
        );
    }


    /**
     * Same as shareBySystem, with a second JSON string for the third-party target passed through
     * unchanged.
     */
    public static void shareByThird( String sharejson, String thirdJson )
    {
        Context context = SDKWrapper.getInstance().getContext();
        Log.d(TAG, "shareByThird---- 1");
        ((Cocos2dxActivity) context).runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "shareByThird---- 2");
                    SharePlugin.getInstance().shareByThird(sharejson, thirdJson);
                }
            }
        );
    }

    /**
     * Same posting pattern as shareBySystem, routed to SharePlugin's SMS share.
     */
    public static void shareBySms( String sharejson )
    {
        Context context = SDKWrapper.getInstance().getContext();
        Log.d(TAG, "shareBySms---- 1");
        ((Cocos2dxActivity) context).runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "shareBySms---- 2");
                    SharePlugin.getInstance().shareBySms(sharejson);
                }
            }
        );
    }

    /**
     * visible=true calls showBannerByName and false calls hideBannerByName, both only for admob;
     * other sdk names are logged and do nothing. sdk is read inside the runnable, so a null sdk
     * throws on the UI thread rather than at the call.
     */
    public static void setBannerVisible(String sdk, String placeName, boolean visible )
    {
        Context context = SDKWrapper.getInstance().getContext();
        Log.d(TAG, "setBannerVisible---- 1, " + placeName);
        ((Cocos2dxActivity) context).runOnUiThread(
        new Runnable() {
            @Override
            public void run() {
                if( visible ) {
                    Log.d(TAG, "setBannerVisible---- show, " + placeName);

                    if( sdk.equals(SDK_ADMOB) ) {
                        AdPlugin.getInstance().showBannerByName( placeName );
                    }
                }
                else {
                    Log.d(TAG, "setBannerVisible---- hide, " + placeName);

                    if( sdk.equals(SDK_ADMOB) ) {
                        AdPlugin.getInstance().hideBannerByName( placeName );
                    }
                }
                
            }
        });
    }

    /**
     * Returns 1 or 0 instead of a boolean. Example: ("admob", "vedio") gives 1 only while a reward
     * video is loaded. The banner type, unknown types and non-admob sdks all give 0. The check
     * runs synchronously on the calling thread.
     */
    public static int isPreloadCommonAd( String sdkType, String typeStr )
    {
        Log.d(TAG, "isPreloadCommonAd---- 1");

        int preloaded = 0;
        if( sdkType.equals(SDK_ADMOB) ) {
            if( typeStr.equals(ADS_TYPE_REWARD) ){
                preloaded = AdPlugin.isLoadedRewardVideo() ? 1 : 0;
            }
            else if( typeStr.equals(ADS_TYPE_REWARD_INTERSTITIAL) ){
                preloaded = AdPlugin.isLoadedRewardInterstitial() ? 1 : 0;
            }
            else if( typeStr.equals(ADS_TYPE_GENERAL_INTERSTITIAL) ){
                preloaded = AdPlugin.isLoadedGeneralInterstitial() ? 1 : 0;
            }
        }

        Log.d(TAG, "isPreloadCommonAd---- 2, result:" + preloaded );
        return preloaded;
    }

    /**
     * param is JSON such as {"sdk":"admob","type":"interstitial","placeId":"p1"}. optString turns
     * a missing field into "", so an absent sdk or type falls through to an error log rather than
     * throwing. Parsing happens on the UI thread, and malformed JSON is logged there.
     */
    public static void preloadCommonAd( String param )
    {
        Context context = SDKWrapper.getInstance().getContext();
        Log.d(TAG, "preloadCommonAd---- 1");

        ((Cocos2dxActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "preloadCommonAd---- 2");
                try{
                    JSONObject jsonObject = new JSONObject(param);
                    String     sdkType    = jsonObject.optString("sdk");
                    String     typeStr    = jsonObject.optString("type");
                    String     placeId    = jsonObject.optString("placeId");

                    if( sdkType.equals(SDK_ADMOB) ) {
                        Log.d(TAG, "preloadCommonAd---- SDK_ADMOB");
                        if( typeStr.equals(ADS_TYPE_REWARD) ){
                            Log.d(TAG, "preloadCommonAd---- preloadRewardedAd");
                            AdPlugin.getInstance().preloadRewardedAd( placeId );
                        }
                        else if( typeStr.equals(ADS_TYPE_REWARD_INTERSTITIAL) ){
                            Log.d(TAG, "preloadCommonAd---- loadInterstitialAd");
                            AdPlugin.getInstance().loadInterstitialAd( placeId );
                        }
                        else if( typeStr.equals(ADS_TYPE_GENERAL_INTERSTITIAL) ){
                            Log.d(TAG, "preloadCommonAd---- loadGeneralInterstitialAd");
                            AdPlugin.getInstance().loadGeneralInterstitialAd( placeId );
                        }
                        else if( typeStr.equals(ADS_TYPE_GENERAL_BANNER) ){
                            Log.d(TAG, "preloadCommonAd---- loadBanner");
                            // The banner path receives the whole request JSON as well as placeId,
                            // so extra fields in param reach loadBanner.
                            AdPlugin.getInstance().loadBanner( placeId, param );
                        }
                        else{
                            Log.e(TAG, "preloadCommonAd---- error！ type: " + typeStr);
                        }
                    }
                    else {
                        Log.e(TAG, "showCommonAd---- error！ no sdk: " + sdkType);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "preloadCommonAd---- JSONException!");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes the same JSON shape as preloadCommonAd and maps the three non-banner types to
     * AdPlugin's show calls. A banner type only logs here; banners are shown through
     * setBannerVisible. Whether an ad was actually ready is not checked here; isPreloadCommonAd
     * answers that.
     */
    public static void showCommonAd( String param )
    {
        Context context = SDKWrapper.getInstance().getContext();
        Log.d(TAG, "showCommonAd---- 1");

        ((Cocos2dxActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "showCommonAd---- 2");
                try{
                    Log.d(TAG, "showCommonAd---- 3");
                    JSONObject jsonObject = new JSONObject(param);
                    String     sdkType    = jsonObject.optString("sdk");
                    String     typeStr    = jsonObject.optString("type");
                    String     placeId    = jsonObject.optString("placeId");

                    Log.d(TAG, "showCommonAd---- 3");
                    if( sdkType.equals(SDK_ADMOB) ) {
                        Log.d(TAG, "showCommonAd---- SDK_ADMOB");
                        if( typeStr.equals(ADS_TYPE_REWARD) ){
                            Log.d(TAG, "showCommonAd---- showRewardedAd");
                            AdPlugin.getInstance().showRewardedAd( placeId );
                        }
                        else if( typeStr.equals(ADS_TYPE_REWARD_INTERSTITIAL) ){
                            Log.d(TAG, "showCommonAd---- showInterstitialAd");
                            AdPlugin.getInstance().showInterstitialAd( placeId );
                        }
                        else if( typeStr.equals(ADS_TYPE_GENERAL_INTERSTITIAL) ){
                            Log.d(TAG, "showCommonAd---- showGeneralInterstitialAd");
                            AdPlugin.getInstance().showGeneralInterstitialAd( placeId );
                        }
                        else if( typeStr.equals(ADS_TYPE_GENERAL_BANNER) ){
                            Log.d(TAG, "showCommonAd---- loadBanner ??? ");
                        }
                        else{
                            Log.e(TAG, "showCommonAd---- error！ type: " + typeStr);
                        }
                    }
                    else {
                        Log.e(TAG, "showCommonAd---- error！ no sdk: " + sdkType);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "showCommonAd---- JSONException!");
                    e.printStackTrace();
                }
            }
        });
    }

    public static void closeCommonAd( String param )
    {
        Context context = SDKWrapper.getInstance().getContext();
        Log.d(TAG, "closeCommonAd---- 1");
        ((Cocos2dxActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "closeCommonAd---- 2");
                try{
                    JSONObject jsonObject = new JSONObject(param);

                    String sdkType = jsonObject.optString("sdk");
                    String typeStr = jsonObject.optString("type");
                    Log.e(TAG, "closeCommonAd---- sdk:" + sdkType + ", type:" + typeStr );

                } catch (JSONException e) {
                    Log.e(TAG, "closeCommonAd---- JSONException!");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 在 GL 线程调用 JS 的 NativeBridge.callResp
     * @param info
     */
    public static void callJs(final String info)
    {
        // Cocos2d-x runs its JavaScript engine on the GL thread, so the evaluation is posted
        // there. info is spliced verbatim into the script text and must be a valid JS expression,
        // such as a JSON object literal; unescaped text breaks the whole call.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.e("CGame", "NativeBridge.callResp(" + info + ")");
                Cocos2dxJavascriptJavaBridge.evalString("NativeBridge.callResp(" + info + ")");
            }
        });
    }
}
