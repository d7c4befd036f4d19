/*
 * Turns a share JSON of title and text into an Android share: a system chooser, a send aimed at
 * one app's package, or an SMS draft. Each public method parses the JSON, builds its intent, with
 * textIntent and chooser for the first two, and starts it on the context SDKWrapper holds. A JSON
 * parse error is only logged and nothing starts.
 */
package com.game.plugins;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares {"title","text"} through Android intents, on the activity that SDKWrapper holds.
 */
public class SharePlugin {

    private static final String TAG = "SharePlugin";

    private static final SharePlugin sInstance = new SharePlugin();

    public static SharePlugin getInstance() {
        return sInstance;
    }

    public void shareBySystem(String shareJson) {
        try {
            JSONObject jsonObject = new JSONObject(shareJson);
            context().startActivity(chooser(jsonObject));
        } catch (JSONException e) {
            Log.e(TAG, "shareBySystem---- JSONException!");
        }
    }

    /**
     * thirdJson is {"package"}: the share goes to that app alone, or to the system chooser when
     * no installed app of it takes it.
     */
    public void shareByThird(String shareJson, String thirdJson) {
        try {
            JSONObject jsonObject = new JSONObject(shareJson);
            Intent intent = textIntent(jsonObject).setPackage(new JSONObject(thirdJson).optString("package"));
            Context context = context();
            // resolveActivity is null when nothing in that package handles a text/plain send, so
            // the share falls back to the chooser instead of starting an intent that no activity
            // takes.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                Log.d(TAG, "shareByThird---- not installed: " + intent.getPackage());
                intent = chooser(jsonObject);
            }
            context.startActivity(intent);
        } catch (JSONException e) {
            Log.e(TAG, "shareByThird---- JSONException!");
        }
    }

    public void shareBySms(String shareJson) {
        try {
            JSONObject jsonObject = new JSONObject(shareJson);
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            // Only text goes into the body; the title is not used for SMS, and the smsto: URI
            // carries no number.
            intent.putExtra("sms_body", jsonObject.optString("text"));
            context().startActivity(intent);
        } catch (JSONException e) {
            Log.e(TAG, "shareBySms---- JSONException!");
        }
    }

    private static Intent textIntent(JSONObject jsonObject) {
        // optString does not throw, so a JSON without text still shares.
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, jsonObject.optString("text"));
    }

    private static Intent chooser(JSONObject jsonObject) {
        // The chooser wraps the plain send intent and shows title as its heading; the tests read
        // both back through EXTRA_INTENT and EXTRA_TITLE.
        return Intent.createChooser(textIntent(jsonObject), jsonObject.optString("title"));
    }

    private static Context context() {
        return SDKWrapper.getInstance().getContext();
    }
}
