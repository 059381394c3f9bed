// Stand-in for the Facebook Audience Network SDK's AdOptionsView: a plain, empty LinearLayout
// where the "AdChoices" mark would go.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
