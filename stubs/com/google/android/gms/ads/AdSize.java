// Stand-in for the ad service's banner size; the ad service is not rebuilt here.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Holds no size, unlike the 320x50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}
