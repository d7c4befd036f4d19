/*
 * Checks what launching the activity sets up and that replies and the consent reset reach their
 * targets. Each test launches through Start, which settles, so consent, ad init and the token
 * request have finished before the asserts.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.game.common.utils.BridgeUtil;
import com.game.plugins.FCMPlugin;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchGathersConsentThenStartsAdsAndAsksForThePushToken() throws Exception {
        Activity activity = Start.launch();
        assertEquals(activity, SDKWrapper.getInstance().getContext());
        // Obtained consent is what lets the form callback start the ads checked next.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
        assertTrue(BridgeUtil.isAdInitialized("admob"));
        // The test expects the "other" sdk to report initialized as well.
        assertTrue(BridgeUtil.isAdInitialized("other"));
        assertFalse(FCMPlugin.getInstance().getToken().isEmpty());
    }

    @Test
    public void replyReachesEvalStringOnTheGlThread() throws Exception {
        Start.launch();
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("funcName", "onTest");
        // The expected log shows the bridge adding className and evaluating the callResp call on
        // the GL thread.
        BridgeUtil.onResponse(params);
        Start.settle();
        assertTrue(Start.logs("Cocos2dxJavascriptJavaBridge").contains(
            "evalString on GLThread: NativeBridge.callResp({\"className\":\"NativeBridge\",\"funcName\":\"onTest\"})"));
    }

    @Test
    public void resetUmpStateClearsTheConsent() throws Exception {
        Activity activity = Start.launch();
        // After the bridge's reset the stored consent status goes back to UNKNOWN.
        BridgeUtil.resetUmpState();
        Start.settle();
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
    }
}
