// Stand-in for AppLovin's AppLovinSdkSettings: keeps the verbose flag.
package com.applovin.sdk;

import java.util.List;

public class AppLovinSdkSettings {
    private boolean verboseLogging;

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }

    /**
     * Ignored here, unlike AppLovin's test-device setting.
     */
    public void setTestDeviceAdvertisingIds(List<String> testDeviceAdvertisingIds) {
    }
}
