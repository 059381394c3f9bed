// Part of the Google Mobile Ads (AdMob) stand-in: the "no ad" answer every load gets, posted to the
// main thread later as the ad server's reply would be.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoAd {
    private NoAd() {
    }

    static void report(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
