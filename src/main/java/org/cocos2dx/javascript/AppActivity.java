/*
 * Starts the game activity, hands it to SDKWrapper for the plugins, and sets off two async chains.
 * The UMP consent update leads to the form callback, which starts AdMob only when ads may be
 * requested, and the push-token request runs alongside it.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import com.game.plugins.AdPlugin;
import com.game.plugins.FCMPlugin;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: gathers consent through UMP before the ads start, and asks for the push
 * token.
 */
public class AppActivity extends Cocos2dxActivity {

    private static final String TAG = "AppActivity";

    private static AppActivity sInstance = null;

    private ConsentInformation mConsentInformation;

    public static AppActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before SDKWrapper.init and the async callbacks, so getInstance and the plugins see
        // this activity from here on.
        sInstance = this;
        SDKWrapper.getInstance().init(this);

        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
        mConsentInformation.requestConsentInfoUpdate(this, new ConsentRequestParameters.Builder().build(),
            () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> {
                if (formError != null) {
                    Log.e(TAG, "consent form error: " + formError.getMessage());
                }
                // Checked even after a form error, so ads still start if earlier consent allows
                // them; if the update itself fails, AdPlugin.init is never called.
                if (mConsentInformation.canRequestAds()) {
                    AdPlugin.getInstance().init(this);
                }
            }),
            requestError -> Log.e(TAG, "consent update error: " + requestError.getMessage()));

        FCMPlugin.getInstance().register(false);
    }

    /**
     * Clears the stored consent, so that it is asked again on the next start.
     */
    public void resetUmpState() {
        // Needs onCreate to have run, since mConsentInformation is set only there.
        mConsentInformation.reset();
    }
}
