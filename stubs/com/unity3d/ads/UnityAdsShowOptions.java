/* Stand-in for the Unity Ads SDK (com.unity3d.ads): plain placeholder, no network. */
package com.unity3d.ads;

public class UnityAdsShowOptions {
    public UnityAdsShowOptions() {
    }
}
