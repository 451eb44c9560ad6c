// Stand-in for Smaato's banner sizes; the adapter asks for 320x50.
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50
}
