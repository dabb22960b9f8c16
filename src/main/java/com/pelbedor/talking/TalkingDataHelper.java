/*
 * Offers static analytics hooks for events, pages, charges, rewards, levels, items and accounts,
 * and each hook only writes its arguments to the Android log under the "TalkingData" tag. onCreate
 * keeps the application context and setData does nothing, so hooks may be called in any order,
 * even before onCreate.
 */
package com.pelbedor.talking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public final class TalkingDataHelper {
	private static final String TAG = "TalkingData";
	private static final boolean DEBUG_MODE = false;// debug

	/**
	 * Set only by onCreate and null until then; holding the application context rather than the
	 * given Activity keeps no Activity alive.
	 */
	private static Context baseContext = null;

	public static void onCreate(Context context) {
		// A null context throws NullPointerException here.
		baseContext = context.getApplicationContext();
	}

	public static void setData(JSONObject jsonObject) {
	}

	public static void onResume(Activity context) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity context) {
		Log.i(TAG, "onPause");
	}

	public static void onPageStart(String name) {
		Log.i(TAG, "onPageStart");
	}

	public static void onPageEnd(String name) {
		Log.i(TAG, "onPageEnd");
	}

	public static void onEvent(String eventID, String eventLabels,
			Map<String, String> params) {
		// A null map throws NullPointerException on toString; use the two-argument overload when
		// there are no parameters.
		Log.i(TAG, "onEvent : " + eventID + ", label = " + eventLabels + ", map = " + params.toString());
	}

	public static void onEvent(String eventID, String eventLabels) {
		Log.i(TAG, "onEvent : " + eventID+ ", label = " + eventLabels);
	}

	public static void onEvent(String eventID) {
		Log.i(TAG, "onEvent : " + eventID );
	}

	public static void onError(Throwable e) {
		Log.i(TAG, "onError" );
	}

	public static void onKill() {
		Log.i(TAG, "onKill" );
	}

	// pay if use cash
	public static void pay(int cash) {
		// The amount is logged as given, so 600 prints "pay : 600".
		Log.i(TAG, "pay : " + cash );
	}

	// pay if use cash
	public static void onChargeRequst(String orderId, String iapName,
			double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		// Doubles print in Java's default form, so an amount of 6 appears as "6.0".
		Log.i(TAG, "onChargeRequst : " + orderId + ", iapName = " + iapName +", currencyAmount = " + currencyAmount + ", currencyType = " + currencyType
				+", virtualCurrencyAmount = " + virtualCurrencyAmount +", paymentType = " + paymentType );
	}

	public static void onChargeSuccess(String orderId) {
		Log.i(TAG, "onChargeRequst : " + orderId );
	}

	// reward if free
	public static void onReward(double virtualCoinAmount, String reason) {
		Log.i(TAG, "onReward : " + virtualCoinAmount + ", reason = " + reason );
	}

	// start level
	public static void startLevel(String levelId) {
		Log.i(TAG, "startLevel : " + levelId );
	}

	// finish level
	public static void finishLevel(String levelId) {
		Log.i(TAG, "finishLevel : " + levelId );
	}

	// fail level if fail
	public static void failLevel(String levelId, String reason) {
		Log.i(TAG, "failLevel : " + levelId + ", cause = " + reason );
	}

	public static void buy(String item, int count, double price) {
		Log.i(TAG, "pay : " + item + ", count = " + count +", price = " + price );
	}

	public static void use(String item, int count) {
		Log.i(TAG, "use : " + item + ", count = " + count );
	}

	public static void setAccount(String gameServer, String level, int playerId,
			String acctName, int sex, int age) {
		// Sex and age are logged as raw ints with no mapping.
		Log.i(TAG, "setAccount : " + gameServer + ", level = " + level + ", playerId = " + playerId + ", acctName = " + acctName + ", sex = " + sex
				+ ", age = " + age );
	}
}
