/* Stand-in for the ADX ads SDK (com.adxcorp.ads): plain placeholder, no network. */
package com.adxcorp.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Loads and "shows" at once; nothing is drawn on screen. */
public class InterstitialAd {

    public interface InterstitialListener {
        void onAdLoaded();

        void onAdError(int errorCode);

        void onAdClicked();

        void onAdImpression();

        void onAdClosed();

        void onAdFailedToShow();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private InterstitialListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    public InterstitialAd(Activity activity, String unitId) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        mListener = listener;
    }

    /** Posted to the main looper: the ad becomes loaded and onAdLoaded is reported. */
    public void loadAd() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                mLoaded = true;
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * When loaded: the ad is used up (no longer loaded) and onAdImpression then onAdClosed are
     * posted. When not loaded: onAdFailedToShow is posted.
     */
    public void show() {
        final boolean wasLoaded = mLoaded;
        mLoaded = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (wasLoaded) {
                    mListener.onAdImpression();
                    if (mListener != null) {
                        mListener.onAdClosed();
                    }
                } else {
                    mListener.onAdFailedToShow();
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
        mListener = null;
    }
}
