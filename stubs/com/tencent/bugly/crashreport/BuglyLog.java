// Stand-in for Bugly's BuglyLog (crash reporting): the lines it would keep for a crash report are
// only logged.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
