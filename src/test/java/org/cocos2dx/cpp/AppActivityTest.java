/*
 * Tests the crash handler that AppActivity installs in place of the default one. Every crash is
 * still handed on to the earlier handler. A crash whose stack names android.webkit.WebView marks
 * the WebView variations seed file. Here GoogleWebViewCrashHandler.checkStatus deletes that file
 * only after such a crash, and only while the installed WebView has the version code it had when
 * the crash happened.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Builds a throwable whose only stack frame names the given class, so the test chooses which
     * class the crash appears to come from.
     */
    private static Throwable crashIn(String className) {
        Throwable crash = new RuntimeException("crash");
        crash.setStackTrace(new StackTraceElement[] {new StackTraceElement(className, "draw", "Source.java", 1)});
        return crash;
    }

    @Test
    public void webViewSeedFilesGoOnlyAfterACrashOnAnOldWebView() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // Set before the activity is built, so the handler the activity installs has this recorder
        // as the one it hands crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            // The handler now in place is the one the activity installed.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            // The seed lies under the app's data directory, the parent of the files directory.
            File seed = new File(activity.getFilesDir().getParent() + "/app_webview/variations_seed");
            seed.getParentFile().mkdirs();
            PackageInfo webView = new PackageInfo();
            webView.packageName = "com.google.android.webview";
            webView.versionCode = 438910533;
            shadowOf(activity.getPackageManager()).installPackage(webView);

            assertTrue(seed.createNewFile());
            Throwable otherCrash = crashIn("org.cocos2dx.lib.Cocos2dxRenderer");
            // A crash from another class must leave the seed in place.
            handler.uncaughtException(Thread.currentThread(), otherCrash);
            GoogleWebViewCrashHandler.checkStatus(activity);
            assertTrue(seed.exists());

            Throwable webViewCrash = crashIn("android.webkit.WebView");
            handler.uncaughtException(Thread.currentThread(), webViewCrash);
            // Both crashes reach the earlier handler, in order.
            assertEquals(Arrays.asList(otherCrash, webViewCrash), handedOn);
            // With a different version code installed, checkStatus keeps the seed; the next step
            // restores the original code and it is deleted.
            webView.versionCode = 438910534;
            shadowOf(activity.getPackageManager()).installPackage(webView);
            GoogleWebViewCrashHandler.checkStatus(activity);
            assertTrue(seed.exists());

            webView.versionCode = 438910533;
            shadowOf(activity.getPackageManager()).installPackage(webView);
            GoogleWebViewCrashHandler.checkStatus(activity);
            assertFalse(seed.exists());
        } finally {
            // Restores the earlier default handler so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
