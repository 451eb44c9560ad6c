// Stand-in for cocos2d-x's Cocos2dxHelper. There is no GL thread here: the main looper stands in
// for it, and the multi-touch switch is only logged.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void setMultipleTouchEnabled(boolean enabled) {
        Log.v("Cocos2dxHelper", "setMultipleTouchEnabled: " + enabled);
    }
}
