// Stand-in for Facebook BiddingKit's FacebookAdBidFormat.
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    BANNER_320_50,
    INTERSTITIAL,
    REWARDED_VIDEO
}
