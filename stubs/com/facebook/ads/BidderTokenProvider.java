// Stand-in for Audience Network's BidderTokenProvider: a fixed token for BiddingKit's bidders.
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return "stand-in-bidder-token";
    }
}
