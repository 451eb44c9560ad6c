/*
 * Connects native Cocos2d-x game code with a BillingManager. The constructor records the one
 * instance whose activity the static methods use, onCreate creates the shared manager, and startup
 * or startupEx connects it, so that order must come before any other static call. ReqItemInfo
 * fills the product lists and the type map that the query methods and getProductType read. Billing
 * results return through the runNative methods, which post to the GL thread before calling the
 * native callbacks. UI work is moved to the UI thread with runOnUiThread.
 */
package com.belvalix.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.belvalix.iap.billing.BillingManager;
import com.redsdk.tool.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class IAPUtils
{
	public static final String TAG = "Billing";

	/**
	 * Logs the message at error level, then shows the same text in a dialog through alert.
	 */
	void complain( String message )
	{
		Log.e(TAG, "**** Error: " + message);
		alert("Error: " + message);
	}

	/**
	 * Builds the dialog on mActivity; the OK button has no listener and only closes the dialog.
	 */
	void alert( String message )
	{
		AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}	

	/**
	 * Shared by every static method; it is null until onCreate runs, and calling one of them
	 * earlier throws.
	 */
	static BillingManager mBillingManager;
	private Activity mActivity = null;

	static final int RC_REQUEST = 10001;
	/**
	 * Each construction overwrites sInstance, so the static methods use the activity of the most
	 * recent instance.
	 */
	public IAPUtils(Activity context)
	{
		mActivity = context;
		sInstance = this;
	}
	public void onCreate(Bundle savedInstanceState)
	{
		mBillingManager = new BillingManager(mActivity);
	}
	
	public static void startup()
	{
		mBillingManager.connectToPlayBillingService();
	}

	public static void startupEx()
	{
		mBillingManager.firstConnectToPlayBillingService();
	}

	// itemInfo: space-separated "pid,type" entries, type being a ProductType ordinal
	public static void ReqItemInfo(String itemInfo)
	{
		// For "a,0 b,2", a goes to the in-app list and b to the subscription list, with a mapped
		// to Consumables and b to Subscribe. Entries add up across calls, and a repeated id is
		// appended again. An entry without a comma, a non-numeric type or a type outside 0..3
		// throws; a type of 4 reaches neither list and then fails at values()[4].
		String[] split_items = itemInfo.split(" ");
		ArrayList<String> items = new ArrayList<>(Arrays.asList(split_items));

		for (String item:items) {
			List<String> splitItem = new ArrayList<String>(Arrays.asList(item.split(",")));

			// Types 0 and 1 are one-time products, and types 2 and 3 are subscriptions.
			if(splitItem.get(1).equals("0") || splitItem.get(1).equals("1")) {
				mInappList.add(splitItem.get(0));
			} else if(splitItem.get(1).equals("2") || splitItem.get(1).equals("3")) {
				mSubsList.add(splitItem.get(0));
			}
			int productType = Integer.parseInt(splitItem.get(1));
			mPidMap.put(splitItem.get(0), ProductType.values()[productType]);
		}

		Tool.log_v(TAG, "ReqItemInfo : inappList:" + mInappList.toString() + "subsList:" +  mSubsList.toString());
	}

	/**
	 * Queries every registered id on the UI thread.
	 */
	public static void querySkuDetailsAndPurchases(){
		sInstance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBillingManager.querySkuDetailsAndPurchases(mInappList,mSubsList);
			}
		});
	}

	/**
	 * Checks the in-app list first; an id missing from both lists sends no query at all.
	 */
	public static void querySkuDetailsAndPurchases(String pid){
		sInstance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<String> inappList = new ArrayList<>();
				List<String> subsList = new ArrayList<>();
				if(mInappList.contains(pid) == true){
					inappList.add(pid);
					mBillingManager.querySkuDetailsAndPurchases(inappList,subsList);
				}
				else if(mSubsList.contains(pid) == true){
					subsList.add(pid);
					mBillingManager.querySkuDetailsAndPurchases(inappList,subsList);
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread, unlike PayEnd, which posts its work to the UI thread.
	 */
	public static void PayStart(String strItemKey)
	{
		Tool.log_v(TAG, "PayStart " + strItemKey);
		mBillingManager.initiatePurchaseFlow(sInstance.mActivity, strItemKey);
	}

	public static void PayEnd(final String strItemKey)
	{
		sInstance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Tool.log_v(TAG, "PayEnd " + strItemKey);
				mBillingManager.onSignatureVerified(strItemKey);
			}
		});
	}

	/**
	 * Returns null for an id that ReqItemInfo never registered.
	 */
	public static ProductType getProductType(String strItemKey)
	{
		return mPidMap.get(strItemKey);
	}

	public static String java_getApplicationId()
	{
		return sInstance.mActivity.getPackageName();
	}

	public void onDestroy()
	{
		Tool.log_v(TAG, "Destroying helper.");
		mBillingManager.onDestroy();
	}

	public void onResume()
	{
		Tool.log_v(TAG, "Destroying helper.");
		mBillingManager.onResume();
	}


	boolean verifyDeveloperPayload(Purchase purchase)
	{
		purchase.getDeveloperPayload();
		return true;
	}

	/**
	 * A single dialog is created on the first buildProgressDialog call; later calls reset its
	 * message and show it again.
	 */
	static private ProgressDialog progressDialog = null;
	static public void buildProgressDialog() {
		sInstance.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(progressDialog == null) {
					progressDialog = new ProgressDialog(sInstance.mActivity);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				}

				progressDialog.setMessage("loading...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});
	}

	/**
	 * Does nothing if no dialog has been built or it is not showing. It runs on the calling
	 * thread, so a build still waiting in the UI queue is not cancelled.
	 */
	static public void cancelProgressDialog() {
		if ( progressDialog != null && progressDialog.isShowing() ) {
			progressDialog.dismiss();
		}
	}

	static public String getPrice(String strItemKey) {
		Tool.log_v(TAG, "getPrice " + strItemKey);
		return mBillingManager.getPrice(strItemKey);
	}

	/**
	 * Maps product id to type; registering the same id again replaces its type.
	 */
	private static Map<String,ProductType> mPidMap = new HashMap<String,ProductType>();
	private static List<String> mInappList = new ArrayList<String>();
	private static List<String> mSubsList = new ArrayList<String>();

	private static IAPUtils sInstance;
	/**
	 * The ordinals 0 to 3 are the type numbers parsed by ReqItemInfo, so reordering these
	 * constants changes how those numbers are read.
	 */
	public enum ProductType
	{
		Consumables,//소비형
		Non_Consumables,//비소비형
		Subscribe,//구독
		SubscribeAutoRenew,//자동결제
	}
	//쿼리 구매, 인 아이템
	static public void queryPurchasesHistory(){
		mBillingManager.queryPurchasesHistoryEx();
	}

	//쿼리 구매
	static public void queryPurchasesAsync(){
		mBillingManager.queryPurchasesAsync();
	}

	/**
	 * Each runNative method captures its arguments as final and posts the native callback to the
	 * GL thread, so the native code never runs on the billing callback thread.
	 */
	static public void runNativeOnPurchased(final String strJsonPurchaseInfo, final String strSignature) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnPurchased(strJsonPurchaseInfo, strSignature);
			}
		});
	}
	static public void runNativeOnNewTrans(final String itemKey) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnNewTrans(itemKey);
			}
		});
	}

	/**
	 * The error name and message are computed on the calling thread before posting, and only the
	 * message reaches native code.
	 */
	static public void runNativeOnFailed(final String strJsonPurchaseInfo, final int errorCode) {
		Tool.log_v("Billing", "runNativeOnFailed:" + errorCode2String(errorCode));
		final String msg = mBillingManager.logErrorMsg(errorCode);

		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnFailed(strJsonPurchaseInfo, errorCode, msg);
			}
		});
	}

	/**
	 * Turns a BillingResponseCode into its name for the log; codes not listed here give the
	 * fallback text.
	 */
	static private String errorCode2String(int errorCode)
	{
		if( errorCode == BillingClient.BillingResponseCode.ERROR) {
			return "ERROR";
		} else if( errorCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			return "USER_CANCELED";
		} else if( errorCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
			return "SERVICE_UNAVAILABLE";
		} else if( errorCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
			return "BILLING_UNAVAILABLE";
		} else if( errorCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
			return "ITEM_UNAVAILABLE";
		} else if( errorCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
			return "DEVELOPER_ERROR";
		}else if( errorCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			return "ITEM_ALREADY_OWNED";
		} else if( errorCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
			return "ITEM_NOT_OWNED";
		} else if( errorCode == BillingClient.BillingResponseCode.OK) {
			return "ok";
		}else if( errorCode == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
			return "FEATURE_NOT_SUPPORTED";
		} else if (errorCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
			return "SERVICE_DISCONNECTED";
		} else if (errorCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
			return "SERVICE_TIMEOUT";
		}
		return "not define";
	}

	static public void runNativeOnAlterTrans(final String strJsonPurchaseInfo) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnAlterTrans(strJsonPurchaseInfo);
			}
		});
	}

	static public void runNativeOnRestore(final String strJsonPurchaseInfo, final String strSignature) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnRestore(strJsonPurchaseInfo, strSignature);
			}
		});
	}

	static public void runNativeQuerySkuDetails() {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnQuerySkuDetails();
			}
		});
	}

	static public void runNativeOnSetSubscribe(final String itemKey, final boolean isOn) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnSetIsSubscribe(itemKey, isOn);
			}
		});
	}

	static public void runNativeOnRestoreProduct(final String strJsonPurchaseInfo, final String strSignature) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnRestoreProduct(strJsonPurchaseInfo, strSignature);
			}
		});
	}

	static public void runNativeOnGetPurchasesHistory(final String strJsonPurchaseInfo) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnGetPurchasesHistory(strJsonPurchaseInfo);
			}
		});
	}

	/**
	 * Implemented in native code through JNI; renaming these or changing their parameters breaks
	 * the binding.
	 */
	public static native void nativeOnNewTrans(String strItemKey);
	public static native void nativeOnPurchased(String strJsonPurchaseInfo, String strSignature);
	public static native void nativeOnFailed(String strJsonPurchaseInfo, int errorCode, String errorMsg);
	public static native void nativeOnAlterTrans(String strJsonPurchaseInfo);
	public static native void nativeOnRestore(String strJsonPurchaseInfo, String strSignature);
	public static native void nativeOnQuerySkuDetails();
	public static native void nativeOnSetIsSubscribe(String strItemKey, boolean isbuy);
	public static native void nativeOnRestoreProduct(String strJsonPurchaseInfo, String strSignature);
	public static native void nativeOnGetPurchasesHistory(String strJsonPurchaseInfo);
}
