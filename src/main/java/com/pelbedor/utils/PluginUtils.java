/*
 * Static helpers an Android plugin uses to show messages, query the device and environment, and
 * open store or web pages. The dialog and toast helpers move their work onto the UI thread when
 * the calling thread has no looper. rate relies on hasPackage to choose between an installed store
 * app and a web URL. The only state kept between calls is the language code that lang(Context)
 * caches.
 */
package com.pelbedor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.pelbedor.PluginConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PluginUtils {
	/**
	 * Shows each info string as a list item with one Ok button. A thread without a looper cannot
	 * build the dialog, so the work is posted to the activity's UI thread; a thread with a looper
	 * builds it directly.
	 */
	public static void alert(final Activity context, final String title, final String... info) {
		if (Looper.myLooper() == null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
                    new AlertDialog.Builder(context).setTitle(title).setItems(info, null)
                            .setPositiveButton("Ok", null).create().show();
				}
			});
		} else {
            new AlertDialog.Builder(context).setTitle(title).setItems(info, null)
                    .setPositiveButton("Ok", null).create().show();
		}
	}
	/**
	 * Returns a path ending in a slash. When external storage is mounted it is
	 * "<external>/<name>/" and the folders are created first; otherwise it is the app's internal
	 * files directory and name is not used.
	 */
	public static String autoSetRootPath(Context context, String name) {
		String rootPath = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			rootPath = Environment.getExternalStorageDirectory().getPath() + "/" + name + "/";
			new File(rootPath).mkdirs();
		} else {
			rootPath = context.getFilesDir().getPath() + "/";
		}
		return rootPath;
	}
	public static HashMap<String, String> getPhoneInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		HashMap<String, String> map = new HashMap<String, String>(6);
		// A missing subscriber id is stored as an empty string.
		map.put("imsi", tm.getSubscriberId() == null ? "" : tm.getSubscriberId());
		map.put("imei", tm.getDeviceId());
		map.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		return map;
	}
	public static boolean hasAmazon(Context context) {
		return hasPackage(context, "com.amazon.venezia");
	}
	public static boolean hasGooglePlay(Context context) {
		return hasPackage(context, "com.android.vending");
	}
	/**
	 * A NameNotFoundException means the package is not installed, so the result is false.
	 */
	public static boolean hasPackage(Context context, String packageName) {
		try {
			if (context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return false;
	}
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network the info is null, so the result is false.
		return info != null && info.isAvailable() && info.isConnected();
	}
	/**
	 * Chinese is split by country: zh with country CN gives zh-CN, and any other country, such as
	 * HK, gives zh-TW.
	 */
	public static String lang() {
		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("zh")) {
			if (Locale.getDefault().getCountry().equals("CN")) lang = "zh-CN";
			else lang = "zh-TW";
		}
		return lang;
	}
    static ArrayList<String> logs = null;
    /**
     * Cache for lang(Context). Once it is set, every later call returns it, so a locale change
     * after the first call has no effect.
     */
    static String lang;
    public static String lang(Context context){
        if(lang == null){
            try {
                // The asset is read whole and lowercased, and the result is searched with
                // contains. If the read fails, the text falls back to en.
                InputStream fis = context.getAssets().open("raw/lang");
                byte[] b = new byte[fis.available()];
                fis.read(b);
                fis.close();
                lang = new String(b).trim().toLowerCase();
            } catch (IOException e1) {
                e1.printStackTrace();
                lang = "en";
            }
            // Country is tried before language. For example, with asset text "en de fr" and locale
            // fr_CA, "ca" is not found, then "fr" is, so the result is fr; a locale that matches
            // neither gives en.
            String country = Locale.getDefault().getCountry().toLowerCase();
            if (country.length() > 0 && lang.contains(country)) {
                lang = country;
            } else {
                String l = Locale.getDefault().getLanguage().toLowerCase();
                if (lang.contains(l)) {
                    lang = l;
                } else {
                    lang = "en";
                }
            }
		}

        return lang;
	}
	public static void loadUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	public static void println(String info) {
		System.out.println("[Sdk] >> " + info);
	}
    public static void rate(Context context){
        Intent intent = new Intent("android.intent.action.VIEW");
        String uri = context.getPackageName();
        // Uses the store app's own scheme and package when that app is installed, otherwise the
        // store's web page. For any other platform value, the intent data is only the package
        // name.
        if(PluginConfig.CONF_PLATFORM.equals("android")){
            if(hasGooglePlay(context)){
                uri = "market://details?id=" + uri;
                intent.setPackage("com.android.vending");
            }else{
                uri = "https://play.google.com/store/apps/details?id=" + uri;
            }
        }else if(PluginConfig.CONF_PLATFORM.equals("amazon")){
            if(hasAmazon(context)){
                uri = "amzn://aps/android?p=" + uri;
                intent.setPackage("com.amazon.venezia");
            }else{
                uri = "http://www.amazon.com/gp/mas/dl/android?s=" + uri;
            }
        }
        intent.setData(Uri.parse(uri));

        context.startActivity(intent);
    }
	/**
	 * Follows the same thread rule as alert. longTime selects LENGTH_LONG instead of LENGTH_SHORT.
	 */
	public static void toast(final Activity context, final String text, final boolean longTime) {
		if (Looper.myLooper() == null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		}
	}
}
