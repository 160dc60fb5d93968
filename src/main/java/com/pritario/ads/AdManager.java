/*
 * Wraps the ADX ad SDK for one activity, covering banner, interstitial, exit-dialog (close) and
 * per-unit native ads, plus SDK initialization with a GDPR setting. The constructor sets up the
 * native factory. Each init method stores an SDK object, attaches logging listeners and starts a
 * load. The matching show or reload methods use that stored object, so they need their init call
 * first. Native ads are handled by one inner NativeAdManager per unit id, kept in a map. onDestroy
 * releases everything the manager holds.
 */
package com.pritario.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.adxcorp.ads.ADXConfiguration;
import com.adxcorp.ads.ADXSdk;
import com.adxcorp.ads.BannerAd;
import com.adxcorp.ads.InterstitialAd;
import com.adxcorp.ads.nativeads.AdxCloseAdFactory;
import com.adxcorp.ads.nativeads.AdxNativeAdFactory;
import com.adxcorp.ads.nativeads.AdxViewBinder;
import com.adxcorp.ads.nativeads.NativeAd;
import com.adxcorp.gdpr.ADXGDPR;
import com.pritario.comutil.L;
import com.pritario.nikkiguide.LifecycleInterface;
import com.pritario.nikkiguide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdManager implements LifecycleInterface {

	private Activity mContext;
	private BannerAd mBannerView;
	private InterstitialAd mInterstitialAd;
    /**
     * Keyed by unit id. Calling newNativeAdManager again with the same id replaces the entry
     * without destroying the old manager, and onDestroy reaches only the managers still in the
     * map.
     */
    private HashMap<String, NativeAdManager> mNativeAdMgrMap = new HashMap<String, NativeAdManager>();

	public AdManager(Activity context) {
		mContext = context;
        // Done at construction so that native managers created later can call the factory straight
        // away.
        AdxNativeAdFactory.init(context);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Releases the banner, the interstitial, the shared close-ad factory and each native manager
	 * in the map.
	 */
	public void onDestroy() {
		// Destroy any existing instances of banner
		if(mBannerView!=null) {
			mBannerView.destroy();
			mBannerView = null;
		}

		if(mInterstitialAd!=null)
			mInterstitialAd.destroy();

		AdxCloseAdFactory.destroy();

        for(Map.Entry<String, NativeAdManager> entry : mNativeAdMgrMap.entrySet()) {
            entry.getValue().destroy();
        }
	}


	/**
	 * The view must really be a BannerAd, or the cast throws ClassCastException. The listener is
	 * attached before loadAd so that the first load result is delivered to it.
	 */
	public void initBannerAd(View bannerAdView) {
		mBannerView = (BannerAd)bannerAdView;

		//BannerAd 배너 광고에 이벤트 리스너를 추가 합니다.
		mBannerView.setBannerListener(new BannerAd.BannerListener() {

			//배너 광고 호출 성공
			@Override
			public void onAdLoaded() {
				L.d(this,"Banner Ad is loaded");
				L.toastD("Banner Ad Loaded", false);
			}

			//배너 광고 호출 실패
			@Override
			public void onAdError(int errorCode) {
				L.e(this, "Banner loading is failed (ErrorCode: " + errorCode);
			}

			//배너 광고 클릭
			@Override
			public void onAdClicked() {
				L.d(this,"Banner Ad is clicked !");
			}

		});

		//배너 광고를 호출합니다.
		mBannerView.loadAd();
	}

	//reload일때 사용
	public void reloadBannerAd() {
		// Requires initBannerAd to have run first; otherwise mBannerView is null.
		mBannerView.loadAd();
	}

	/**
	 * Replaces any earlier interstitial without destroying it. The listener reloads after a close
	 * or a failed show, so an ad is usually loaded before the next showInterstitialAd.
	 */
	public void initInterstitialAd(String iadcode) {
 		mInterstitialAd = new InterstitialAd(mContext, iadcode);

		//InterstitialAd 전면 광고 객체에 리스너를 추가 합니다
        mInterstitialAd.setInterstitialListener(new InterstitialAd.InterstitialListener() {

            //전면 광고 호출 성공
            @Override
            public void onAdLoaded() {
    			L.d(this,"InterstitialAd Ad is loaded");
				L.toastD("Interstitial Ad Loaded", false);
            }

            //전면 광고 호출 실패
            @Override
            public void onAdError(int errorCode) {
    			L.e(this,"Interstitial Ad is failed (ErrorCode: " + errorCode);
            }

            //전면 광고 클릭
            @Override
            public void onAdClicked() {
    			L.d(this, "Interstitial Ad is clicked !");
            }

            //전면 광고 노출
            @Override
            public void onAdImpression() {
    			L.d(this, "Interstitial Ad is on Impression");
            }

            //전면 광고 종료
            @Override
            public void onAdClosed() {
    			L.d(this, "Interstitial Ad is closed");
                // Starting the next load here keeps one ad prepared in advance for the following
                // show.
                mInterstitialAd.loadAd();
            }

            //전면 광고 노출 실패
            @Override
            public void onAdFailedToShow() {
    			L.w(this, "Interstitial Ad is failed to show !");
                mInterstitialAd.loadAd();
            }

        });
		mInterstitialAd.loadAd();
	}

	/**
	 * Nothing is shown when no ad is loaded yet. In that case isInterstitialAdReady has already
	 * started a load, so a later call can succeed.
	 */
	public void showInterstitialAd() {
		if(mInterstitialAd!=null)
		{
			if(isInterstitialAdReady()) {
				mInterstitialAd.show();
			}
		}
	}

	/**
	 * Has a side effect: a false result also starts a new load. Requires initInterstitialAd first,
	 * because mInterstitialAd is read without a null check.
	 */
	public boolean isInterstitialAdReady() {

		boolean ready = mInterstitialAd.isLoaded();
		if(!ready)
			mInterstitialAd.loadAd();

		return ready;
	}

	/**
	 * Configures the exit ad with the localized quit prompt and preloads it so that showCloseAd
	 * has an ad ready.
	 */
	public void initCloseAd(String adcode) {
		//pre load close ad
	  	AdxCloseAdFactory.init(mContext, adcode, mContext.getString(R.string.q_quit));
	  	AdxCloseAdFactory.preloadAd();
	  	
	}

	public void showCloseAd() {
	  	// The click listener ignores which button was pressed, so any button click finishes the
	  	// activity.
	  	AdxCloseAdFactory.showCloseAd(mContext, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int button) {
				mContext.finish();
		    }
		}, new DialogInterface.OnCancelListener() {
		    // Cancelling leaves the activity running.
		    @Override
		    public void onCancel(DialogInterface dialog) {
		    	//cancel by back key
		    }
		});
	}

	/**
	 * Starts false and becomes true once SDK initialization reports back, whether the result is
	 * success or not.
	 */
	public boolean bGdprConsent = false;
	public void requestGdprConsent(Activity activity, String AdxAppId, final ADXSdk.OnInitializedListener listener) {

		ADXConfiguration configuration = new ADXConfiguration.Builder().setAppId(AdxAppId).setGdprType(ADXConfiguration.GdprType.DIRECT_NOT_REQUIRED).build();
		ADXSdk.getInstance().initialize(activity, configuration, new ADXSdk.OnInitializedListener() {
			@Override
			public void onCompleted(boolean result, ADXGDPR.ADXConsentState state) {
				L.a(this, "initWithSaveGDPRState result : " + result + " / state : " + state);

				// Set before the caller's listener runs, so that callback already sees the flag as
				// true.
				bGdprConsent = true;
				listener.onCompleted(result, state);
			}
		});
	}


    /**
     * The returned manager still needs init before requestAd, which sets its view binder and pool
     * size.
     */
    public NativeAdManager newNativeAdManager(String unitId) {
        NativeAdManager mgr = new NativeAdManager(unitId);
        mNativeAdMgrMap.put(unitId, mgr);
        return mgr;
    }
    
    public NativeAdManager getNativeAdManager(String unitId) {
        return mNativeAdMgrMap.get(unitId);
    }
    
    
    
    /**
     * Keeps a rotating pool of loaded native ads for one unit id and fills ad containers from it.
     * Containers that arrive before any ad exists wait in mViewList.
     */
    public class NativeAdManager {
        
        private String mUnitId;
        private AdxViewBinder mViewBinder;
        private int mCountToLoad;  // 롤링 광고 전략에서 프리로드할 광고 개수
        /**
         * Containers waiting for the first ad; each is removed once it receives one.
         */
        ArrayList<ViewInfo> mViewList = new ArrayList<>();
        /**
         * Ads loaded for this unit, in arrival order; requestAd cycles through them using
         * mCurAdPos.
         */
        ArrayList<AdInfo> mAdList = new ArrayList<>();
        /**
         * True while a factory load is in flight. It blocks duplicate loadAd calls and is cleared
         * by either callback for this unit.
         */
        private boolean mbLoading = false;
        private int mCurAdPos = 0;
        
        protected NativeAdManager(String unitId) {
            mUnitId = unitId;
        }

        /**
         * Registers this manager's listener with the shared factory and starts the first preload.
         * Call it once before requestAd.
         */
        public void init(AdxViewBinder binder, int adCountToLoad) {
            mViewBinder = binder;
            mCountToLoad = adCountToLoad;
            AdxNativeAdFactory.setAdxViewBinder(mUnitId, binder);
            AdxNativeAdFactory.addListener(mLoadListener);
            AdxNativeAdFactory.preloadAd(mUnitId);  // 첫 광고 로딩을 미리 한다.
        }

        public void preLoad() {
            AdxNativeAdFactory.preloadAd(mUnitId);
        }
        
        /**
         * Example with mCountToLoad 3, two ads pooled and mCurAdPos 2: a new load starts, but it
         * is asynchronous, so this call wraps mCurAdPos to 0, shows ad 0 and leaves mCurAdPos at
         * 1. With an empty pool, a load starts and the container is queued.
         */
        public void requestAd(ViewGroup adContainer) {
            ViewInfo view = new ViewInfo(adContainer);
            boolean bloadAd = false;
            if(mAdList.size() == 0) {
                bloadAd = true;
            } else if(mAdList.size() < mCountToLoad) {
                if (mCurAdPos == mAdList.size()) {
                    bloadAd = true;
                }
            }
            if(bloadAd) {
                loadAd();
            }
            if(mAdList.size() == 0) {
                mViewList.add(view);
            } else {
                // Wraps to the first ad once the position has run past the pool, which produces
                // the rotation.
                mCurAdPos = mCurAdPos >= mAdList.size() ? 0 : mCurAdPos;
                AdInfo ainfo = mAdList.get(mCurAdPos);
                view.setAdInfo(ainfo, true);
                ++mCurAdPos;
            }
            
        }
        
        /**
         * Only one load per manager runs at a time; extra calls made while one is in flight are
         * dropped.
         */
        public void loadAd() {
            if(mbLoading) {
                return;
            }
            mbLoading = true;
            AdxNativeAdFactory.loadAd(mUnitId);
        }
        
        public void destroy() {
            // Removing the listener stops further callbacks from reaching a manager whose ads have
            // been destroyed.
            AdxNativeAdFactory.removeListener(mLoadListener);
            for(AdInfo ai : mAdList) {
                if(ai.mAd!=null)
                    ai.mAd.destroy();
            }
        }

        /**
         * The factory listener is shared by all units. Callbacks for another unit id are ignored,
         * and leave mbLoading as it is.
         */
        AdxNativeAdFactory.NativeAdListener mLoadListener = new AdxNativeAdFactory.NativeAdListener() {
            @Override
            public void onSuccess(String id, NativeAd nativeAd) {
                L.a(this, "key: " + mUnitId);
                if(!mUnitId.equals(id)) {
                    return;
                }
                L.toastD("Native Ad Loaded", false);
                AdInfo newinfo = new AdInfo(nativeAd);
                mAdList.add(newinfo);
                
                // Every queued container without an ad gets this same new ad and leaves the queue,
                // so several containers can show one ad.
                Iterator<ViewInfo> it = mViewList.iterator();
                while(it.hasNext()) {
                    ViewInfo vi = it.next();
                    if(!vi.hasAd()) {
                        vi.setAdInfo(newinfo, true);
                        it.remove();
                    }
                }
                
                // Returns early, clearing the flag, as soon as any pooled ad reports unused. Only
                // when all are used does it request more, up to mCountToLoad.
                for(AdInfo ai : mAdList) {
                    if(!ai.isUsed()) {
                        mbLoading = false;
                        return;
                    }
                }
                
                if(mAdList.size() < mCountToLoad) {
                    loadAd();
                }
                mbLoading = false;
            }

            @Override
            public void onFailure(String id) {
                if(!mUnitId.equals(id)) {
                    return;
                }
                // A failure only clears the flag. Queued containers keep waiting until a later
                // load for this unit succeeds.
                mbLoading = false;
            }
        };
        
        public class AdInfo {
            NativeAd mAd;
            private boolean mbUsed;
            public AdInfo(NativeAd ad) {
                mAd = ad;
            }
            
            public View getAdView(ViewGroup adContainer) {
                // The view is built by the factory from the unit id and the container; mAd is not
                // passed in.
                return AdxNativeAdFactory.getNativeAdView(mContext, mUnitId, adContainer, null);
            }
            
            public boolean isUsed() {
                return mbUsed;
            }
        }
        
        public class ViewInfo {
            private ViewGroup mView;
            private AdInfo mAdInfo;
            public ViewInfo(ViewGroup view) {
                mView = view;
            }
            
            public void setAdInfo(AdInfo ainfo, boolean brender) {
                mAdInfo = ainfo;
                if(brender) {
                    renderAd();
                }
            }
            
            public void renderAd() {
                // Requires an AdInfo to be set. A null view from the factory is skipped, and the
                // container's existing children are left in place.
                View adView = mAdInfo.getAdView(mView);
                if(adView != null) {
                    mView.addView(adView);
                }
            }
            
            public boolean hasAd() {
                return mAdInfo != null;
            }
        }
    }
	
}
