// Stand-in for Google Mobile Ads' (AdMob) MobileAds: initialising only remembers the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String appId;

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }
}
