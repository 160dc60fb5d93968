/* Stand-in for the Unity Ads SDK (com.unity3d.ads): plain placeholder, no network. */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Every call succeeds; results are posted to the main looper. Nothing is drawn on screen. */
public final class UnityAds {

    /** No failure is ever reported by this stand-in, so the error enums have no values. */
    public enum UnityAdsInitializationError {
    }

    public enum UnityAdsLoadError {
    }

    public enum UnityAdsShowError {
    }

    public enum UnityAdsShowCompletionState {
        /**
         * Only COMPLETED exists here, while the Unity Ads SDK's enum also has SKIPPED, which it
         * reports when the user skips an ad.
         */
        COMPLETED
    }

    private static final String TAG = "UnityAds";
    private static boolean sDebugMode;

    private UnityAds() {
    }

    /** When on, each call is logged with android.util.Log. */
    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /** Posts onInitializationComplete to the listener. */
    public static void initialize(Context context, String gameId, boolean testMode, final IUnityAdsInitializationListener listener) {
        debug("initialize " + gameId + " testMode=" + testMode);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete();
            }
        });
    }

    /** Posts onUnityAdsAdLoaded(placementId) to the listener. */
    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        debug("load " + placementId);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    /** Posts onUnityAdsShowStart(placementId), then onUnityAdsShowComplete(placementId, COMPLETED). */
    public static void show(Activity activity, final String placementId, UnityAdsShowOptions options, final IUnityAdsShowListener listener) {
        // The activity and options are ignored here, whereas the Unity Ads SDK shows the ad in the
        // given activity and can report onUnityAdsShowFailure.
        debug("show " + placementId);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsShowStart(placementId);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }

    private static void debug(String message) {
        if (sDebugMode) {
            Log.d(TAG, message);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
