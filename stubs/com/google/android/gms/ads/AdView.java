// Stand-in for the AdMob SDK (not served): a banner is a plain grey View of the ad size, and
// its load only logs whether it would succeed.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private String adUnitId = "";

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        setMinimumWidth(adSize.width);
        setMinimumHeight(adSize.height);
    }

    public void loadAd(AdRequest request) {
        FullScreenAd.load(adUnitId, new AdLoadCallback<AdView>() {
            @Override
            public void onAdLoaded(AdView ad) {
                Log.d("AdView", "banner loaded: " + adUnitId);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.e("AdView", "banner failed: " + error.getMessage());
            }
        }, this);
    }

    public void destroy() {
    }
}
