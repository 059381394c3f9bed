// Stand-in for Google Mobile Ads' (AdMob) AdListener: load and show events of an ad, all empty by
// default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
