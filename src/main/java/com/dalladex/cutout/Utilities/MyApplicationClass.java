/*
 * Holds process-wide static references to an ImageEdit instance and to several ad objects from two
 * ad libraries. Nothing here assigns them, so they start as null until other code sets them.
 */
package com.dalladex.cutout.Utilities;

import android.app.Application;

import com.dalladex.cutout.ImageEdit;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class MyApplicationClass extends Application {

    public static AdLoader.Builder builder2;
    public static ImageEdit img_effect;
    public static InterstitialAd interstitialAd_admob;
    public static com.facebook.ads.InterstitialAd interstitialAd_facebook;
    public static InterstitialAd launchFullScreenAd;
    public static NativeAd nativeAd2;
    public static NativeAppInstallAd nativeAppInstallAd2;
    public static UnifiedNativeAd unifiedNativeAd;
}
