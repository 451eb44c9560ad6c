package com.facebook.appevents.a.bidding;

/**
 * An ad that takes part in the game's auction: AdUtils asks it for its price, then tells it
 * whether it won or lost.
 */
public interface IAdBidding {
    void bidQueryPrice();

    void notifyWin(float auctionBidToWin);

    void notifyLoss(float auctionPrice);

    void destructCallback();
}
