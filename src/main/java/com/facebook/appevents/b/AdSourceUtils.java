/*
 * Collects install-source data (the Google advertising id, the Facebook deferred app link target
 * and the Play install referrer) and hands it to native engine code through the static native
 * methods, always on the Cocos GL thread. init must run first, because every preference read and
 * write and every SDK call uses the stored activity. _isCocosEngineReady starts false and is set
 * only by the engine-triggered request methods. Until then, finished id lookups and server-date
 * callbacks skip their native calls, and a broadcast referrer is held for
 * requestGoogleReferrerBroadcast to deliver later. The Facebook lookup starts only after both its
 * cocos and java triggers have arrived.
 */
package com.facebook.appevents.b;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.applinks.AppLinkData;
import com.belvalix.returned.Return;
import com.redsdk.tool.Tool;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AdSourceUtils {
    private static Activity _activity;
    private static boolean _isFacebookApiCalled_cocos;
    private static boolean _isFacebookApiCalled_java;
    private static boolean _isCocosEngineReady;
    private static String _googleIDFA;
    private static String _googleInstallReferrer;
    /**
     * This is the same preferences file name that the Cocos2d-x helper uses for its user defaults,
     * so the values stored here share that file.
     */
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    final private static String SP_KEY_isLogSynched = "asd213_d1";
    final private static String SP_KEY_LOG = "adsource_logs3";
    /**
     * adsource_idfa holds the encoded id, while adsource_idfa_real holds the raw lookup result,
     * which is an empty string when no id was found.
     */
    final private static String SP_KEY_IDFA = "adsource_idfa";
    final private static String SP_KEY_IDFA_REAL = "adsource_idfa_real";
    public static native void receiveFacebookApi(String target_url);
    public static native void receiveGoogleReferrerApi(String referrer);
    public static native void receiveGoogleReferrerBroadcast(String referrer);

    public static void init(Activity act){
        _activity = act;
        _requestGoogleIDFA();
    }

    public static native void nativeCallS2S();
    public static native void nativeSendLog();

    /**
     * When an encoded id is already cached, no thread starts and onGoogleIDFARequestFinished is
     * not called from here; only an empty cache triggers the background lookup.
     */
    private static void _requestGoogleIDFA(){
        _googleIDFA = getStringForKey(SP_KEY_IDFA, null);
        Log.v("AdSourceUtils Logs : ", "get Google IDFA 2 = "+getStringForKey(SP_KEY_IDFA_REAL, "do not get"));
        Log.v("AdSourceUtils Logs : ", "get Google IDFA 3 = "+_googleIDFA);
        if(_googleIDFA == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any exception is swallowed. If it happens before the encoded id is stored,
                    // adsource_idfa stays unset and the next init runs the lookup again.
                    try {
                        String idfa = Tool.getIdThread(_activity);
                        // The raw result is stored before the empty check, so adsource_idfa_real
                        // can hold an empty string even though adsource_idfa never receives an
                        // empty id directly.
                        setStringForKey(SP_KEY_IDFA_REAL,idfa);
                        if(idfa.equals("")){
                            Tool.log_v("adsource", "GoogleAdId不存在");
                            // An empty id is replaced by the value from Return.getRandomUUID
                            // before it is encoded and stored.
                            idfa = Return.getRandomUUID();
                        }
                        Log.v("AdSourceUtils Logs : ", "get Google IDFA 1 = " + idfa);
                        setStringForKey(SP_KEY_IDFA, Tool.getRedEncode(idfa));
                        onGoogleIDFARequestFinished();
                    }catch(Exception e){
                    }
                }
            }).start();
        }
    }

    /**
     * Does nothing until the engine has made one of its requests. After that, one GL-thread task
     * runs the S2S call and then the log send.
     */
    public static void onGoogleIDFARequestFinished(){
        if(!_isCocosEngineReady)return;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeCallS2S();
                nativeSendLog();
            }
        });
    }

    public static void requestServerDate(){
    }

    /**
     * The date argument is not forwarded; once the engine is ready, only nativeSendLog is queued
     * on the GL thread.
     */
    public static void onServerDataRequestFinished(final long date){
        Log.i("adsource", "服务器时间获取完成");
        if(!_isCocosEngineReady)return;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSendLog();
            }
        });
    }

    /**
     * Records the engine-side trigger. The lookup starts only if the Java trigger has already
     * arrived, so whichever of the two calls comes second starts it.
     */
    public static void callFacebookApi_cocos(){
        Log.i("adsource", "请求facebook来源信息 cocos");
        if(!_isFacebookApiCalled_cocos){
            _isFacebookApiCalled_cocos = true;
        }
        if(_isFacebookApiCalled_java){
            _callFacebookApi();
        }
    }

    /**
     * This mirrors callFacebookApi_cocos with the roles swapped.
     */
    public static void callFacebookApi_java(){
        Log.i("adsource", "请求facebook来源信息 java");
        if(!_isFacebookApiCalled_java){
            _isFacebookApiCalled_java = true;
        }
        if(_isFacebookApiCalled_cocos){
            _callFacebookApi();
        }
    }

    /**
     * Marks the engine ready and clears both flags before fetching, so any later lookup again
     * needs both triggers.
     */
    private static void _callFacebookApi(){
        _isCocosEngineReady = true;
        Log.i("adsource", "请求facebook来源信息 正式开始");
        _isFacebookApiCalled_cocos = false;
        _isFacebookApiCalled_java = false;
        AppLinkData.fetchDeferredAppLinkData(_activity,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(final AppLinkData appLinkData) {
                        Log.i("adsource", "请求facebook来源信息 请求结束");
                        // With no deferred link, native code receives the literal string "null";
                        // otherwise it receives the bundle's target_url with its quote characters
                        // removed.
                        String target_url = "null";
                        if(appLinkData!=null)target_url = _processStringForJson(appLinkData.getArgumentBundle().getString("target_url"));

                        // The value is copied to a final local so that the GL-thread runnable can
                        // capture it.
                        final String ftarget = target_url;
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                receiveFacebookApi(ftarget);
                            }
                        });
                    }
                }
        );
    }

    /**
     * Marks the engine ready and queries the Play install referrer service. Only an OK response
     * whose details can be read reaches native code, and the connection is ended after every setup
     * result.
     */
    public static void callGoogleReferrerApi(){
        _isCocosEngineReady = true;
        Log.i("adsource", "请求GoogleReferrerAPI来源信息 正式开始");
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(_activity).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                Log.i("adsource", "请求GoogleReferrerAPI来源信息 返回");
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        Tool.log_v("adsource", "Google Referrer API got sth");
                        ReferrerDetails response = null;
                        try {
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        if(response!=null) {
                            final String  referrerUrl = _processStringForJson(response.getInstallReferrer());

                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                public void run() {
                                    receiveGoogleReferrerApi(referrerUrl);
                                }
                            });
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        break;
                }
                referrerClient.endConnection();
            }
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * A referrer that arrives before the engine is ready is kept in _googleInstallReferrer,
     * replacing any earlier one, until requestGoogleReferrerBroadcast delivers it.
     */
    public static void onGoogleReferrerBroadcastGot(String referrer){
        final String result = _processStringForJson(referrer);
        Log.i("adsource", "Broadcast获得回调" + result);
        if(_isCocosEngineReady) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    receiveGoogleReferrerBroadcast(result);
                }
            });
        }else{
            _googleInstallReferrer = result;
        }
    }

    /**
     * Marks the engine ready and then delivers any held referrer. Broadcasts that arrive
     * afterwards go straight to native code.
     */
    public static void requestGoogleReferrerBroadcast(){
        Log.i("adsource", "c++请求获取broadcast");
        _isCocosEngineReady = true;
        if(_googleInstallReferrer!=null) {
            final String referrer = _googleInstallReferrer;
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    receiveGoogleReferrerBroadcast(referrer);
                }
            });
            // The field is cleared after queuing so that a held referrer is delivered once; the
            // runnable sends its own captured copy.
            _googleInstallReferrer = null;
        }
    }

    /**
     * Removes every ' and " character; for example a'b"c becomes abc. A null input becomes the
     * literal "null", as for a missing deferred link.
     */
    private static String _processStringForJson(String str){
        return String.valueOf(str).replaceAll("\'","").replaceAll("\'","").replaceAll("\"","") ;
    }

    public static void sendUserRetain(){
        Log.i("adsource", "留存数据发送调用");
    }


    /**
     * Replaces each non-overlapping occurrence of strFrom, scanning left to right from just past
     * the previous match. For example, replace("aaa","aa","b") finds index 0, appends "b", resumes
     * at index 2, finds no further match, then appends the trailing "a", giving "ba".
     */
    public static String replace(String strSource, String strFrom,String strTo) {
        StringBuffer buf = new StringBuffer();
        int srcLen = strSource.length();
        int len = strFrom.length();
        int i = 0;
        while (true) {
            int found = strSource.indexOf(strFrom, i);
            if (found < 0) {
                break;
            }
            buf.append(strSource.substring(i, found));
            buf.append(strTo);
            i = found + len;
        }
        // 追加最后一次匹配之后的剩余部分
        if (i < srcLen) {
            buf.append(strSource.substring(i));
        }
        return buf.toString();
    }

    /**
     * Reads a string from the shared preferences file. If getString throws, for example because
     * the key holds an int 5, it falls back to that entry's toString and returns "5".
     */
    private static String getStringForKey(String key,String _default_value){
        SharedPreferences settings = _activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            return settings.getString(key, _default_value);
        }catch(Exception e){
            e.printStackTrace();
            return settings.getAll().get(key).toString();
        }
    }

    /**
     * apply writes to disk asynchronously, but later reads through getStringForKey see the new
     * value at once.
     */
    private static void setStringForKey(String key,String value){
        SharedPreferences settings = _activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
