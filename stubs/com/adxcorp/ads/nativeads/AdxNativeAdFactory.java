/* Stand-in for the ADX ads SDK (com.adxcorp.ads.nativeads): plain placeholder, no network. */
package com.adxcorp.ads.nativeads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Static factory that "loads" placeholder native ads at once. State is kept in memory. */
public final class AdxNativeAdFactory {

    public interface NativeAdListener {
        void onSuccess(String unitId, NativeAd nativeAd);

        void onFailure(String unitId);
    }

    private static final List<NativeAdListener> sListeners = new ArrayList<>();
    private static final Map<String, AdxViewBinder> sBinders = new HashMap<>();
    private static boolean sInitialized;

    private AdxNativeAdFactory() {
    }

    public static void init(Context context) {
        sInitialized = true;
    }

    public static void setAdxViewBinder(String unitId, AdxViewBinder binder) {
        sBinders.put(unitId, binder);
    }

    public static void addListener(NativeAdListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(NativeAdListener listener) {
        sListeners.remove(listener);
    }

    public static void preloadAd(String unitId) {
        loadAd(unitId);
    }

    /**
     * Loads one placeholder ad and tells every listener registered when the post runs:
     * onSuccess(unitId, ad), posted to the main looper. Before init, onFailure(unitId) is posted
     * instead.
     */
    public static void loadAd(final String unitId) {
        final NativeAd ad = sInitialized ? new NativeAd() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (NativeAdListener listener : new ArrayList<>(sListeners)) {
                    if (ad != null) {
                        listener.onSuccess(unitId, ad);
                    } else {
                        listener.onFailure(unitId);
                    }
                }
            }
        });
    }

    /**
     * Returns a new placeholder view (the text "AD" on a solid grey background) on each call; it
     * is not added to parent. onClick, when given, runs when the view is clicked.
     */
    public static View getNativeAdView(Context context, String unitId, ViewGroup parent, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        view.setGravity(Gravity.CENTER);
        if (onClick != null) {
            view.setOnClickListener(onClick);
        }
        return view;
    }
}
