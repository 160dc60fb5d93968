/* Stand-in for the ADX ads SDK (com.adxcorp.gdpr): plain placeholder, no network. */
package com.adxcorp.gdpr;

public final class ADXGDPR {

    private ADXGDPR() {
    }

    /** The consent state reported when the SDK finishes initialising. */
    public enum ADXConsentState {
        /** The configuration says consent is not required. */
        NOT_REQUIRED
    }
}
