// Stand-in for the AdMob SDK (not served).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
