// Stand-in for AppLovin's AppLovinAdRewardListener: only the verified reward is ever reported.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map<String, String> response);
}
