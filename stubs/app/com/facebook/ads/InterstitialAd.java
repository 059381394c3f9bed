// Stand-in for the Facebook Audience Network SDK's InterstitialAd: the app only declares a field of
// this type, so nothing more is needed.
package com.facebook.ads;

public class InterstitialAd {
}
