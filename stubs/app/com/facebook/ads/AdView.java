// Stand-in for the Facebook Audience Network SDK's banner AdView: a plain, empty view; every load
// reports "no ad" to its listener.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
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
        removeAllViews();
    }
}
