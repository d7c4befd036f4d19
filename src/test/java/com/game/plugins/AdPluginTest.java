/*
 * Drives AdPlugin through BridgeUtil's JSON entry points and checks, from the bridge log and the
 * view tree, what JS is told and how banners change. Replies are counted by how often a funcName
 * appears in the Cocos2dxJavascriptJavaBridge log, and each test settles after its calls so the
 * load and show callbacks have run.
 */
package com.game.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.game.common.utils.BridgeUtil;

import org.cocos2dx.javascript.Start;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {

    private static final String JS = "Cocos2dxJavascriptJavaBridge";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Start.launch();
    }

    private static String ad(String type, String placeId) {
        // Builds the JSON the bridge takes: sdk, type, placeId, and the placeName used as the
        // banner key.
        return "{\"sdk\":\"admob\",\"type\":\"" + type + "\",\"placeId\":\"" + placeId + "\",\"placeName\":\"main\"}";
    }

    private static int replies(String funcName) {
        // A limit of -1 keeps trailing empty pieces, so pieces minus one is the exact match count;
        // two matches give three pieces and a count of two.
        return Start.logs(JS).split("\"funcName\":\"" + funcName + "\"", -1).length - 1;
    }

    @Test
    public void eachTypePreloadsAndTellsJsWhenShownAndUsedUp() throws Exception {
        // Two of these types are rewarded kinds, which is why the loop ends with three closes but
        // only two rewards.
        for (String type : new String[] {"vedio", "interstitial", "general_interstitial"}) {
            BridgeUtil.preloadCommonAd(ad(type, "unit-1"));
            Start.settle();
            assertEquals(type, 1, BridgeUtil.isPreloadCommonAd("admob", type));
            BridgeUtil.showCommonAd(ad(type, "unit-1"));
            Start.settle();
            // Showing uses the ad up, so the preload query drops back to 0.
            assertEquals(type, 0, BridgeUtil.isPreloadCommonAd("admob", type));
        }
        assertEquals(3, replies("onAdClose"));
        assertEquals(2, replies("onAdReward"));
        assertTrue(Start.logs(JS).contains("{\"className\":\"NativeBridge\",\"funcName\":\"onAdReward\",\"placeId\":\"unit-1\",\"type\":\"vedio\"}"));
        // Banners and other sdk names are not reported as preloaded.
        assertEquals(0, BridgeUtil.isPreloadCommonAd("admob", "banner"));
        assertEquals(0, BridgeUtil.isPreloadCommonAd("other", "vedio"));
    }

    @Test
    public void showBeforeLoadPlaysOnceLoadedUnlessStopped() throws Exception {
        BridgeUtil.showCommonAd(ad("general_interstitial", "unit-2"));
        Start.settle();
        assertEquals(1, replies("onAdClose"));

        BridgeUtil.showCommonAd(ad("general_interstitial", "unit-2"));
        // stopAd before settling cancels the waiting show, yet the load still completes and stores
        // the ad.
        BridgeUtil.stopAd();
        Start.settle();
        assertEquals(1, replies("onAdClose"));
        assertEquals(1, BridgeUtil.isPreloadCommonAd("admob", "general_interstitial"));

        // With the ad already stored, this show plays at once without another load.
        BridgeUtil.showCommonAd(ad("general_interstitial", "unit-2"));
        Start.settle();
        assertEquals(2, replies("onAdClose"));
    }

    @Test
    public void failedLoadIsLoggedAndAWaitingShowFails() throws Exception {
        // An empty placeId fails to load; an unknown type and malformed JSON are rejected by the
        // bridge and only logged.
        BridgeUtil.preloadCommonAd(ad("vedio", ""));
        BridgeUtil.preloadCommonAd(ad("unknown", "unit-1"));
        BridgeUtil.preloadCommonAd("{bad");
        Start.settle();
        assertEquals(0, BridgeUtil.isPreloadCommonAd("admob", "vedio"));
        assertTrue(Start.logs("AdPlugin").contains("load failed vedio, : empty ad unit id"));
        assertTrue(Start.logs("BridgeUtil").contains("preloadCommonAd---- error！ type: unknown"));
        assertTrue(Start.logs("BridgeUtil").contains("preloadCommonAd---- JSONException!"));

        // This show finds nothing stored, waits, and its failed load turns into one onAdFail
        // reply.
        BridgeUtil.showCommonAd(ad("vedio", ""));
        Start.settle();
        assertEquals(1, replies("onAdFail"));
    }

    @Test
    public void bannerIsShownHiddenAndRemovedByName() throws Exception {
        BridgeUtil.preloadCommonAd(ad("banner", "unit-3"));
        Start.settle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the last child added to the content view.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.GONE, banner.getVisibility());

        BridgeUtil.setBannerVisible("admob", "main", true);
        Start.settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        BridgeUtil.setBannerVisible("admob", "main", false);
        Start.settle();
        assertEquals(View.GONE, banner.getVisibility());

        BridgeUtil.hideBannerAd();
        Start.settle();
        // Removal detaches the view, leaving it with no parent.
        assertNull(banner.getParent());
    }
}
