/* Stand-in for the ADX ads SDK (com.adxcorp.ads.nativeads): plain placeholder, no network. */
package com.adxcorp.ads.nativeads;

/** Describes how a native ad is laid out; the placeholder ad needs no layout details. */
public final class AdxViewBinder {

    private AdxViewBinder() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdxViewBinder build() {
            return new AdxViewBinder();
        }
    }
}
