// Stand-in for the AdMob SDK (not served).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
