/* Stand-in for the ADX ads SDK (com.adxcorp.ads.nativeads): plain placeholder, no network. */
package com.adxcorp.ads.nativeads;

/** A loaded placeholder native ad. */
public class NativeAd {

    NativeAd() {
    }

    /** A placeholder holds nothing to release. */
    public void destroy() {
    }
}
