// Stand-in for the Facebook Audience Network SDK's NativeAdListener: load results of a native ad.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
