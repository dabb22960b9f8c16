/*
 * Bridges calls from Unity to the Facade and IvyCloud singletons, TalkingDataHelper and
 * CommonUtil, and sends their asynchronous answers back to Unity as named string messages through
 * UnityMassager.Send. Entry points that touch the UI or the activity lifecycle wrap their work in
 * runOnUiThread on an activity, so when called from another thread they return before the work
 * runs. Getters, billing, scheduling and analytics calls run on the caller's thread. Answers are
 * flattened to strings: ":" separates a code or ad mode from details, "|" joins callback params,
 * and booleans become "1" or "0". In this class the payment listener is registered only in
 * OnCreate.
 */
package com.pelbedor;

import android.app.Activity;

import com.pelbedor.Facade.ICallbackListener;
import com.pelbedor.Facade.IScheduleCallback;
import com.pelbedor.ICloudService.AchievementItem;
import com.pelbedor.ICloudService.OnAchievementLoadedListener;
import com.pelbedor.IMyCloud.CONTACT_TYPE;
import com.pelbedor.IMyCloud.LANG_CODE;
import com.pelbedor.IMyCloud.OnDataLoadedListener;
import com.pelbedor.IMyCloud.OnSubmitListener;
import com.pelbedor.IMyCloud.OnVerifiedListener;
import com.pelbedor.IMyCloud.SUBMIT_RESULT;
import com.pelbedor.ad.IAd.AD_MODE;
import com.pelbedor.ad.IAd.AD_POS;
import com.pelbedor.ad.IAd.BANNER_SIZE;
import com.pelbedor.ad.IAdListener;
import com.pelbedor.free.IFreeResultListener;
import com.pelbedor.payment.IPaymentResult;
import com.pelbedor.talking.TalkingDataHelper;
import com.pelbedor.utils.CommonUtil;
import com.pelbedor.utils.JSONHelper;
import com.pelbedor.utils.UnityMassager;

import java.util.HashMap;

public class Facade4Unity {
	private static final String TAG = "Facade4Unity";

	/**
	 * Private so the class is never instantiated; every entry point is static so Unity can call it
	 * by class name alone.
	 */
	private Facade4Unity() {
	}
	
	/**
	 * Runs onCreate and setPaymentCallback in one Runnable, so the payment listener is registered
	 * in the same UI-thread pass and never before Facade has been created.
	 */
	public static void OnCreate(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Posts through the activity passed in, not Facade.getCurActivity() as the other
				// entry points do, registers the listener that forwards activity messages to
				// Unity as "ActivityCallback", and hands billing answers on to Unity.
				Facade.Instance().onCreate(activity, new ActivityCallbackListener());
				Facade.Instance().setPaymentCallback(paymentListener);
			}
		});
	}

	/**
	 * Like the other lifecycle forwarders, posts through runOnUiThread, which runs inline when
	 * already on the UI thread and queues otherwise, so lifecycle calls from one background thread
	 * keep their order in the queue.
	 */
	public static void OnStart() {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().onStart();
			}
		});
	}

	public static void OnResume() {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				// The current activity is looked up inside the Runnable, at run time rather than
				// at call time, and passed back into Facade.
				Facade.Instance().onResume(Facade.getCurActivity());
			}
		});
	}

	public static void OnPause() {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().onPause();
			}
		});
	}

	public static void OnStop() {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().onStop();
			}
		});
	}

	public static void OnDestroy() {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().onDestroy();
			}
		});
	}

	/**
	 * Returns true at once, before the Runnable has run when called off the UI thread, so the
	 * return value never reflects the user's choice; a cancelled quit arrives later as the
	 * "OnQuitCanceled" message.
	 */
	public static boolean OnQuit() {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().onQuit(new QuitCallbackListener());
			}
		});
		return true;
	}
	
	/**
	 * Reads the flag on the caller's thread without posting, as SetAdEnabled writes it.
	 */
	public static boolean GetAdEnabled() {
		return Facade.Instance().getAdEnabled();
	}
	
	public static void SetAdEnabled(boolean enabled) {
		Facade.Instance().setAdEnabled(enabled);
	}
	
	/**
	 * The int is converted with AD_MODE.valueOf inside the Runnable, so any exception from that
	 * conversion is thrown on the UI thread and not back to the Unity caller.
	 */
	public static void HideAd(final int mode) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().hideAd(AD_MODE.valueOf(mode));
			}
		});
	}

	/**
	 * Builds a new ShowAdListener for each call that keeps the raw ints, so every callback reports
	 * the mode and position of its own request, unlike banners and interstitials, which share one
	 * listener.
	 */
	public static void ShowAd(final int mode, final int pos) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().showAd(AD_MODE.valueOf(mode), AD_POS.valueOf(pos), new ShowAdListener(mode, pos));
			}
		});
	}
	
	/**
	 * Each call gets a new FreeResultListener; the granted amount comes back as
	 * "GetFreeGoldSuccess".
	 */
	public static void ShowVideoReward() {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().showVideoReward(new FreeResultListener());
			}
		});
	}
	
	/**
	 * Queried on the caller's thread, so it can be called from Unity without waiting on the UI
	 * queue.
	 */
	public static boolean HasVideoReward() {
		return Facade.Instance().hasVideoReward();
	}
	
	/**
	 * One shared instance serves both ShowBanner overloads, so Unity cannot tell which call a
	 * callback belongs to; params are flattened with getParams, and a callback with no params
	 * sends "0".
	 */
	private final static IAdListener bannerListener = new IAdListener(){
		public void onAdClick(Object... params) {
			UnityMassager.Send("OnBannerClick", getParams(params));
		}

		public void onAdFailed(Object... params) {
			UnityMassager.Send("OnBannerFailed", getParams(params));
		}

		public void onAdHide(Object... params) {
			UnityMassager.Send("OnBannerHide", getParams(params));
		}

		public void onAdShow(Object... params) {
			UnityMassager.Send("OnBannerShow", getParams(params));
		}
	};

	/**
	 * Shared by every ShowInterstitial call; messages follow the same flattening as the banner
	 * listener, e.g. onAdFailed("x", 2) sends "x|2" as "OnInterstitialFailed".
	 */
	private final static IAdListener interstitialListener = new IAdListener(){		
		public void onAdClick(Object... params) {
			UnityMassager.Send("OnInterstitialClick", getParams(params));
		}
		
		public void onAdFailed(Object... params) {
			UnityMassager.Send("OnInterstitialFailed", getParams(params));
		}
		
		public void onAdHide(Object... params) {
			UnityMassager.Send("OnInterstitialHide", getParams(params));
		}
		
		public void onAdShow(Object... params) {
			UnityMassager.Send("OnInterstitialShow", getParams(params));
		}
	};

	public static void CloseBanner() {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().closeBanner();
			}
		});
	}

	public static void ShowBanner(final int pos) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().showBanner(AD_POS.valueOf(pos), bannerListener);
			}
		});
	}

	/**
	 * Differs from the one-argument overload only by the size converted with BANNER_SIZE.valueOf;
	 * both report through bannerListener under the same message names.
	 */
	public static void ShowBanner(final int size, final int pos) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().showBanner(BANNER_SIZE.valueOf(size), AD_POS.valueOf(pos), bannerListener);
			}
		});
	}

	public static void ShowInterstitial(final int pos) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().showInterstitial(AD_POS.valueOf(pos), interstitialListener);
			}
		});
	}
	
	/**
	 * Package-visible and static so OnCreate can hand it to Facade; each message is the code, ":"
	 * and the flattened params, e.g. onCancel(3) with no params sends "3:0" as "PaymentOnCancel".
	 */
	static final IPaymentResult paymentListener = new IPaymentResult(){
		
		public void onCancel(int code, Object... params) {
			UnityMassager.Send("PaymentOnCancel", String.valueOf(code) + ":" + getParams(params));
		}

		public void onFailure(int code, Object... params) {
			UnityMassager.Send("PaymentOnFailure", String.valueOf(code) + ":" + getParams(params));
		}

		public void onSuccess(int code, Object... params) {
			UnityMassager.Send("PaymentOnSuccess", String.valueOf(code) + ":" + getParams(params));
		}

		public void onTimesOut(int code, Object... params) {
			UnityMassager.Send("PaymentOnTimesOut", String.valueOf(code) + ":" + getParams(params));
		}
		
	};
	
	/**
	 * Joins the callback params into one string, with "|" between items, for the payment and the
	 * banner and interstitial messages. A null or empty array gives "0". For example,
	 * onSuccess(0, "a", 5) sends "0:a|5".
	 */
	private static String getParams(Object[] params) {
		if(params == null || params.length < 1)
			return "0";
		
		// String.valueOf renders a null item as "null", so params {null, 2} give "null|2"; the
		// loop builds a new string per item.
		String result = String.valueOf(params[0]);
		for(int i = 1; i < params.length; i++)
			result += "|" + String.valueOf(params[i]);
		return result;
	}
	
	public static String PaymentJson() {
		return Facade.Instance().paymentJson();
	}
	
	/**
	 * Runs on the caller's thread and returns nothing; the outcome reaches Unity only through
	 * paymentListener, so it depends on OnCreate having registered it.
	 */
	public static void DoBilling(int payId) {
		Facade.Instance().doBilling(payId);
	}
	
	public static void DoBilling(int payId, int type, String name) {
		Facade.Instance().doBilling(payId, type, name);
	}
	
	public static boolean IsBillingSupported() {
		return Facade.Instance().isBillingSupported();
	}
	
	public static boolean IsBillingPurchased(int payId) {
		return Facade.Instance().isBillingPurchased(payId);
	}
	
	public static int GetAppId() {
		return Facade.Instance().getAppId();
	}
	
	public static int GetPaymentType() {
		return Facade.Instance().getPaymentType();
	}
	
	public static String GetMoreUrl() {
		return Facade.Instance().getMoreUrl();
	}
	
	public static void GotoGooglePlay() {
		Facade.Instance().gotoGooglePlay();
	}

	public static void Boost() {
		Facade.Instance().boost();
	}

	public static void Rate() {
		Facade.Instance().rate();
	}
	
	public static boolean IsHasMoreGame() {
		return Facade.Instance().isHasMoreGame();
	}

	/**
	 * The flag is captured as final so the Runnable can pass it unchanged to Facade on the UI
	 * thread.
	 */
	public static void ShowMoreGame(final boolean resume) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().showMoreGame(resume);
			}
		});
	}
	
	/**
	 * Unlike ShowMoreGame, calls Facade directly on the caller's thread.
	 */
	public static void ShowMoreApps() {
		Facade.Instance().showMoreApps();
	}
	
	public static void Share(final String subject, final String msg, final boolean screenShot) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().share(subject, msg, screenShot);
			}
		});
	}

	public static void Share(final boolean screenShot) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().share(screenShot);
			}
		});
	}
	
	/**
	 * Passes straight to CommonUtil without posting, so any UI-thread handling is left to
	 * CommonUtil; the same holds for Toast below.
	 */
	public static void ShowAlertDialog(final String title,
			final String content,
			final String btnName,
			final String btnName2,
			final String btnName3,
			final boolean autoHide) {
		CommonUtil.ShowAlertDialog(title, content, btnName, btnName2, btnName3, autoHide);
	}
	
	public static void Toast(final String msg, boolean longDuration) {
		CommonUtil.Toast(msg, longDuration);
	}

	/**
	 * No listener is passed here and this class sends no Unity message for the save or load
	 * result.
	 */
	public static void SaveToCloud(final int keyNum, final String bytes) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().saveToCloud(keyNum, bytes);
			}
		});
	}

	public static void LoadFromCloud(final int keyNum) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().loadFromCloud(keyNum);
			}
		});
	}
	
	/**
	 * Runs on the caller's thread, while SignIn and SignOut below post to the UI thread.
	 */
	public static void Login() {
		Facade.Instance().login();
	}
	
	public static boolean HasAuthorised() {
		return Facade.Instance().hasAuthorised();
	}
	
	public static void SignIn() {
		Facade.getCurActivity().runOnUiThread(new Runnable(){
			public void run() {
				Facade.Instance().signIn();
			}
		});
	}

	public static void SignOut() {
		Facade.getCurActivity().runOnUiThread(new Runnable(){
			public void run() {
				Facade.Instance().signOut();
			}
		});
	}
	
	public static boolean IsMusicOn() {
		return Facade.Instance().isMusicOn();
	}
	
	public static void ShowLeaderBoards(final String leaderBoardId) {
		Facade.getCurActivity().runOnUiThread(new Runnable(){
			public void run() {
				Facade.Instance().showLeaderBoards(leaderBoardId);
			}
		});
	}
	
	public static void ShowAllLeaderBoards() {
		Facade.getCurActivity().runOnUiThread(new Runnable(){
			public void run() {
				Facade.Instance().showAllLeaderBoards();
			}
		});
	}
	
	/**
	 * Score and id are captured as finals and submitted from the UI thread; no result is reported
	 * back to Unity from this class.
	 */
	public static void SubmitScore(final String leaderboardId, final long score) {
		Facade.getCurActivity().runOnUiThread(new Runnable(){
			public void run() {
				Facade.Instance().submitScore(leaderboardId, score);
			}
		});
	}
	
	public static void ShowAchievements() {
		Facade.getCurActivity().runOnUiThread(new Runnable(){
			public void run() {
				Facade.Instance().showAchievements();
			}
		});
	}
	
	public static void UnlockAchievement(final String achievementId) {
		Facade.getCurActivity().runOnUiThread(new Runnable(){
			public void run() {
				Facade.Instance().unlockAchievement(achievementId);
			}
		});
	}

	/**
	 * numSteps is passed unchanged to Facade; no range check is made here.
	 */
	public static void IncrementAchievement(final String achievementId, final int numSteps) {
		Facade.getCurActivity().runOnUiThread(new Runnable(){
			public void run() {
				Facade.Instance().incrementAchievement(achievementId, numSteps);
			}
		});
	}

	public static void RevealAchievement(final String achievementId) {
		Facade.getCurActivity().runOnUiThread(new Runnable(){
			public void run() {
				Facade.Instance().revealAchievement(achievementId);
			}
		});
	}

	/**
	 * A new AchievementsLoadedListener per call sends the loaded list back to Unity as JSON.
	 */
	public static void LoadAchievements() {
		Facade.getCurActivity().runOnUiThread(new Runnable(){
			public void run() {
				Facade.Instance().loadAchievements(new AchievementsLoadedListener());
			}
		});
	}
	
	/**
	 * Needs the current activity for the lookup, whereas GetLangCode needs none.
	 */
	public static String GetCountryCode() {
		return Facade.getCountryCode(Facade.getCurActivity());
	}
	
	public static String GetLangCode() {
		return Facade.getLangCode();
	}
	
	/**
	 * The schedule methods run on the caller's thread and hand the caller's callback straight to
	 * Facade, keyed by the given string.
	 */
	public static boolean cancelSchedule(String key) {
		return Facade.Instance().cancelSchedule(key);
	}	
	
	public static void clearAllSchedule() {
		Facade.Instance().clearAllSchedule();
	}	
	
	public static void scheduleAt(String key, long triggerAtTime, long interval, IScheduleCallback esCallback) {
		Facade.Instance().scheduleAt(key, triggerAtTime, interval, esCallback);
	}
	
	public static void scheduleDelay(String key, long delay, long interval, IScheduleCallback esCallback) {
		Facade.Instance().scheduleDelay(key, delay, interval, esCallback);
	}
	
	/**
	 * Fills in an interval of 0 and calls the four-value Facade overload.
	 */
	public static void scheduleDelay(String key, long delay, IScheduleCallback esCallback) {
		Facade.Instance().scheduleDelay(key, delay, 0, esCallback);
	}
	
	public static void scheduleNotifAt(String key, long triggerAtTime, long interval, String contentTitle, String contentText, String tickerText, String uriActivity) {
		Facade.Instance().scheduleNotifAt(key, triggerAtTime, interval, contentTitle, contentText, tickerText, uriActivity);
	}
	
	public static void scheduleNotifDelay(String key, long delay, long interval, String contentTitle, String contentText, String tickerText) {
		Facade.Instance().scheduleNotifDelay(key, delay, interval, contentTitle, contentText, tickerText);
	}

	public static void scheduleNotifDelay(String key, long delay, long interval, String contentTitle, String contentText, String tickerText, String uriActivity) {
		Facade.Instance().scheduleNotifDelay(key, delay, interval, contentTitle, contentText, tickerText, uriActivity);
	}

	/**
	 * Calls its own Facade overload rather than filling an interval as scheduleDelay does, so its
	 * interval handling is Facade's.
	 */
	public static void scheduleNotifDelay(String key, long delay, String contentTitle, String contentText, String tickerText) {
		Facade.Instance().scheduleNotifDelay(key, delay, contentTitle, contentText, tickerText);
	}

	
	/**
	 * Overloads are chosen by the type of defVal, so an int default reads an int property and a
	 * String default reads a string.
	 */
	public static int GetProperty(String key, int defVal) {
		return Facade.Instance().getProperty(key, defVal);
	}

	public static String GetProperty(String key, String defVal) {
		return Facade.Instance().getProperty(key, defVal);
	}
	
	/**
	 * Returns the string form of PluginConfig's configuration object, read on the caller's thread.
	 */
	public static String GetConfData() {
		return PluginConfig.getConfObject().toString();
	}
	
	public static String GetXData() {
		return Facade.Instance().getXData();
	}
	
	public static String GetXData(String key) {
		return Facade.Instance().getXData(key);
	}
	
	public static String GetUniqueIdentifier() {
		return Facade.Instance().getUniqueIdentifier();
	}
	
	public static void onEvent(String eventId) {
		TalkingDataHelper.onEvent(eventId);
	}

	public static void onEvent(String eventId, String key) {
		TalkingDataHelper.onEvent(eventId, key);
	}

	/**
	 * Builds the map from alternating items, e.g. "a,1,b,2,c" gives {a=1, b=2} and the unpaired
	 * "c" is dropped; a repeated key keeps its last value; a null or one-item string still sends
	 * an empty map.
	 */
	public static void onEvent(String eventId, String key, String keyValues) {
		HashMap<String, String> values = new HashMap<String, String>();
		if (keyValues != null) {
			// keyValues is a comma-separated list of key,value pairs
			String[] kvs = keyValues.split(",");
			if (kvs.length > 1) {
				// Stepping by two while i + 1 is in range stops before an unpaired last item, so
				// kvs[i + 1] never goes out of bounds.
				for (int i = 0; i + 1 < kvs.length; i += 2) {
					values.put(kvs[i], kvs[i + 1]);
				}
			}
		}
		TalkingDataHelper.onEvent(eventId, key, values);
	}
	
	public static void startLevel(String levelId) {
		TalkingDataHelper.startLevel(levelId);
	}

	public static void failLevel(String levelId, String cause) {
		TalkingDataHelper.failLevel(levelId, cause);
	}

	public static void finishLevel(String levelId) {
		TalkingDataHelper.finishLevel(levelId);
	}

	/**
	 * This and the analytics calls after it pass straight through to TalkingDataHelper on the
	 * caller's thread.
	 */
	public static void pay(int cash) {
		TalkingDataHelper.pay(cash);
	}

	public static void setAccount(String account, String accountName,
			int level, String accountType, int gender, int age) {
		TalkingDataHelper.setAccount(account, accountName, level, accountType, gender, age);
	}

	public static void buy(String itemId, int num, double price) {
		TalkingDataHelper.buy(itemId, num, price);
	}

	public static void use(String item, int num) {
		TalkingDataHelper.use(item, num);
	}

	public static void onReward(double price, String reason) {
		TalkingDataHelper.onReward(price, reason);
	}
	
	public static void onKill() {
		TalkingDataHelper.onKill();
	}
	
	/**
	 * The name is kept as spelled so it matches the TalkingDataHelper method it forwards to.
	 */
	public static void onChargeRequst(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType) {
		TalkingDataHelper.onChargeRequst(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
	}
	
	public static void onChargeSuccess(String orderId) {
		TalkingDataHelper.onChargeSuccess(orderId);
	}
	
	public static void ShowInWebView(final String url) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().showInWebView(url);
			}
		});
	}
	
	/**
	 * The three-argument overload omits the category, and Facade's matching overload chooses it;
	 * value is a boxed Long and may be null.
	 */
	public static void TrackEvent(final String action, final String label, final Long value) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().trackEvent(action, label, value);
			}
		});
	}
	
	public static void TrackEvent(final String category, final String action, final String label, final Long value) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().trackEvent(category, action, label, value);
			}
		});
	}
	
	public static void TrackException(final String description, final boolean fatal) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().trackException(description, fatal);
			}
		});
	}
	
	public static void TrackSocial(final String network, final String action, final String target) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().trackSocial(network, action, target);
			}
		});
	}
	
	/**
	 * The interval is passed in milliseconds as named, with no conversion here.
	 */
	public static void TrackTiming(final String category, final long intervalInMilliseconds, final String name, final String label) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().trackTiming(category, intervalInMilliseconds, name, label);
			}
		});
	}
	
	public static void TrackView(final String appScreen) {
		Facade.getCurActivity().runOnUiThread(new Runnable() {
			public void run() {
				Facade.Instance().trackView(appScreen);
			}
		});
	}
	/**
	 * Single shared forwarder that relays the click params unchanged as "OnIvySalesClick".
	 */
	private static final ICallbackListener onIvySalesClick = new ICallbackListener(){

		@Override
		public void callback(String params) {
			UnityMassager.Send("OnIvySalesClick", params);
		}
		
	};
	
	/**
	 * Registers the click forwarder before calling requestSales, so it is in place before any
	 * answer comes back; the int language code is converted with LANG_CODE.valueOf on the caller's
	 * thread.
	 */
	public static void RequestIvySales(final int sort, final int langCode, final boolean autoCaching) {
		IvyCloud.Instance().setOnSalesClick(onIvySalesClick);	
		IvyCloud.Instance().requestSales(sort, LANG_CODE.valueOf(langCode), autoCaching, new OnDataLoadedListener(){
	
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvyGetSalesFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvyGetSalesSuccess", result);
			}
			
		});
	}
	
	public static void RequestIvySales(final int sort, final boolean autoCaching) {
		// Maps Facade's language string to a LANG_CODE with LANG_CODE.pause, takes its int with
		// getCode, and the overload above converts that int back with LANG_CODE.valueOf.
		RequestIvySales(sort, LANG_CODE.pause(Facade.getLangCode()).getCode(), autoCaching);
	}
	
	public static void RequestIvyMSecTime() {
		// Each IvyCloud request gets its own anonymous listener that sends the raw result or error
		// string under a message name pairing the request with Success or Failure.
		IvyCloud.Instance().requestMSecTime(new OnDataLoadedListener(){
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvyGetMSecTimeFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvyGetMSecTimeSuccess", result);
			}
			
		});
	}
	
	public static void RequestIvyName() {
		IvyCloud.Instance().requestName(new OnDataLoadedListener(){
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvyGetNameFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvyGetNameSuccess", result);
			}
			
		});
	}
	
	/**
	 * Both outcomes send result.getType() as a string; Unity tells success from failure only by
	 * the message name.
	 */
	public static void SubmitIvyName(String name) {
		IvyCloud.Instance().submitName(name, new OnSubmitListener(){
			@Override
			public void onResult(SUBMIT_RESULT result) {
				if(result == SUBMIT_RESULT.SUCCESS)
					UnityMassager.Send("OnIvySubmitNameSuccess", String.valueOf(result.getType()));
				else
					UnityMassager.Send("OnIvySubmitNameFailure", String.valueOf(result.getType()));
			}
			
		});
	}
	
	/**
	 * page and pageSize are passed unchanged; this class does no paging arithmetic or bounds
	 * checks.
	 */
	public static void RequestIvyAllLeaderBoardsData(final int page, final int pageSize) {
		IvyCloud.Instance().requestAllLeaderBoardsData(page, pageSize, new OnDataLoadedListener(){
	
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvyGetAllLeaderBoardsFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvyGetAllLeaderBoardsSuccess", result);
			}
			
		});
	}
	
	public static void RequestIvyLeaderBoardsData(final String boardId, final int page, final int pageSize) {
		IvyCloud.Instance().requestLeaderBoardsData(boardId, page, pageSize, new OnDataLoadedListener(){
	
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvyGetLeaderBoardsFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvyGetLeaderBoardsSuccess", result);
			}
			
		});
	}
	
	public static void RequestIvyLeaderBoardsTitle(final String boardId, final String langCode) {
		IvyCloud.Instance().requestLeaderBoardsTitle(boardId, langCode, new OnDataLoadedListener(){
	
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvyGetLeaderBoardsTitlesFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvyGetLeaderBoardsTitlesSuccess", result);
			}
			
		});
	}
	
	public static void RequestIvyAllLeaderBoardsTitles(final String langCode) {
		IvyCloud.Instance().requestAllLeaderBoardsTitles(langCode, new OnDataLoadedListener(){
	
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvyGetAllLeaderBoardsTitlesFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvyGetAllLeaderBoardsTitlesSuccess", result);
			}
			
		});
	}
	
	/**
	 * Both RequestIvyExtra overloads report under the same message names, so Unity cannot tell
	 * which overload an answer came from.
	 */
	public static void RequestIvyExtra(final int extraType) {
		IvyCloud.Instance().requestExtra(extraType, new OnDataLoadedListener(){
	
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvyGetExtraFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvyGetExtraSuccess", result);
			}
			
		});
	}
	
	public static void RequestIvyExtra(final int extraType, String title) {
		IvyCloud.Instance().requestExtra(extraType, title, new OnDataLoadedListener(){
	
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvyGetExtraFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvyGetExtraSuccess", result);
			}
			
		});
	}
	
	/**
	 * Reports like SubmitIvyName: getType() of the result under a success or failure message name.
	 */
	public static void SubmitIvyScore(final String boardId, final long score, final String extraData) {
		IvyCloud.Instance().submitScore(boardId, score, extraData, new OnSubmitListener(){
			@Override
			public void onResult(SUBMIT_RESULT result) {
				if(result == SUBMIT_RESULT.SUCCESS)
					UnityMassager.Send("OnIvySubmitScoreSuccess", String.valueOf(result.getType()));
				else
					UnityMassager.Send("OnIvySubmitScoreFailure", String.valueOf(result.getType()));
			}
			
		});
	}
	
	/**
	 * Delegates with an empty extra data string, so both overloads report through the same
	 * messages.
	 */
	public static void SubmitIvyScore(final String boardId, final long score) {
		SubmitIvyScore(boardId, score, "");
	}
	
	/**
	 * The int contact type is converted with CONTACT_TYPE.valueOf on the caller's thread before
	 * the request starts.
	 */
	public static void FeedbackIvyCloud(final int contactType, final String phone, final String content) {
		IvyCloud.Instance().feedbackCloud(CONTACT_TYPE.valueOf(contactType), phone, content, new OnDataLoadedListener(){
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvyFeedbackFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvyFeedbackSuccess", result);
			}
			
		});
	}
	
	/**
	 * Returns IvyCloud's id synchronously on the caller's thread.
	 */
	public static String GetIvyUID() {
		return IvyCloud.Instance().getUID();
	}
	
	public static void SignInIvyCloud(String identity) {
		IvyCloud.Instance().signInCloud(identity, new OnDataLoadedListener(){
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvySignInFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvySignInSuccess", result);
			}
			
		});
	}
	
	public static void RequestIvyNotice() {
		IvyCloud.Instance().requestNotice(new OnDataLoadedListener(){
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvyGetNoticeFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvyGetNoticeSuccess", result);
			}
			
		});
	}
	
	public static void RequestIvyMail(final int page, final int pageSize) {
		IvyCloud.Instance().requestMail(page, pageSize, new OnDataLoadedListener(){
	
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvyGetMailFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvyGetMailSuccess", result);
			}
			
		});
	}
	
	/**
	 * The boolean answer is sent as "1" or "0", as in the two verify methods below.
	 */
	public static void RequestIvyHasNewMail() {
		IvyCloud.Instance().requestHasNewMail(new OnVerifiedListener(){
	
			@Override
			public void onVerified(boolean isYes) {
				UnityMassager.Send("OnIvyHasNewMail", (isYes ? "1" : "0"));
			}
			
		});
	}
	
	public static void VerifyIvyCode(final String code) {
		IvyCloud.Instance().verifyCode(code, new OnVerifiedListener(){
	
			@Override
			public void onVerified(boolean isYes) {
				UnityMassager.Send("OnIvyVerified", (isYes ? "1" : "0"));
			}
			
		});
	}
	
	public static void VerifyIvyMail(final int mailId) {
		IvyCloud.Instance().verifyMail(mailId, new OnVerifiedListener(){
	
			@Override
			public void onVerified(boolean isYes) {
				UnityMassager.Send("OnIvyVerifyMail", (isYes ? "1" : "0"));
			}
			
		});
	}
	
	public static void RequestIvyLeaderBoardsCount(String boardId) {
		IvyCloud.Instance().requestLeaderBoardsCount(boardId, new OnDataLoadedListener(){
	
			@Override
			public void onFailure(String errMsg) {
				UnityMassager.Send("OnIvyGetLeaderBoardsCountFailure", errMsg);
			}
	
			@Override
			public void onSuccess(String result) {
				UnityMassager.Send("OnIvyGetLeaderBoardsCountSuccess", result);
			}
			
		});
	}
	
	/**
	 * Unlike the Facade leaderboard calls, this and ShowIvyAllLeaderBoards call IvyCloud directly
	 * without posting to the UI thread.
	 */
	public static void ShowIvyLeaderBoards(final String boardId) {
		IvyCloud.Instance().showLeaderBoards(boardId);
	}
	
	public static void ShowIvyAllLeaderBoards() {
		IvyCloud.Instance().showAllLeaderBoards();
	}
	
	/**
	 * Reports the granted amount n to Unity as a decimal string, e.g. 50 sends "50" as
	 * "GetFreeGoldSuccess".
	 */
	private static class FreeResultListener implements IFreeResultListener 
    { 
		@Override
		public void onResult(int n) {
         	UnityMassager.Send("GetFreeGoldSuccess", n + "");
         	// Uses the one-argument CommonUtil.Toast overload, so the duration is chosen by
         	// CommonUtil.
         	CommonUtil.Toast("You have got " + n + " free golds!");
		}
    }
	
	/**
	 * Forwards every activity message unchanged; OnCreate registers it with Facade.
	 */
	private static class ActivityCallbackListener implements
			ICallbackListener {
		public void callback(String msg) {
			UnityMassager.Send("ActivityCallback", msg);
		}
	}

	/**
	 * Ignores msg and always sends an empty string, so Unity gets only the fact that the quit was
	 * cancelled.
	 */
	private static class QuitCallbackListener implements
			ICallbackListener {
		public void callback(String msg) {
			UnityMassager.Send("OnQuitCanceled", "");
		}
	}
	
	/**
	 * Serializes the whole array with JSONHelper.toJSON before sending, so Unity parses a single
	 * JSON string.
	 */
	private static class AchievementsLoadedListener implements OnAchievementLoadedListener {
		public void onAchievementsLoaded(AchievementItem[] achievements) {
			UnityMassager.Send("OnLoadAchievementsComplete", JSONHelper.toJSON(achievements));
		}
	}
	
	/**
	 * Holds the raw ints from ShowAd rather than the converted enums, so Unity gets back exactly
	 * the values it sent.
	 */
	private static class ShowAdListener implements IAdListener {
		private final int mode;
		private final int pos;

		ShowAdListener(int mode, int pos) {
			this.mode = mode;
			this.pos = pos;
		}

		public void onAdClick(Object... params) {
			// Callback params are ignored; e.g. mode 1 and pos 2 send "1:2" as "AdOnClick", and
			// the other three events use the same format.
			UnityMassager.Send("AdOnClick", String.valueOf(this.mode) + ":" + this.pos);
		}

		public void onAdFailed(Object... params) {
			UnityMassager.Send("AdOnFailed", String.valueOf(this.mode) + ":" + this.pos);
		}

		public void onAdHide(Object... params) {
			UnityMassager.Send("AdOnHide", String.valueOf(this.mode) + ":" + this.pos);
		}

		public void onAdShow(Object... params) {
			UnityMassager.Send("AdOnShow", String.valueOf(this.mode) + ":" + this.pos);
		}
	}
}
