/*
 * Answers each social action with a random outcome and turns logging calls into text for
 * CommonUtil.Toast. Each dialog method (share, send, invite, challenge, login) first hands a label
 * to CommonUtil.Toast. If a listener was given, it then draws one Random double and calls exactly
 * one of onSuccess with getId(), onCancel, or onError with an empty string. The logging overloads
 * build their text with join. onCreate and setData keep an Activity and a JSONObject in static
 * fields shared by every caller.
 */
package com.pelbedor.fb;

import android.app.Activity;
import android.content.Intent;

import com.pelbedor.utils.CommonUtil;

import java.util.Random;

import org.json.JSONObject;

public final class FacebookHelper {

	private static final String TAG = FacebookHelper.class.getSimpleName();
	/**
	 * Static, so one Activity is shared by every caller until onCreate is called with another.
	 */
	private static Activity _context;
	private static JSONObject data = null;

	/**
	 * Private base of the four public listener interfaces, which add no methods; the subtypes only
	 * decide which helper methods accept which listener, and send and share both take
	 * IShareListener.
	 */
	private interface BaseListener {
		public void onSuccess(String id);

		public void onCancel();

		public void onError(String error);
	}

	public interface IChallengeListener extends BaseListener {

	}

	public interface IInviteListener extends BaseListener {

	}

	public interface IShareListener extends BaseListener {

	}

	public interface ILoginListener extends BaseListener {

	}

	public static void onCreate(Activity context) {

		// Passing the Activity already stored changes nothing; a different one replaces it.
		if (_context == context) {
			return;
		}
		_context = context;

	}

	public static void onPause() {

	}

	public static void onResume() {

	}

	public static void onDestroy() {

	}

	public static void onActivityResult(int requestCode, int resultCode,
										Intent data) {

	}

	public static void share(IShareListener listener) {
		CommonUtil.Toast("Facebook share");
		// A null listener still triggers the Toast call but receives no outcome.
		if (listener != null) {
			// nextDouble lies in [0,1): values below 0.4 give success, 0.4 up to 0.7 give cancel,
			// and the rest give error, roughly 40%, 30% and 30%. For example, 0.55 fails the first
			// test and passes the second, so onCancel runs. Every dialog method below repeats this
			// pattern.
			double prob = (new Random()).nextDouble();
			if (prob < 0.4f) {
				// The success payload is getId()'s fixed string, whatever was shared.
				listener.onSuccess(getId());
			} else if (prob < 0.7f) {
				listener.onCancel();
			} else {
				// The error text is empty, so a failure message reaching Unity carries no detail.
				listener.onError("");
			}
		}
	}

	public static void share(String title, String description, String link,
							 String picture, IShareListener listener) {
		CommonUtil.Toast("Facebook share");
		if (listener != null) {
			double prob = (new Random()).nextDouble();
			if (prob < 0.4f) {
				listener.onSuccess(getId());
			} else if (prob < 0.7f) {
				listener.onCancel();
			} else {
				listener.onError("");
			}
		}
	}

	public static void invite(IInviteListener listener) {
		CommonUtil.Toast("Facebook invite");
		if (listener != null) {
			double prob = (new Random()).nextDouble();
			if (prob < 0.4f) {
				listener.onSuccess(getId());
			} else if (prob < 0.7f) {
				listener.onCancel();
			} else {
				listener.onError("");
			}
		}
	}

	public static void invite(String title, String description,
							  IInviteListener listener) {
		CommonUtil.Toast("Facebook invite");
		if (listener != null) {
			double prob = (new Random()).nextDouble();
			if (prob < 0.4f) {
				listener.onSuccess(getId());
			} else if (prob < 0.7f) {
				listener.onCancel();
			} else {
				listener.onError("");
			}
		}
	}

	public static void challenge(IChallengeListener listener) {
		CommonUtil.Toast("Facebook challenge");
		if (listener != null) {
			double prob = (new Random()).nextDouble();
			if (prob < 0.4f) {
				listener.onSuccess(getId());
			} else if (prob < 0.7f) {
				listener.onCancel();
			} else {
				listener.onError("");
			}
		}
	}

	public static void challenge(String title, String description,
								 IChallengeListener listener) {
		CommonUtil.Toast("Facebook challenge");
		if (listener != null) {
			double prob = (new Random()).nextDouble();
			if (prob < 0.4f) {
				listener.onSuccess(getId());
			} else if (prob < 0.7f) {
				listener.onCancel();
			} else {
				listener.onError("");
			}
		}
	}

	public static void logEvent(String eventName) {
		CommonUtil.Toast("Facebook logEvent : " + eventName);

	}

	/**
	 * join reads params.length, so an explicit null array throws NullPointerException; an empty
	 * array gives "params = " followed by nothing.
	 */
	public static void logEvent(String eventName, String... params) {
		CommonUtil.Toast("Facebook logEvent : " + eventName + ", params = "
				+ join(params, ","));

	}

	/**
	 * valueToSum is concatenated with Java's double formatting, so 5 arrives as "5.0".
	 */
	public static void logEvent(String eventName, double valueToSum) {
		CommonUtil.Toast("Facebook logEvent : " + eventName + ", value = "
				+ valueToSum);
	}

	public static void logEvent(String eventName, double valueToSum,
								String... params) {
		CommonUtil.Toast("Facebook logEvent : " + eventName + ", value = "
				+ valueToSum + ", params = " + join(params, ","));

	}

	public static void setData(JSONObject data) {
		FacebookHelper.data = data;
	}

	/**
	 * The one-argument form prefixes "$", so 1.99 gives "Facebook logPurchase : $1.99"; the
	 * two-argument form prints the currency code instead.
	 */
	public static void logPurchase(double amount) {
		CommonUtil.Toast("Facebook logPurchase : $" + amount);
	}

	public static void logPurchase(double amount, String currency) {
		CommonUtil.Toast("Facebook logPurchase : " + amount
				+ ", currencyCode = " + currency);
	}

	public static void login(ILoginListener listener) {
		CommonUtil.Toast("Facebook login");

		if (listener != null) {
			double prob = (new Random()).nextDouble();
			if (prob < 0.4f) {
				listener.onSuccess(getId());
			} else if (prob < 0.7f) {
				listener.onCancel();
			} else {
				listener.onError("");
			}
		}
	}

	public static void send(IShareListener listener) {
		CommonUtil.Toast("Facebook send");
		if (listener != null) {
			double prob = (new Random()).nextDouble();
			if (prob < 0.4f) {
				listener.onSuccess(getId());
			} else if (prob < 0.7f) {
				listener.onCancel();
			} else {
				listener.onError("");
			}
		}
	}

	public static void send(String message, IShareListener listener) {
		CommonUtil.Toast("Facebook send " + message);
		if (listener != null) {
			double prob = (new Random()).nextDouble();
			if (prob < 0.4f) {
				listener.onSuccess(getId());
			} else if (prob < 0.7f) {
				listener.onCancel();
			} else {
				listener.onError("");
			}
		}
	}

	public static void send(String title, String description, String link,
							String picture, IShareListener listener) {
		CommonUtil.Toast("Facebook send");
		if (listener != null) {
			double prob = (new Random()).nextDouble();
			if (prob < 0.4f) {
				listener.onSuccess(getId());
			} else if (prob < 0.7f) {
				listener.onCancel();
			} else {
				listener.onError("");
			}
		}
	}

	/**
	 * Places the delimiter between elements, not after the last: the loop appends every element
	 * but the final one followed by delimiter, then the final one alone. For example,
	 * {"a","b","c"} with "," gives "a,b,c", and {"a"} skips the loop and gives "a". A null element
	 * prints as "null".
	 */
	static String join(String[] source, String delimiter) {
		// Required because the final append reads source[0] when the loop is skipped, which would
		// throw on an empty array.
		if (source.length == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		int i = 0;
		while (i < source.length - 1) {
			builder.append(source[i] + delimiter);
			i++;
		}
		builder.append(source[i]);
		return builder.toString();
	}

	/**
	 * Fixed value, and the payload of every onSuccess call in this class.
	 */
	public static String getId() {
		return "Test_fb_id";
	}

	public static String getName() {
		return "Test_fb_name";
	}

	public static String getIcon() {
		return null;
	}

	public static String getLink() {
		return null;
	}

}
