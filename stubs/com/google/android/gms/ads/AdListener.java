// Stand-in for com.google.android.gms.ads.AdListener (see AdRequest).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
