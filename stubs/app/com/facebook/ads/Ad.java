// Stand-in for the Facebook Audience Network SDK's Ad (com.facebook.ads): any loadable ad.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
