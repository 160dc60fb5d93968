/* Stand-in for the ADX ads SDK (com.adxcorp.ads): plain placeholder, no network. */
package com.adxcorp.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A banner that shows the text "AD" on a solid grey background. */
public class BannerAd extends TextView {

    public interface BannerListener {
        void onAdLoaded();

        void onAdError(int errorCode);

        void onAdClicked();
    }

    private BannerListener mListener;

    public BannerAd(Context context) {
        this(context, null);
    }

    public BannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("AD");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked();
                }
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        mListener = listener;
    }

    /** Reports onAdLoaded, posted to the main looper, to the listener set at that time. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }
        });
    }

    /** Drops the listener, so no further callback arrives. */
    public void destroy() {
        mListener = null;
    }
}
