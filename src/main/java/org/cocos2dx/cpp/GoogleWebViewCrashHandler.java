/*
 * Deletes the app's WebView variations seed files when the installed WebView package reports a
 * version code below a fixed threshold and a crash flag is stored in private shared preferences.
 * checkStatus reads the version through getWebViewVersion, then checks the flag with hasCrashed.
 * setCrashed sets that flag, and nothing here clears it, so once it is set every later qualifying
 * check deletes the files again.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.util.List;

public class GoogleWebViewCrashHandler {

    private final static String PREFS_NAME = "g_w_v_c_handler_23";

    private final static String KEY_HAS_CRASHED_WITH_WEB_VIEW = "crash_web_view";

    public static void checkStatus(Activity activity) {
        int webViewVersion = getWebViewVersion(activity);
        Log.i("zglog", "web view version is " + webViewVersion);

        // The -1 returned when the package is absent fails the > 0 test, so devices without it
        // skip cleanup.
        boolean needCare = webViewVersion > 0 && webViewVersion < 438910534;
        Log.i("zglog", needCare ? "需要检查的WebView版本" : "不需要检查的WebView版本");

        if (needCare) {
            if (hasCrashed(activity)) {
                deleteWebViewCacheFiles(activity);
            }
        }
    }

    private static void deleteWebViewCacheFiles(Activity activity) {
        try {
            // The parent of the files dir is the app's data dir. File.delete returns false instead
            // of throwing for a missing file, so each file is tried independently.
            File file = new File(activity.getFilesDir().getParent() + "/app_webview/variations_seed");
            file.delete();

            file = new File(activity.getFilesDir().getParent() + "/app_webview/variations_seed_new");
            file.delete();

            Log.i("zglog", "web view 文件已删除");
        } catch (Exception e) {
            e.printStackTrace();

            Log.i("zglog", "error on deleting file");
        }
    }

    public static int getWebViewVersion(Activity activity) {
        // Scans the full installed-package list and returns the first matching versionCode.
        List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(
                PackageManager.GET_META_DATA);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo info = packages.get(i);
            if ("com.google.android.webview".equals(info.packageName)) {
                return info.versionCode;
            }
        }

        return -1;
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean hasCrashed(Activity activity) {
        return activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE)
                .getBoolean(KEY_HAS_CRASHED_WITH_WEB_VIEW, false);
    }

    public static void setCrashed(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_HAS_CRASHED_WITH_WEB_VIEW, true);

        // apply updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting a result.
        editor.apply();
    }
}
