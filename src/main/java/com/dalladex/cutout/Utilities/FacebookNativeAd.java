package com.dalladex.cutout.Utilities;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads the native ads the exit prompts show and keeps them in MyApplicationClass, so the next
 * prompt on any screen finds them ready: the Facebook one in nativeAd2, the AdMob one in
 * unifiedNativeAd together with the builder that loaded it in builder2.
 */
public class FacebookNativeAd {
    private static final String TAG = "FacebookNativeAd";
    private final String FACEBOOK_NATIVE_PLACEMENT_ID = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
    private final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";//for admob
    private final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";//for admob
    private final Activity activity;

    public FacebookNativeAd(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only a loaded ad is stored; on an error nativeAd2 keeps whatever it held before.
     */
    public void SplashNativeAd(Activity activity) {
        // The load uses the activity parameter, not the field.
        final NativeAd nativeAd = new NativeAd(activity, FACEBOOK_NATIVE_PLACEMENT_ID);
        // Marks the device with this hash as a Facebook test device.
        AdSettings.addTestDevice("TEST_DEVICE_HASH_1");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only a successful load is stored here. The earlier ad is replaced without being
                // destroyed.
                MyApplicationClass.nativeAd2 = nativeAd;
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * A newly loaded ad replaces and destroys the one held before.
     */
    public void AdmobNativeAddLoad(Activity activity) {
        // The SDK is initialised with the app id before the first load.
        MobileAds.initialize(activity, ADMOB_APP_ID);
        final AdLoader.Builder builder = new AdLoader.Builder(activity, ADMOB_AD_UNIT_ID);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (MyApplicationClass.unifiedNativeAd != null) {
                    // The old ad is destroyed before its reference is dropped, so only the newest
                    // one stays alive.
                    MyApplicationClass.unifiedNativeAd.destroy();
                }
                MyApplicationClass.unifiedNativeAd = unifiedNativeAd;
                MyApplicationClass.builder2 = builder;
            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure only logs. The ad held in MyApplicationClass stays as it was.
                Log.e(TAG, "Admob native ad failed to load: " + errorCode);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
}
