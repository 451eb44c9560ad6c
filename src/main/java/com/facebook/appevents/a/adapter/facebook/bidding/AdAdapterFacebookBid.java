/*
 * Sets up the bidding platform and reads values out of bids. init starts the bidding kit with the
 * activity once the base platform init has run. getEncryptedCPMFromBid is a static helper that the
 * interstitial adapter calls on each bid that returns a price.
 */
package com.facebook.appevents.a.adapter.facebook.bidding;

import android.app.Activity;

import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.redsdk.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class AdAdapterFacebookBid extends AdPlatformAdapter {
    @Override
    public void init(Activity activity, int adPlatform, String idList)
    {
        super.init(activity, adPlatform, idList);
        BiddingKit.init(activity);
        Tool.log_v("【AD】AdAdapterFacebook", "bid-int_adPlatform:" + adPlatform + ",idList:" + idList);
    }

    /**
     * Parses the payload as JSON and returns its "encrypted_cpm" string. A payload that is not
     * JSON, or that lacks that key, throws JSONException, which yields "".
     */
    public static String getEncryptedCPMFromBid(BidWithNotification bid) {
        String payload = bid.getPayload();
        try {
            JSONObject jobj = new JSONObject(payload);
            return jobj.getString("encrypted_cpm");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
