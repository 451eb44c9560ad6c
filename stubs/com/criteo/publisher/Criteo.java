// Stand-in for Criteo's Publisher SDK entry point (an ad service): init succeeds; a bid for a
// non-empty ad unit answers with a price (CPM in USD), for an empty one with no bid (null); the
// answer is posted to the main looper.
package com.criteo.publisher;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.criteo.publisher.model.AdUnit;

public class Criteo {
    private static final double PRICE = 1.5;
    private static Criteo instance;

    public static Criteo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Criteo is not initialized");
        }
        return instance;
    }

    public void loadBid(final AdUnit adUnit, final BidResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = adUnit.getAdUnitId();
                listener.onResponse(id == null || id.isEmpty() ? null : new Bid(PRICE));
            }
        });
    }

    public static class Builder {
        public Builder(Application application, String criteoPublisherId) {
        }

        public Criteo init() throws CriteoInitException {
            instance = new Criteo();
            return instance;
        }
    }
}
