// Part of the Facebook Audience Network stand-in: the "no ad" answer every load gets, posted to
// the main thread later as the ad server's reply would be.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoAd {
    private NoAd() {
    }

    static void report(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
