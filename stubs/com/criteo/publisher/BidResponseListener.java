// Stand-in for Criteo's BidResponseListener: hears a bid, or null when there is none.
package com.criteo.publisher;

public interface BidResponseListener {
    void onResponse(Bid bid);
}
