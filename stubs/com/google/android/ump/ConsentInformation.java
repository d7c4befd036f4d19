// Stand-in for Google's UMP SDK (not served): the consent status is kept in SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    public static class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private static final String KEY = "consent_status";

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        // No server is asked: an unknown status just becomes REQUIRED, whereas UMP may report
        // NOT_REQUIRED, which this stub lacks.
        if (getConsentStatus() == ConsentStatus.UNKNOWN) {
            setConsentStatus(ConsentStatus.REQUIRED);
        }
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return preferences.getInt(KEY, ConsentStatus.UNKNOWN);
    }

    void setConsentStatus(int status) {
        preferences.edit().putInt(KEY, status).commit();
    }

    /**
     * UMP also allows ads when consent is not required.
     */
    public boolean canRequestAds() {
        return getConsentStatus() == ConsentStatus.OBTAINED;
    }

    public void reset() {
        preferences.edit().clear().commit();
    }
}
