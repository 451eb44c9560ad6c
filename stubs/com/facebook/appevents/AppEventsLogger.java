// Stand-in for Facebook's AppEventsLogger (a Facebook service): it logs the events it receives.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Events only go to logcat here; the real logger sends them to Facebook.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent: " + eventName);
    }

    public void logEvent(String eventName, double valueToSum) {
        Log.i(TAG, "logEvent: " + eventName + " value=" + valueToSum);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent: " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, "logEvent: " + eventName + " value=" + valueToSum + " " + parameters);
    }
}
