// Stand-in for AppLovin's AppLovinAd: a loaded ad of a zone.
package com.applovin.sdk;

public class AppLovinAd {
    private final String zoneId;

    AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        return "AppLovinAd{zone " + zoneId + "}";
    }
}
