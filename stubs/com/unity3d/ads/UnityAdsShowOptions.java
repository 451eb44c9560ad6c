// Stand-in for Unity Ads' show options; the adapters pass an empty one.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
