// Stand-in for Smaato's banner load errors: no fill, and an invalid request.
package com.smaato.sdk.banner.widget;

public enum BannerError {
    NO_AD_AVAILABLE,
    INVALID_REQUEST
}
