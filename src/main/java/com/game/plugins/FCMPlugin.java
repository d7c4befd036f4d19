package com.game.plugins;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Keeps the FCM push token. getToken gives "" until the token has come.
 */
public class FCMPlugin {

    private static final String TAG = "FCMPlugin";

    private static final FCMPlugin sInstance = new FCMPlugin();

    private volatile String mToken = "";

    public static FCMPlugin getInstance() {
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Asks FirebaseMessaging for the token and keeps it. Without force it asks only while no
     * token is kept.
     */
    public void register(boolean force) {
        if (!force && !mToken.isEmpty()) {
            return;
        }
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.e(TAG, "register---- getToken failed");
                return;
            }
            mToken = task.getResult();
            Log.d(TAG, "register---- token: " + mToken);
        });
    }
}
