/*
 * Starts the Java-side services the game uses, passes each lifecycle callback on to the ad and
 * billing helpers, and covers the engine's frame layout with a full-screen launch image until
 * deleteLaunchImg removes it. onCreate creates mIAPUtils, which onResume and onDestroy then use.
 * It also installs a crash handler that marks crashes mentioning a webview before passing every
 * exception on to the handler that was there before.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import a.a.a.platform;

import com.belvalix.google.RedFirebaseAnalytics;
import com.belvalix.iap.IAPUtils;
import com.facebook.appevents.a.AdUtils;
import com.facebook.appevents.a.TestAdManager;
import com.facebook.appevents.b.AdSourceUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity that Android launches: it starts the Java side of the game and shows the launch
 * image until the game reports that it is ready (Java_cplusIsOk).
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and nulled once the image is removed, so a later deleteLaunchImg does
     * nothing.
     */
    private ImageView mLaunchImg = null;
    private IAPUtils mIAPUtils = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        platform.init(this);
        NativeUtils.setApp(this);
        RedFirebaseAnalytics.init(this);
        GoogleWebViewCrashHandler.checkStatus(this);
        // The earlier default handler is kept so every uncaught exception still reaches it after
        // the webview check; if there was none, nothing further is called.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // The whole stack trace is lower-cased first, so "WebView" in any case, anywhere
                // in the trace, counts.
                if (Log.getStackTraceString(e).toLowerCase().contains("webview")) {
                    GoogleWebViewCrashHandler.setCrashed(AppActivity.this);
                }
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, e);
                }
            }
        });
        AdSourceUtils.init(this);
        AdSourceUtils.callFacebookApi_java();
        mIAPUtils = new IAPUtils(this);
        mIAPUtils.onCreate(savedInstanceState);
        AdUtils.setActivity(this);
        TestAdManager.initApplicationDebug(this);

        // The image is added to mFrameLayout at MATCH_PARENT in both directions, and FIT_XY
        // stretches it to fill that area whatever its aspect ratio.
        mLaunchImg = new ImageView(this);
        mLaunchImg.setImageResource(R.drawable.launch_img);
        mLaunchImg.setScaleType(ImageView.ScaleType.FIT_XY);
        mFrameLayout.addView(mLaunchImg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIAPUtils.onResume();
        AdUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdUtils.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdUtils.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdUtils.onStop();
    }

    @Override
    protected void onDestroy() {
        // Ads and billing are released first, while the activity is still alive, and the base
        // class's teardown runs last.
        AdUtils.onDestroy();
        mIAPUtils.onDestroy();
        super.onDestroy();
    }

    // The ads get the back press first; the activity's default runs only when none takes it.
    @Override
    public void onBackPressed() {
        if (!AdUtils.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void deleteLaunchImg() {
        // This may be called from any thread because the removal is posted to the UI thread; the
        // null check there makes repeat calls harmless.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLaunchImg != null) {
                    mFrameLayout.removeView(mLaunchImg);
                    mLaunchImg = null;
                }
            }
        });
    }

    // A message to the game, sent on the GL thread.
    public static void CPPNotiFunGL(String toDo, String toJson) {
        // This goes through platform.SendMessage2Cpp, so it is gated the same way: nothing reaches
        // the native side before platform.setGameLaunchFinished.
        platform.SendMessage2Cpp(toDo, toJson);
    }
}
