// Stand-in for Facebook BiddingKit's FacebookBidder: a bid for a non-empty placement answers with
// 150 cents in USD and a payload JSON holding "encrypted_cpm"; an empty placement fails. The
// answer is posted to the main looper.
package com.facebook.biddingkit.facebook.bidder;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import java.nio.charset.StandardCharsets;

public class FacebookBidder implements BidderWithNotifier {
    private static final double PRICE_CENTS = 150;

    private final String placementId;

    private FacebookBidder(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void retrieveBidWithNotificationCompleted(BidResponseCallback callback) {
        // Answers with a fixed bid and makes no network request, unlike the real bidder, which
        // asks Facebook's bidding server.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                callback.handleBidResponseFailure("Invalid request: empty placement id");
                return;
            }
            String encryptedCpm = Base64.encodeToString(("cpm:" + PRICE_CENTS).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            String payload = "{\"placement_id\":\"" + placementId + "\",\"encrypted_cpm\":\"" + encryptedCpm + "\"}";
            callback.handleBidResponse(new BidWithNotification(placementId, PRICE_CENTS, "USD", payload));
        });
    }

    public static class Builder {
        private final String placementId;

        /**
         * Only the placement is kept here; the app id, format and token are ignored.
         */
        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidderToken) {
            this.placementId = placementId;
        }

        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public BidderWithNotifier buildWithNotifier() {
            return new FacebookBidder(placementId);
        }
    }
}
