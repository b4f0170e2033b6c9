package com.google.android.gms.ads;

/** Stand-in for AdMob's AdSize (an ad service, not rebuilt here). */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
