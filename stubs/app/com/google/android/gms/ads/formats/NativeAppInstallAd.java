// Stand-in for Google Mobile Ads' (AdMob) NativeAppInstallAd: the app only declares a field of this
// type and never loads one.
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {
    public abstract void destroy();
}
