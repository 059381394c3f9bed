package com.dalladex.cutout.Utilities;

import android.widget.ImageButton;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * The same as PopulateUnifiedNativeAdView, and the ad's icon also goes on the given button (the
 * Eraser's ad button). Without an icon the button keeps its own picture.
 */
public class PopulateUnifiedNativeAdViewIcon extends PopulateUnifiedNativeAdView {

    public PopulateUnifiedNativeAdViewIcon(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView,
                                           ImageButton adButton) {
        // The parent fills the ad view first, including its own icon view.
        super(nativeAd, adView);
        NativeAd.Image icon = nativeAd.getIcon();
        // Without an icon, the button is left as it was.
        if (icon != null) {
            adButton.setImageDrawable(icon.getDrawable());
        }
    }
}
