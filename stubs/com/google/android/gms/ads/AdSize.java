// Stand-in for com.google.android.gms.ads.AdSize (see AdRequest).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
