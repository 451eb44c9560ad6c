// Stand-in for Chartboost's CBError: the impression errors that the stand-in SDK reports.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { NO_AD_FOUND, INVALID_LOCATION }
}
