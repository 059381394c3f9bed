/*
 * Binds a loaded AdMob native ad to an inflated ad view, all inside the constructor, so creating
 * the object is the whole call. It finds the headline, body, call-to-action and icon views and
 * registers each with the UnifiedNativeAdView. It then fills them from the ad and attaches the ad
 * last.
 */
package com.dalladex.cutout.Utilities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalladex.cutout.R;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Fills an inflated ad_unified_layout with the parts of a loaded AdMob native ad and hands the ad
 * to the view. Parts the ad lacks hide their view.
 */
public class PopulateUnifiedNativeAdView {

    public PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        Button callToActionView = adView.findViewById(R.id.ad_call_to_action);
        ImageView iconView = adView.findViewById(R.id.ad_app_icon);
        // Registering the children tells the ad view which of them are the headline, body, call to
        // action and icon.
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        adView.setIconView(iconView);

        headlineView.setText(nativeAd.getHeadline());
        showText(bodyView, nativeAd.getBody());
        showText(callToActionView, nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(icon.getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        // Comes after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    private static void showText(TextView view, String text) {
        // A missing body or call to action becomes INVISIBLE and keeps its space in the layout. A
        // missing icon is GONE and gives its space up.
        view.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
        view.setText(text);
    }
}
