/*
 * Sets up Unity Ads for an activity, and loads and shows ads by placement id. The constructor
 * starts SDK initialization, and this object receives the result, which is only logged. load
 * forwards results to a caller-supplied listener. showAd reports playback events to one shared
 * listener that only logs them.
 */
package com.pritario.ads;

import android.app.Activity;

import com.pritario.comutil.L;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class UnityAdsAgent implements IUnityAdsInitializationListener {
	
	private Activity mActivity;
	private IUnityAdsLoadListener mUintyAdsListener;
	
	public UnityAdsAgent(Activity activity){
		mActivity = activity;
		UnityAds.setDebugMode(false);
		// Test mode is off. Initialization runs asynchronously and reports back through the two
		// callbacks below.
		UnityAds.initialize(mActivity, "UNITY_GAME_ID", false, this);
	}

	@Override public void onInitializationComplete() {
		L.d(this,"UnityAds completed to initialize");
	}
	@Override public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
		L.e(this, "UnityAds failed to initialize error: " + error + " / msg:" + message);
	}
	
	/**
	 * A load failure is logged. Both results are passed on to the caller's listener.
	 */
	public void load(String placementId, final IUnityAdsLoadListener listener) {
		UnityAds.load(placementId, new IUnityAdsLoadListener(){
			@Override public void onUnityAdsAdLoaded(String placementId) {
				listener.onUnityAdsAdLoaded(placementId);
			}
			@Override public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
				L.e(this, "UnityAds failed to load AD error: " + error + " / msg:" + message);
				listener.onUnityAdsFailedToLoad(placementId, error, message);
			}
		});
	}
	
	public void showAd(String placementId){
		// Uses the activity given to the constructor and default show options.
		UnityAds.show(mActivity, placementId, new UnityAdsShowOptions(), mShowListener);
		L.d(this,"UnityAds completed to load AD");
	}
	
	/**
	 * Shared by every showAd call. Each callback only logs, and the completion state is not passed
	 * on anywhere.
	 */
	private IUnityAdsShowListener mShowListener = new IUnityAdsShowListener() {
		@Override public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
			L.e(this, "UnityAds failed to show AD error: " + error + " / msg:" + message);
		}
		@Override public void onUnityAdsShowStart(String placementId) {
			L.d(this,"UnityAds started to show AD");
		}
		@Override public void onUnityAdsShowClick(String placementId) {
			L.d(this,"UnityAds clicked AD");
		}
		@Override public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
			L.d(this,"UnityAds completed to show AD");
		}
	};
	
}
