// Stand-in for AppLovin's AppLovinSdkConfiguration, handed to the initialization listener; it
// carries nothing here.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
