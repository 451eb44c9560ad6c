/*
 * Sends Facebook app events from static methods, so the game can call them without an instance.
 * Each call gets a new AppEventsLogger for the Cocos2d-x activity context and logs one event. Some
 * events also carry a value to sum or a Bundle of parameters.
 */
package com.belvalix.facebook;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Facebook app events of the game; each event is named after its method.
 */
public class Facebook {

	/**
	 * A new logger is built on every call instead of being kept in a field, so nothing is held
	 * between events. It depends on the context that Cocos2dxActivity.getContext() returns at that
	 * moment.
	 */
	private static AppEventsLogger logger() {
		return AppEventsLogger.newLogger(Cocos2dxActivity.getContext());
	}

	public static void sendEventUserDay0Mins20() {
		logger().logEvent("UserDay0Mins20");
	}

	public static void sendEventUserDay0Mins40() {
		logger().logEvent("UserDay0Mins40");
	}

	public static void sendEventUserDay0Mins60() {
		logger().logEvent("UserDay0Mins60");
	}

	public static void sendEventUserDay1Mins120() {
		logger().logEvent("UserDay1Mins120");
	}

	public static void sendEventUserEvery10Mins() {
		logger().logEvent("UserEvery10Mins");
	}

	public static void sendEventUserDay1Login() {
		logger().logEvent("UserDay1Login");
	}

	public static void sendEventUserAdWorthGet0005() {
		logger().logEvent("UserAdWorthGet0005");
	}

	/**
	 * The float is logged as the event's value to sum, widened to double, and not as a parameter.
	 */
	public static void sendEventUserAdWorthChanged(float adw) {
		logger().logEvent("UserAdWorthChanged", adw);
	}

	public static void sendEventUserAdWorthEventAllIn1(int f, float adw) {
		Bundle params = new Bundle();
		// The int goes into the parameters under the key "f", while adw becomes the value to sum.
		params.putInt("f", f);
		logger().logEvent("UserAdWorthEventAllIn1", adw, params);
	}

	/**
	 * Logs one parameter under the fixed event name CustomerEvent. The caller chooses the
	 * parameter's name as well as its value.
	 */
	public static void logCustomerEvent(String key, String value) {
		Bundle params = new Bundle();
		params.putString(key, value);
		logger().logEvent("CustomerEvent", params);
	}

	/**
	 * Has the same shape as logCustomerEvent but uses the event name UserLogCustomerEvent.
	 */
	public static void UserLogCustomerEvent(String key, String value) {
		Bundle params = new Bundle();
		params.putString(key, value);
		logger().logEvent("UserLogCustomerEvent", params);
	}

	public static void sendEventUserAdWorthTest11111() {
		logger().logEvent("UserAdWorthTest11111");
	}

	public static void sendEventUserAdWorthTest22222() {
		logger().logEvent("UserAdWorthTest22222");
	}

	public static void sendEventUserAdWorthTest33333() {
		logger().logEvent("UserAdWorthTest33333");
	}

	public static void sendEventUserAdWorthTest44444() {
		logger().logEvent("UserAdWorthTest44444");
	}

	public static void sendEventUserAdWorthTest55555() {
		logger().logEvent("UserAdWorthTest55555");
	}
}
