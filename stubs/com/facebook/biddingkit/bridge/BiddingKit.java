// Stand-in for Facebook BiddingKit's entry point: init only logs; the debug-build switch is kept
// and given back.
package com.facebook.biddingkit.bridge;

import android.content.Context;
import android.util.Log;

public class BiddingKit {
    private static boolean debugBuild;

    public static void init(Context context) {
        Log.i("BiddingKit", "init");
    }

    public static void setDebugBuild(boolean isDebugBuild) {
        debugBuild = isDebugBuild;
    }

    public static boolean isDebugBuild() {
        return debugBuild;
    }
}
