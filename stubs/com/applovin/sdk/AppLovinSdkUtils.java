// Stand-in for AppLovin's AppLovinSdkUtils: computed from the display's metrics; a tablet's
// shorter side is at least 600 dp.
package com.applovin.sdk;

import android.content.Context;
import android.util.DisplayMetrics;

public class AppLovinSdkUtils {
    public static boolean isTablet(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density >= 600;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
