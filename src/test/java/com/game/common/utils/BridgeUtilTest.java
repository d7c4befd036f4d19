/*
 * Checks BridgeUtil's push-id, crash-report, analytics and share entry points inside a Robolectric
 * run of the launched app. Each test calls a static bridge method, lets queued work finish with
 * Start.settle, then reads what reached the Firebase tags through Start.logs or which intent the
 * activity started. The share tests check the expected chooser shape in assertChooserOfText.
 */
package com.game.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.messaging.FirebaseMessaging;

import org.cocos2dx.javascript.Start;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeUtilTest {

    /**
     * Shared share payload; its title and text are what assertChooserOfText looks for.
     */
    private static final String SHARE = "{\"title\":\"Share\",\"text\":\"hello\"}";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh launch per test makes this activity the one SDKWrapper holds, so shares started
        // by the bridge are recorded on it.
        activity = Start.launch();
    }

    private Intent started() {
        // Takes the next recorded start from the queue, so each call consumes one intent in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertChooserOfText(Intent intent) {
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        assertEquals("Share", intent.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual send intent as an extra; its action and text are checked
        // there.
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        assertEquals("hello", inner.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pushIdIsTheMessagingToken() throws Exception {
        String[] token = new String[1];
        // The token is read straight from FirebaseMessaging to compare with what the bridge
        // returns once settled.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> token[0] = task.getResult());
        Start.settle();
        assertFalse(token[0].isEmpty());
        assertEquals(token[0], BridgeUtil.getPushId());
    }

    @Test
    public void crashReportsReachCrashlytics() throws Exception {
        BridgeUtil.reportLog("boot");
        BridgeUtil.reportCustom("{\"keys\":[\"lvl\",\"mode\"],\"values\":[\"3\",\"hard\"]}");
        BridgeUtil.reportUserId("u1");
        Start.settle();
        // The expected string fixes the order: the log line, each custom key paired with the value
        // at the same index, then the user id, which also reaches analytics.
        assertEquals("log boot\nsetCustomKey lvl=3\nsetCustomKey mode=hard\nsetUserId u1\n", Start.logs("FirebaseCrashlytics"));
        assertEquals("setUserId u1\n", Start.logs("FirebaseAnalytics"));
    }

    @Test
    public void customEventIsLoggedWithItsOneParameter() throws Exception {
        BridgeUtil.reportCustomEvent("level_end", "lvl", "3");
        Start.settle();
        assertEquals("logEvent level_end lvl=3\n", Start.logs("FirebaseAnalytics"));
    }

    @Test
    public void emptyInputSendsNothing() throws Exception {
        BridgeUtil.reportUserId("");
        // An empty user id, an empty parameter name and keys without values must each be dropped
        // rather than logged.
        BridgeUtil.reportCustomEvent("level_end", "", "3");
        BridgeUtil.reportCustom("{\"keys\":[\"lvl\"]}");
        Start.settle();
        assertEquals("", Start.logs("FirebaseAnalytics") + Start.logs("FirebaseCrashlytics"));
    }

    @Test
    public void systemShareOpensTheChooser() throws Exception {
        BridgeUtil.shareBySystem(SHARE);
        Start.settle();
        assertChooserOfText(started());
    }

    @Test
    public void thirdShareGoesToThatAppOrElseTheChooser() throws Exception {
        ComponentName chat = new ComponentName("com.chat", "com.chat.Share");
        // Registers an activity in com.chat that handles text/plain sends so the package resolves;
        // com.none has none, which drives the chooser fallback.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chat, filter);

        BridgeUtil.shareByThird(SHARE, "{\"package\":\"com.chat\"}");
        Start.settle();
        Intent intent = started();
        // A direct share keeps the package on the intent itself instead of wrapping it in a
        // chooser.
        assertEquals("com.chat", intent.getPackage());
        assertEquals("hello", intent.getStringExtra(Intent.EXTRA_TEXT));

        BridgeUtil.shareByThird(SHARE, "{\"package\":\"com.none\"}");
        Start.settle();
        assertChooserOfText(started());
    }

    @Test
    public void smsShareOpensAMessageWithTheText() throws Exception {
        BridgeUtil.shareBySms(SHARE);
        Start.settle();
        Intent intent = started();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // The SMS intent names no recipient and carries only the text in sms_body.
        assertEquals("smsto:", intent.getDataString());
        assertEquals("hello", intent.getStringExtra("sms_body"));
    }
}
