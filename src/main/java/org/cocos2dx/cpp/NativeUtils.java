/*
 * Static helpers that bridge the game engine to SDK calls, cocos2d-x local storage, crash-log
 * breadcrumbs, share and mail intents, media saving and memory probing. setApp must run before
 * ShowShare, sendMail, the media methods or Java_cplusIsOk, because they dereference the stored
 * activity to reach its UI thread. Intents are launched through a chooser from the static Cocos2dx
 * context, while the stored activity only supplies the thread and the package name. networkUsable
 * is declared native, so its body lives in the C++ layer.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belvalix.returned.Return;
import com.redsdk.all.RedSDK;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.BufferedReader;
import java.io.FileReader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLocalStorage;

public class NativeUtils {
    /**
     * Shared by every method that posts work to the UI thread; it stays null until setApp is
     * called.
     */
    private static AppActivity app;

    public static void setApp(AppActivity activity) {
        app = activity;
    }

    public static String getPackageName() {
        return Cocos2dxActivity.getContext().getPackageName();
    }

    public static String Java_getUMConfigByKey(String key) {
        return RedSDK.getStringForJSONParameters(key);
    }

    public static boolean Java_isMaxVersion() {
        return RedSDK.isMaxVersion();
    }

    public static void Java_showUpdateVersionDialog() {
        RedSDK.showUpdateVersionDialog();
    }

    public static void Java_showAdDeclare() {
        RedSDK.showAdDeclare();
    }

    public static boolean Java_IsNetwork() {
        return RedSDK.isNetwork();
    }

    public static void Java_showEvaluateGame() {
        RedSDK.showEvaluateGame();
    }

    public static void Java_StartLevel(int level, int value) {
    }

    public static void Java_QuitLevel(int level, int value1, int value2, int value3, String extra) {
    }

    public static void Java_FailLevel(int level, int value1, int value2, int value3, String extra) {
    }

    public static void Java_FinishLevel(int level, int value1, int value2, int value3, int value4, int value5, int value6, String extra) {
    }

    public static void Java_statEvent(String category, String event, int value) {
    }

    public static boolean Java_ShowAdForPosition(String position) {
        return true;
    }

    public static void Java_addGuideStep(int step) {
    }

    public static void Java_onEvent(String eventId) {
        Log.v("duziyi", "Java_onEvent");
        RedSDK.onEvent(eventId);
    }

    public static String Java_getUmAppKey() {
        Log.v("duziyi", "Java_getUmAppKey");
        return RedSDK.getUmAppKey();
    }

    public static void Java_LocalStorageInit() {
        // Opens the given database file and table; getItem relies on this having run first.
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");
    }

    public static String Java_getLocalStorageItem(String key) {
        String item = Cocos2dxLocalStorage.getItem(key);
        // Maps a missing key to an empty string, so callers always get a non-null String.
        return item == null ? "" : item;
    }

    public static String Java_getCacheDir() {
        String absolutePath = Cocos2dxActivity.getContext().getCacheDir().getAbsolutePath();
        Log.v("Java_getCacheDir", "Java_getCacheDir: " + absolutePath);
        return absolutePath;
    }

    /**
     * No Java body; the native library supplies it at link time.
     */
    static native void networkUsable();

    public static void Java_setRemainGroup(int group, int value) {
        Return.handSendRequest();
    }

    public static void Java_appendLog4Crash(String message) {
        BuglyLog.d("fcf", message);
    }

    public static void ShowShare(final String content) {
        // runOnUiThread runs the Runnable inline if already on the UI thread, otherwise it queues
        // it.
        app.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", "Share");
                // The store link is appended straight after content with no separator, so callers
                // include any spacing themselves.
                intent.putExtra("android.intent.extra.TEXT", content + "http://play.google.com/store/apps/details?id=" + NativeUtils.app.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chooser wraps the send intent and shows "love" as its title.
                Cocos2dxActivity.getContext().startActivity(Intent.createChooser(intent, "love"));
            }
        });
    }

    public static void sendMail(final String toEmail, final String title, final String content) {
        app.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent("android.intent.action.SENDTO");
                // A mailto URI with SENDTO restricts the chooser to apps that handle email.
                intent.setData(Uri.parse("mailto:" + toEmail));
                intent.putExtra("android.intent.extra.SUBJECT", title);
                intent.putExtra("android.intent.extra.TEXT", content);
                Cocos2dxActivity.getContext().startActivity(Intent.createChooser(intent, "love"));
            }
        });
    }

    public static void createSaveMp4(final String path, final String prefix, final int frames) {
        app.runOnUiThread(new Runnable() {
            public void run() {
                // The save and share variants differ only in the final boolean passed to the
                // helper.
                com.media.toolkits.MediaHelper.saveOverVideoTask(path, prefix, frames, false);
            }
        });
    }

    public static void createShareMp4(final String path, final String prefix, final int frames) {
        app.runOnUiThread(new Runnable() {
            public void run() {
                com.media.toolkits.MediaHelper.saveOverVideoTask(path, prefix, frames, true);
            }
        });
    }

    public static void createSaveImg(final String path, final String fileName) {
        app.runOnUiThread(new Runnable() {
            public void run() {
                // path and fileName are joined without a separator, so path must already end with
                // one.
                com.media.toolkits.MediaHelper.savePictureToGallery(path + fileName, false);
            }
        });
    }

    public static void createShareImg(final String path, final String fileName) {
        app.runOnUiThread(new Runnable() {
            public void run() {
                com.media.toolkits.MediaHelper.savePictureToGallery(path + fileName, true);
            }
        });
    }






    public static void Java_cplusIsOk() {
        // Called once the native side is ready, to remove the launch image from the activity.
        app.deleteLaunchImg();
    }



    /*
    * 获取设备的内存大小,/proc/meminfo 中以kB为单位
    * */
    public static int getDeviceMemory() {
        // Returns 0 when reading or parsing fails, including an empty file, where readLine gives
        // null and the NullPointerException is caught.
        int result = 0;
        String mem;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            // The first line has the form "MemTotal: N kB", so token 1 is N.
            mem = br.readLine().split("\\s+")[1];//获得系统总内存，是KB值，要化成MB
            br.close();
            fr.close();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        if (mem != null)
            result = (int) Math.ceil(Float.valueOf(mem) / 1024);
        return result;
    }

}
