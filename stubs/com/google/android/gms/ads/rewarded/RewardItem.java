// Stand-in for Google Mobile Ads' RewardItem, handed to onUserEarnedReward; the adapter reads
// nothing from it.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
