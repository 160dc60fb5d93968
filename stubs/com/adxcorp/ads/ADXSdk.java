/* Stand-in for the ADX ads SDK (com.adxcorp.ads): plain placeholder, no network. */
package com.adxcorp.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adxcorp.gdpr.ADXGDPR;

public final class ADXSdk {

    public interface OnInitializedListener {
        void onCompleted(boolean result, ADXGDPR.ADXConsentState state);
    }

    private static final ADXSdk INSTANCE = new ADXSdk();

    private ADXSdk() {
    }

    public static ADXSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Reports to the listener, posted to the main looper: result is true when the configuration
     * carries an app id; the consent state follows the configuration's GDPR type.
     */
    public void initialize(Activity activity, ADXConfiguration configuration, final OnInitializedListener listener) {
        final boolean result = configuration.appId != null && configuration.appId.length() > 0;
        final ADXGDPR.ADXConsentState state = ADXGDPR.ADXConsentState.NOT_REQUIRED; // the only GdprType there is
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(result, state);
            }
        });
    }
}
