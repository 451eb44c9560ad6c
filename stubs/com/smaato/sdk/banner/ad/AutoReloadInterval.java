// Stand-in for Smaato's banner auto-reload setting; the adapter turns it off.
package com.smaato.sdk.banner.ad;

public enum AutoReloadInterval {
    DISABLED
}
