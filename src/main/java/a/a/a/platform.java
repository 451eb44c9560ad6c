/*
 * Bridges the native game code to Android by exposing static helpers for device facts, key-value
 * storage, store and mail intents, dialogs, encryption, device identifiers and analytics events,
 * most of which forward to SDK helper classes. The native side calls these methods, and results go
 * back to it either as return values or through the native callbacks declared here. Shared static
 * state ties the calls together: init must store the Activity before any method that uses
 * mActivity, and setGameLaunchFinished must run before SendMessage2Cpp delivers anything. Device
 * ids come from the advertising id, a shared file on external storage, or a random UUID, and the
 * chosen id is also kept in preferences.
 */
package a.a.a;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.belvalix.facebook.Facebook;
import com.belvalix.google.RedFirebaseAnalytics;
import com.belvalix.returned.Return;
import com.redsdk.all.RedData;
import com.redsdk.all.RedSDK;
import com.redsdk.tool.AES;
import com.redsdk.tool.Language;
import com.redsdk.tool.Tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;

public class platform {
	
	/**
	 * Set by init and used for resources, intents, permission checks and UI-thread posts; stays
	 * null until init runs.
	 */
	public static Activity mActivity = null;
	/**
	 * Created lazily by getStringForAES on its first call and then reused.
	 */
	public static AES mAes = null;
	/**
	 * Flipped to true only by setGameLaunchFinished; until then SendMessage2Cpp drops messages
	 * instead of queuing them.
	 */
	public static boolean mIsGameLaunchFinished = false;
	/**
	 * Guards forceUpdateGame so the upgrade check starts at most once per process.
	 */
	public static boolean isForceUpdateGame = false;
	private static String settingName = "Cocos2dxPrefsFiles";
	/**
	 * Preference key that records whether the storage permission prompt was already shown by
	 * getLocalSharedDeviceId.
	 */
	public static final String SP_KEY_UserPermission_WriteExternalStorage = "diu_did_up_293";

	// 发送消息至CPP
	public static void SendMessage2Cpp(String toDo, String toJson){
		// Messages sent before launch finishes are discarded, not delivered later.
		if (mIsGameLaunchFinished)
		{
			// Copied into final locals so the anonymous Runnable can capture them.
			final String eventName = toDo;
			final String param = toJson;
			
			// Posted to the GL thread because the native receiver is meant to run there, per its
			// declaration comment.
			Cocos2dxHelper.runOnGLThread(new Runnable(){
		        @Override
		        public void run(){
		        	nativeSendMessage2Cpp(eventName, param);
		        }
			});
		}
	}
	
	/**
	 * Implemented in native code; nativeBulldogRequesInterstitialAdMapCallback is the receiver
	 * that requestDeviceId hands the chosen device id to.
	 */
	public static native void nativeBulldogInterstitialAdCallback(String vadid);
	public static native boolean nativeIsHasBulldogInterstitialAd(String vadid);
	public static native boolean nativeBulldogRequesInterstitialAdMapCallback(String did);
	public static native boolean nativeIsBulldogHasDeviceId();
	
	// 发送消息至CPP（在GL线程调用）
	private static native void nativeSendMessage2Cpp(String toDo, String toJson);

	public static void init(Activity activity){
		mActivity = activity;
	}
	
	public static int getAndroidAPIVersion(){
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static String getAndroidVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String getDeviceResolution(){
		return Tool.getDisplayScreenResolution(mActivity);
	}
	
	public static String getDeviceName(){
		return android.os.Build.MODEL;
	}
	
	public static int getAppVersion(){
		return Tool.getVersionCode(mActivity);
	}
	
	public static String getCountryCode(){
		return Return.getCountryCode();
	}
	
	public static String getDeviceCountryCode(){
		return Locale.getDefault().getCountry();
	}
	
	public static boolean isNetworkAvailable(){
		return Tool.checkNetworkAvailable(mActivity);
	}

	public static boolean isInstalledApp(String packageName)
	{
		return Tool.checkAPP(packageName);
	}
	
	/**
	 * Maps portrait to "S" and landscape to "H"; any other configuration value, such as undefined,
	 * gives an empty string.
	 */
	public static String getScreenOrientation(){
		
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return "S";
		} else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return "H";
		} else {
			return "";
		}

	}

	public static void setStringForKey(String key, String value){
		Tool.putStringForKey(key, value);
	}
	
	public static String getStringForKey(String key){
		return Tool.getStringForKey(key);
	}
	
	public static void setIntForKey(String key, int value){
		Tool.log_v("setIntForKey_bug", "key:"+key+",value:"+value);
		Tool.putIntForKey(key, value);
	}
	
	/**
	 * Uses 0 as the default when the key is absent.
	 */
	public static int getIntForKey(String key){
		return getIntForKey(key, 0);
	}

	public static int getIntForKey(String key,int defaultValue){
		int result = -1;
		result =Tool.getIntForKey(key, defaultValue);
		return result;
	}
	
	public static void setBoolForKey(String key, boolean value){
		Tool.putBooleanForKey(key, value);
	}
	
	public static boolean getBoolForKey(String key){
		return Tool.getBooleanForKey(key);
	}
	/**
	 * The int overloads narrow the stored long to int on read and widen the int to long on write.
	 */
	public static int getLongForKey(String key,int defaultValue){

		return (int)Tool.getLongForKey(key,defaultValue);
	}
	public static void setLongForKey(String key, int value){

		Tool.putLongForKey(key, value);
	}
	/**
	 * Logs the key before reading it.
	 */
	public static long getLongForKey(String key){
		Log.i("adsoource", "获取服务器时间" + key);
		return Tool.getLongForKey(key);
	}
	
	public static void setLongForKey(String key, long value){

		Tool.putLongForKey(key, value);
	}
	
	
	public static void showMarket(String packageName){
		Tool.showMarket(mActivity, packageName);
	}
	public static void showMarketForBulldog(String packageName){
		Tool.showMarketForBulldog(mActivity, packageName);
	}
	/**
	 * Opens the store page for this app's own package name.
	 */
	public static void showSelfMarket(){
		showMarket(getPackageName());
	}
	public static void sendMail(final String toEmail, final String subject,
			final String text){

		// Posted to the UI thread because callers may be on the GL thread and starting an activity
		// belongs on the main thread.
		mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){

            	// ACTION_SENDTO with a mailto URI narrows the chooser to apps that handle email
            	// addresses.
            	Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:" + toEmail));
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				mActivity.startActivity(Intent.createChooser(intent, "love"));
           }
		});
	}



	public static String getPackageName(){
		
		return mActivity.getPackageName();
	}

	public static String getUserChannel(){

		return Return.getChannel();
	}

	public static String getUserSubChannel(){

		return Return.getSubChannel();
	}

	public static String getRandomUUID(){

		return RedData.getRandomUUID();
	}

	public static void setLoadingFinished(){

		RedSDK.setLoadingFinished();
	}

	public static String getSubChannel(){

		return Return.getSubChannel();
	}

	// 获取设备id：优先使用谷歌广告id，不存在时使用随机码，结果回调给CPP
	public static void requestDeviceId(){

		// A non-empty cached id is passed straight to the native callback on the calling thread;
		// otherwise the lookup runs on a worker thread.
		String googleAdvertisingId = Return.getGoogleId();
        if (googleAdvertisingId.equals("")){

            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {

                            try {
                                String googId;
                                try {
                                    // The advertising id lookup blocks, which is why it runs off
                                    // the calling thread; any failure is treated as no id.
                                    googId = Tool.getIdThread(mActivity);
                                } catch (Exception e) {
                                    googId = "";
                                }
                                // The looked-up value, even an empty one, is cached before the
                                // random fallback is chosen, so later calls see the cache.
                                Return.setGoogleId(googId);
                                // If no advertising id comes back, or the lookup fails, a random
                                // UUID is sent in its place, so the callback always gets a
                                // non-empty id.
                                if (googId.equals("")){

                                    Tool.log_v("GoogleAdId","GoogleAdId不存在");

                                    googId = Return.getRandomUUID();
                                }
                                final String finalGoogId = googId;
                                // The native callback is posted to the UI thread, unlike the
                                // direct call in the cached-id branch.
                                mActivity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
												nativeBulldogRequesInterstitialAdMapCallback(finalGoogId);
                                            }
                                        }
                                );
                            }catch (Exception e){

                            }

                        }
                    }
            ).start();

        }else {


			nativeBulldogRequesInterstitialAdMapCallback(googleAdvertisingId);
        }
	}





	/**
	 * Every id chosen by getLocalSharedDeviceId, except the empty result after a permission
	 * request, passes through here so preferences hold a copy.
	 */
	private static String _getLocalSharedDeviceIdSaveID(String did){
		setStringForKey("diu_did_21038", did);
		return did;
	}

    /**
     * 获得本地共享的deviceID,外部存储保存
     */
    public static String getLocalSharedDeviceId() {
		String state = Environment.getExternalStorageState();
    	// Without mounted external storage the shared file cannot be used, so a fresh random id is
    	// saved and returned.
    	if (!state.equals(Environment.MEDIA_MOUNTED)) {
			//没有挂载
			//生成新的did
			String did = getRandomUUID();
			return _getLocalSharedDeviceIdSaveID(did);//保存并返回
		}

		// From Android 6.0 the write permission is granted at runtime, so it is checked before
		// touching the shared file.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//6.0版本 判断是否有写内存权限
			boolean need_permission_up = mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
			if (need_permission_up) {
				final String DeviceId_UserPermission_save_key = SP_KEY_UserPermission_WriteExternalStorage;
				int isAlreadyAlert = getIntForKey(DeviceId_UserPermission_save_key, 0);
				// Example: on the first call without permission the flag is 0, so the prompt
				// shows, the flag becomes 1 and "" is returned; a later call still without
				// permission finds 1 and gets a fresh random id, so the user is prompted only
				// once.
				if (isAlreadyAlert != 0) {//已经弹过对话框
					//生成新的did
					String did = getRandomUUID();
					return _getLocalSharedDeviceIdSaveID(did);//保存并返回
				}

				//没有则弹提示对话框
				setIntForKey(DeviceId_UserPermission_save_key, 1);
				ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				// Callers must handle the empty result and call again later to get a real id.
				return "";//直接返回空
			}
		}

		//读写外部存储中的共享文件
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "game_share_info_id.txt";
		File file = new File(path);
		// An empty shared file is made again, with a new id, as if it were missing.
		if (file.length() == 0) file.delete();
		if (!file.exists()) {
			String did = getRandomUUID();
			//保存本地共享
			FileOutputStream out = null;
			try {
				boolean ret_createFile = file.createNewFile();
				// If the file cannot be created, the new id is kept only in preferences.
				if (!ret_createFile) {
					return _getLocalSharedDeviceIdSaveID(did);
				}

				out = new FileOutputStream(path);
				out.write(did.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Reached even when writing failed, so the caller still gets the new id.
			return _getLocalSharedDeviceIdSaveID(did);
		}
		StringBuilder inputSrting = new StringBuilder("");
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] buf = new byte[1024];
			// read returns -1 at end of file, which ends the loop; each chunk is decoded with the
			// default charset.
			int len = in.read(buf);
			// Reads until end of file and joins the chunks.
			while (len > 0) {
				inputSrting.append(new String(buf, 0, len));
				len = in.read(buf);
			}
		} catch (IOException e) {
			e.printStackTrace();

			//读取失败，生成新的did
			String did = getRandomUUID();
			// A read failure gives a new id, but the existing file is left in place for later
			// calls.
			return _getLocalSharedDeviceIdSaveID(did);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The file content is returned as is, with no trimming or format check.
		String did = inputSrting.toString();
		return _getLocalSharedDeviceIdSaveID(did);
	}



	

	public static void setMultipleTouchEnabled(boolean enabled)
	{
		Cocos2dxHelper.setMultipleTouchEnabled(enabled);
	}

	public static void setBannerShow(boolean enabled)
	{

	}
	public static void setCanShowAdXall()
	{

	}
	/**
	 * On any failure, including encoding or encryption errors, the plain input is returned
	 * unchanged, so callers cannot tell from the result whether it was encrypted.
	 */
	public static String getStringForAES(String originText)
	{
		try{
			if(mAes == null){
				mAes = new AES();
			}
			byte[] originBytes = originText.getBytes("UTF8");
			
			return mAes.encrypt(originBytes);
		}catch (Exception e){
			
		}
		return originText;
	}
	
	public static void setGameLaunchFinished()
	{
		mIsGameLaunchFinished = true;
	}
	public static void setLogMode(boolean isShow){
		RedSDK.setLogMode(isShow);
	}
	public static void showUpdateGameDialog(final String packageName)
	{
		
		mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){

            	// Not cancelable, so the dialog closes only through its button, which opens the
            	// store page first.
            	AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);		
    			 dialog.setMessage(Language.updateContent);
    			 dialog.setTitle(Language.prompt);
    	         dialog.setPositiveButton(Language.qtOk, new android.content.DialogInterface.OnClickListener() {
    	                    @Override
    	                    public void onClick(DialogInterface dialog, int which) {
    	                        //跳转到应用市场
    	                    	Tool.showMarket(mActivity, packageName);
    	                        dialog.dismiss();
    	                    }
    	                });
    	        dialog.setCancelable(false);
    			dialog.create().show();
           }
		});		
	}
	
	public static void forceUpdateGame(String url)
	{
		try{
			Log.v("bug_","forceUpdateGame:" + url);
			// The flag is set before the upgrade call, so even if that call throws, later calls do
			// not try again.
			if(isForceUpdateGame == false){
				isForceUpdateGame = true;
				RedData.checkQiangTuiUpgrade("1", url, "1");
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Formats the current time with "HH" in the default time zone, giving 0 to 23; for example
	 * 14:05 local time returns 14.
	 */
	public static int getLocalTimeZoneHour(){
		Date cd = new Date();
		DateFormat df = new SimpleDateFormat("HH");
		String formatTime = df.format(cd);
		return Integer.parseInt(formatTime);
	}
	public static String getGoogleS2SAgent(){
 		String userAgent = null;
		// Example: language "en" and country "US" give "en-US".
		String local = Locale.getDefault().getLanguage() + "-" + Locale.getDefault()
				.getCountry();
		// Example: release "13", locale "en-US", model "X1" and maker "M" produce the fixed prefix
		// followed by "(Android 13 ; en-US X1 ; M;)".
		userAgent = "AdMob/7.10.1"+" "+"(" +
				"Android "+ android.os.Build.VERSION.RELEASE+" ; " +
				local + " " + android.os.Build.MODEL+" ; "+
				android.os.Build.MANUFACTURER
				+ ";)";
		return userAgent;
	}

	public static String getDeviceLanguage(){
		return  Locale.getDefault().getLanguage();
	}



	public static int getTotalMemory(){
		return  Tool.getTotalMemory();
	}

	/**
	 * Each Event and sendEvent method below forwards a fixed event, or its arguments, unchanged to
	 * the analytics wrapper and adds no state of its own.
	 */
	public static void EventUserDay0Mins20(){
		Facebook.sendEventUserDay0Mins20();
	}

	public static void EventUserDay0Mins40(){
		Facebook.sendEventUserDay0Mins40();
	}

	public static void EventUserDay0Mins60(){
		Facebook.sendEventUserDay0Mins60();
	}

	public static void EventUserDay1Mins120(){
		Facebook.sendEventUserDay1Mins120();
	}

	public static void EventUserEvery10Mins(){
		Facebook.sendEventUserEvery10Mins();
	}

	public static void EventUserDay1Login(){
		Facebook.sendEventUserDay1Login();
	}

	public static void EventUserAdWorthGet0005(){
		Facebook.sendEventUserAdWorthGet0005();
	}

	public static void EventUserAdWorthChanged(float adw){
		Facebook.sendEventUserAdWorthChanged(adw);
	}
	public static void EventUserAdWorthEventAllIn1(int f,float adw){
		Facebook.sendEventUserAdWorthEventAllIn1(f,adw);
	}

	public static void EventUserAdWorthLogCustomerEvent(String key,String value){
		Facebook.logCustomerEvent(key,value);
	}

	public static void EventUserLogCustomerEvent(String key, String value){
		Facebook.UserLogCustomerEvent(key,value);
	}

	public static void sendEventUserAdWorthTest11111(){
		Facebook.sendEventUserAdWorthTest11111();
	}

	public static void sendEventUserAdWorthTest22222(){
		Facebook.sendEventUserAdWorthTest22222();
	}

	public static void sendEventUserAdWorthTest33333(){
		Facebook.sendEventUserAdWorthTest33333();
	}


	public static void sendEventUserAdWorthTest44444(){
		Facebook.sendEventUserAdWorthTest44444();
	}

	public static void sendEventUserAdWorthTest55555(){
		Facebook.sendEventUserAdWorthTest55555();
	}

	/**
	 * Forwards the event and user id calls unchanged to the analytics wrapper class.
	 */
	public static void SendGoogleAnalyticsEventLog(String verb,String typeName){
		RedFirebaseAnalytics.SendGoogleAnalyticsEventLog(verb,typeName);
	}
	public static void SetGoogleAnalyticsUserID(String userID){
		RedFirebaseAnalytics.setUserID(userID);
	}
	


}
