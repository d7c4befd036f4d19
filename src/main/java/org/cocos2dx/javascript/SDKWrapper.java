package org.cocos2dx.javascript;

import android.content.Context;

/**
 * Holds the activity that BridgeUtil and the plugins work on.
 */
public class SDKWrapper {

    private static final SDKWrapper sInstance = new SDKWrapper();

    private Context mContext = null;

    public static SDKWrapper getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
