package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchShowsTheLaunchImageUntilDeleted() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, frame.getChildCount());
        activity.deleteLaunchImg();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void webViewSeedFilesGoOnlyAfterACrashOnAnOldWebView() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        File seed = new File(activity.getFilesDir().getParent() + "/app_webview/variations_seed");
        seed.getParentFile().mkdirs();
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionCode = 438910533;
        shadowOf(activity.getPackageManager()).installPackage(webView);

        assertTrue(seed.createNewFile());
        GoogleWebViewCrashHandler.checkStatus(activity);
        assertTrue(seed.exists());

        GoogleWebViewCrashHandler.setCrashed(activity);
        webView.versionCode = 438910534;
        shadowOf(activity.getPackageManager()).installPackage(webView);
        GoogleWebViewCrashHandler.checkStatus(activity);
        assertTrue(seed.exists());

        webView.versionCode = 438910533;
        shadowOf(activity.getPackageManager()).installPackage(webView);
        GoogleWebViewCrashHandler.checkStatus(activity);
        assertFalse(seed.exists());
    }
}
