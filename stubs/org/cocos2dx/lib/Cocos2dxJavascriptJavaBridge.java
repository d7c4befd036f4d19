// Stand-in for the Cocos engine's JS bridge: there is no JS engine here, so it logs the script.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.d(TAG, "evalString on " + Thread.currentThread().getName() + ": " + value);
    }
}
