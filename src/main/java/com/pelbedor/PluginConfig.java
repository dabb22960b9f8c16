/*
 * Holds SDK-wide settings as mutable static fields and a small key-value store backed by Android
 * SharedPreferences. load must run first: it keeps the application context that the lazy
 * preferences handle needs, then reads the asset raw/cf through CommonUtil.decrypt, parses it as
 * JSON and overwrites the static defaults from its keys. The getDB, putDB, hasDB and removeDB
 * calls all share one cached SharedPreferences instance. Until a context has been stored they do
 * nothing, or return the given default. Once confObj is set, later load calls skip parsing.
 */
package com.pelbedor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.pelbedor.utils.CommonUtil;

import org.json.JSONObject;

public final class PluginConfig {
	static public int CONF_APPID = 0;
	static public String CONF_PLATFORM = "android";

	public static String CONF_SETTING = "20111111110"; // push ban sa pa ca fc acc
	public static String CONF_PUSH_URL = "http://sdk-host.example/mobile/push.php";
	public static String CONF_MORE_URL = "http://sdk-host.example/mobile/more";

	public static String CLOUD_API_URL = "";
	public static String RANK_URL = "http://sdk-host.example/mobile/rank.php";
	public static String HLAD_URL = "http://sdk-host.example/mobile/hlad.php";

	public static String GOOGLE_MARKET = "market://";
	public static String GOOGLE_MARKET_HTTPS = "https://play.google.com/store/apps/";
	public static String GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending";
	public static int LOAD_TIME_OUT = 30000;

	public static boolean SHOW_MORE_IN_VEBVIEW = true;
	public static boolean HAS_CHK = false;
	public static String IO = "";
	public static boolean HAS_RANK = false;
	public static boolean HAS_GOOGLE_SERVICE = false;
	public static boolean HAS_PAYMENT = false;

	public static int PUSH_SLEEP_TIME = 86400;
	/**
	 * With these defaults the re-ask value is ten times the push sleep value.
	 */
	public static int REASK_PUSH_TIME = 864000;

	/**
	 * getIdx returns the number given to each constant, 0 through 9 in declaration order, so it
	 * equals ordinal().
	 */
	public enum SETTING_IDX {
		PUSH(0), BANNER(1), START_AD(2), PAUSE_AD(3), PASSLEVEL_AD(4), CUSTOM_AD(5), FREECOIN(6), AD_CLICK_EVENT(7), PUSH_CLICK_EVENT(8), EXIT_AD(9);
		SETTING_IDX(int idx) {
			this.idx = idx;
		}
		private int idx;
		public int getIdx() {
			return this.idx;
		}
	}

	static public final String GOOGLE_URL = "https://play.google.com/store/apps/details?id=";
	static public final String GOOGLE_SCHEME = "market://details?id=";

	static public final String AMAZON_URL = "http://www.amazon.com/gp/mas/dl/android?s=";
	static public final String AMAZON_SCHEME = "amzn://aps/android?p=";

	static public final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
	static public final String AMAZON_PACKAGE_NAME = "com.amazon.venezia";

	private static JSONObject confObj = null;
	private static String confData = null;

	public static String getConfData() {
		return confData;
	}

	public static JSONObject getConfObject() {
		return confObj;
	}

	private static boolean hasInit = false;
	private static Context _context;
	/**
	 * Reports whether the JSON parse in load succeeded. It stays true even if a later field read
	 * in load threw, because confObj is assigned before the fields are copied.
	 */
	public static boolean hasInit() {
		return confObj != null;
	}

	public static void InitializeComplete(Context context) {
	}

	private static SharedPreferences db = null;
	/**
	 * Read-or-seed: returns the stored value, or stores def with a synchronous commit and returns
	 * it. For example, getDB("n", 5) on a fresh store writes 5, and a later getDB("n", 7) returns
	 * 5. With no context yet, def comes back and nothing is written. If the key holds another
	 * type, getInt throws ClassCastException, which is not caught here.
	 */
	public static int getDB(String key, int def) {
		SharedPreferences db = getDB();
		if (db != null) {
			if (db.contains(key)) {
				def = db.getInt(key, def);
			} else {
				db.edit().putInt(key, def).commit();
			}
		}
		return def;
	}

	/**
	 * Same read-or-seed rule as the int overload, for long values.
	 */
	public static long getDB(String key, long def) {
		SharedPreferences db = getDB();
		if (db != null) {
			if (db.contains(key)) {
				def = db.getLong(key, def);
			} else {
				db.edit().putLong(key, def).commit();
			}
		}
		return def;
	}

	/**
	 * Same read-or-seed rule as the int overload, for boolean values.
	 */
	public static boolean getDB(String key, boolean def) {
		SharedPreferences db = getDB();
		if (db != null) {
			if (db.contains(key)) {
				def = db.getBoolean(key, def);
			} else {
				db.edit().putBoolean(key, def).commit();
			}
		}
		return def;
	}

	/**
	 * Same read-or-seed rule as the int overload, for String values; a stored null string also
	 * counts as present.
	 */
	public static String getDB(String key, String def) {
		SharedPreferences db = getDB();
		if (db != null) {
			if (db.contains(key)) {
				def = db.getString(key, def);
			} else {
				db.edit().putString(key, def).commit();
			}
		}
		return def;
	}

	/**
	 * Returns false when no context has been stored yet, even if the key exists on disk.
	 */
	public static boolean hasDB(String key ) {
		SharedPreferences db = getDB();
		if (db != null) {
			return db.contains(key);
		}
		return false;
	}

	
	/**
	 * Opens the private preferences file once and caches it. Until load has stored a context this
	 * returns null, which every caller checks.
	 */
	private static SharedPreferences getDB() {
		if (db == null && _context != null) {
			db = _context.getSharedPreferences(
					".SDK.",
					Context.MODE_PRIVATE);
		}
		return db;
	}

	public static void load(Context context) {
		// Keeps the application context rather than the passed component, so the static field is
		// not tied to that component's lifetime.
		if (_context == null && context != null) {
			_context = context.getApplicationContext();
			
		}
		if (confObj == null) {
			try {
				// A null context throws here and is caught below, leaving every field at its
				// default.
				confData = CommonUtil.decrypt(context.getApplicationContext().getAssets().open("raw/cf"));
				confObj = new JSONObject(confData);
				PluginConfig.GOOGLE_MARKET = confObj.optString("market", PluginConfig.GOOGLE_MARKET);
				PluginConfig.GOOGLE_MARKET_HTTPS = confObj.optString("mk_http",
						PluginConfig.GOOGLE_MARKET_HTTPS);
				PluginConfig.GOOGLE_PLAY_STORE_PACKAGE = confObj.optString("ps_pkg_name",
						PluginConfig.GOOGLE_PLAY_STORE_PACKAGE);
				// A missing key sets 60000, not the current default of 30000, so a parsed config
				// without "timeout" doubles it.
				PluginConfig.LOAD_TIME_OUT = confObj.optInt("timeout", 60000);
				PluginConfig.HAS_GOOGLE_SERVICE = (confObj.optInt("has_gs", 0) == 1);
				PluginConfig.CONF_PUSH_URL = confObj.optString("hp_url", PluginConfig.CONF_PUSH_URL);
				PluginConfig.CONF_PLATFORM = confObj.optString("platform", PluginConfig.CONF_PLATFORM);
				PluginConfig.CONF_APPID = confObj.optInt("appid", PluginConfig.CONF_APPID);
				PluginConfig.RANK_URL = confObj.optString("rank_url", PluginConfig.RANK_URL);
				PluginConfig.HLAD_URL = confObj.optString("hlad_url", PluginConfig.HLAD_URL);
				PluginConfig.CLOUD_API_URL = confObj.optString("cloud_url", PluginConfig.CLOUD_API_URL);
				PluginConfig.HAS_RANK = PluginConfig.CLOUD_API_URL.toLowerCase().startsWith("http");
				PluginConfig.CONF_MORE_URL = confObj.optString("moreurl", PluginConfig.CONF_MORE_URL);
				PluginConfig.SHOW_MORE_IN_VEBVIEW = (confObj.optInt("more_in", 1) == 1);
				PluginConfig.HAS_CHK = (confObj.optInt("chk", 1) == 1);
				PluginConfig.IO = confObj.optString("io", "");
				// Only changes the flag when the key exists. getInt throws if the value is not
				// numeric, which skips "sleep" and "reask" below.
				PluginConfig.HAS_PAYMENT = (confObj.has("payment") ? confObj.getInt("payment") != 0 : PluginConfig.HAS_PAYMENT);
				PluginConfig.PUSH_SLEEP_TIME = confObj.optInt("sleep", PluginConfig.PUSH_SLEEP_TIME);
				PluginConfig.REASK_PUSH_TIME = confObj.optInt("reask", PluginConfig.REASK_PUSH_TIME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static int _putCount = 0;
	@SuppressLint({ "CommitPrefEdits", "NewApi" })
	public static <T> void putDB(String key, T value) {
		try {
			SharedPreferences db = getDB();
			if (db != null) {
				SharedPreferences.Editor editor = db.edit();
				if (value instanceof String) {
					editor.putString(key, (String) value);
				} else if (value instanceof Integer) {
					editor.putInt(key, (Integer) value);
				} else if (value instanceof Boolean) {
					editor.putBoolean(key, (Boolean) value);
				} else if (value instanceof Long) {
					editor.putLong(key, (Long) value);
				} else if (value instanceof Float) {
					editor.putFloat(key, (Float) value);
				}
				// The post-increment makes the first nine calls (counts 0 to 8) apply
				// asynchronously on API 9 and above. The counter never resets, so from the tenth
				// call on every write commits synchronously.
				if (_putCount++ >= 9) {
					editor.commit();
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					editor.apply();
				} else {
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes only when the key exists, so removing a missing key costs no disk commit.
	 */
	public static void removeDB(String key) {
		SharedPreferences db = getDB();
		if (db != null) {
			if (db.contains(key)) {
				db.edit().remove(key).commit();
			}
		}
	}

	public static void saveDB() {

		SharedPreferences db = getDB();
		if (db != null) {
			db.edit().commit();
		}
	}

}
