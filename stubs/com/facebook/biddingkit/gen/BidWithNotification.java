// Stand-in for Facebook BiddingKit's BidWithNotification: a bid's price (in cents), currency,
// payload and placement; win and loss notifications are logged.
package com.facebook.biddingkit.gen;

import android.util.Log;

public class BidWithNotification {
    private final String placementId;
    private final double price;
    private final String currency;
    private final String payload;

    public BidWithNotification(String placementId, double price, String currency, String payload) {
        this.placementId = placementId;
        this.price = price;
        this.currency = currency;
        this.payload = payload;
    }

    public String getPlacementId() {
        return placementId;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * This stub only logs the win or loss, where BiddingKit reports the outcome to the bidder.
     */
    public void notifyWin() {
        Log.i("BidWithNotification", "win: " + placementId + " at " + price);
    }

    public void notifyLoss() {
        Log.i("BidWithNotification", "loss: " + placementId + " at " + price);
    }
}
