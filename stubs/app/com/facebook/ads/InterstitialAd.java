// Stand-in for the Facebook Audience Network SDK's InterstitialAd: the app only declares a field of
// this type; every load reports "no ad".
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private AdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        NoAd.report(this, adListener);
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
