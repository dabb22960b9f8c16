/*
 * Fronts a game-facing SDK as a single shared instance: the host activity passes its lifecycle
 * calls in, and those calls record the current Activity and Context in static fields that nearly
 * every other method reads, directly or through context(). Ads, the free-coin reward and exit
 * prompts are drawn locally as placeholder banners and dialogs on the activity's UI thread, and
 * many platform features only show a toast. Payment goes through an adaptor that onCreate builds
 * on the UI thread, after which queued completion listeners run once. Scheduled callbacks and
 * notifications run on daemon Timers keyed by task id, with the callback kept in a synchronized
 * map and looked up when the timer fires. onCreate with an activity has to come first: several
 * methods toast an error while no activity is set, and others dereference it directly.
 */
package com.pelbedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbedor.ad.IAd;
import com.pelbedor.ad.IAdListener;
import com.pelbedor.fb.FacebookHelper;
import com.pelbedor.free.IFreeResultListener;
import com.pelbedor.payment.AbsPaymentAdaptor;
import com.pelbedor.payment.IPaymentAdaptor;
import com.pelbedor.payment.IPaymentResult;
import com.pelbedor.talking.TalkingDataHelper;
import com.pelbedor.utils.CommonUtil;
import com.pelbedor.utils.PluginUtils;
import com.pelbedor.utils.dm.DownloadManager;

import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Facade implements IAd {

	private static final String TAG = "Facade";

	/**
	 * volatile so the double-checked creation in Instance() never hands another thread a reference
	 * to a partly built object.
	 */
	private static volatile Facade _instance = null;

	/**
	 * Created lazily by initContext or post, and bound to the looper of whichever thread made it
	 * first; every later post runs there.
	 */
	private static Handler handler = null;

	/**
	 * Set only when an Activity reaches initContext and never cleared, so it can outlive a switch
	 * of _context to a plain Context.
	 */
	private static Activity _activity = null;
	/**
	 * The last context passed to initContext; onCreate compares against it to decide whether to
	 * rebuild everything.
	 */
	private static Context _context = null;

	private String paymentJson;

	/**
	 * The same object is handed to the payment adaptor in onCreate and returned by paymentInfo(),
	 * so changes through either are seen by both.
	 */
	private JSONObject paymentInfo = new JSONObject();

	/**
	 * Becomes true the first time onCreate runs for a new activity, and is what onActivityResult
	 * returns.
	 */
	private boolean isrelease = false;

	/**
	 * The observer from the latest showAd, showBanner or showInterstitial call; hideAd notifies
	 * it, even when that call passed null and so cleared it.
	 */
	private IAdListener _adListener = null;

	/**
	 * One interstitial dialog per context, so each activity gets a dialog owned by itself;
	 * onCreate clears it when the activity changes.
	 */
	private final HashMap<Context, Dialog> interDlg = new HashMap<Context, Dialog>();

	/**
	 * Keyed like interDlg; the stored label is rewritten with the position on every show.
	 */
	private final HashMap<Context, TextView> interLabel = new HashMap<Context, TextView>();

	private IPaymentAdaptor paymentAdaptor;

	/**
	 * Banner container, built once per activity and attached to its window; onCreate and onDestroy
	 * null it so the next show builds a new one.
	 */
	private RelativeLayout rl = null;
	private WindowManager.LayoutParams wl = null;
	private RelativeLayout.LayoutParams rllp = null;

	/**
	 * False from the start of an onCreate that switches activity until its UI-thread
	 * initialization has created the payment adaptor and the other helpers.
	 */
	protected boolean hasComplete = false;
	
	/**
	 * Listeners queued by _addCompleteHandler; the next onCreate initialization runs each once,
	 * then drops the list, so later additions wait for another activity change.
	 */
	private ArrayList<ICompleteListener> _onCompletes = null;

	/**
	 * Receives 100 each time the free-coin dialog is closed.
	 */
	private IFreeResultListener _freeResultListener = null;
	
	// Read on the timer threads, written on the callers' threads.
	private final Map<String, IScheduleCallback> scheduleCallbacks = Collections.synchronizedMap(new HashMap<String, IScheduleCallback>());
	/**
	 * Not synchronized: only setScheduleTimer, cancelSchedule and clearAllSchedule touch it, all
	 * on the callers' threads, while timer threads read only scheduleCallbacks.
	 */
	private final HashMap<String, Timer> scheduleTimers = new HashMap<String, Timer>();
	
	/**
	 * Called with null when showGift's dialog reports "left"; it stays null until setGiftCallback
	 * is called.
	 */
	private ICallbackListener giftCallback;

	private Facade() {

	}

	/**
	 * Lock-free after the first call; the second null check inside the lock stops two racing
	 * threads from each creating an instance.
	 */
	public static Facade Instance() {
		if (_instance == null) {
			synchronized (Facade.class) {
				if (_instance == null) {
					_instance = new Facade();
				}
			}
		}
		return _instance;
	}

	/**
	 * Prefixes every SDK message, so the toasts from the many stubbed features below can be told
	 * apart from the host's own.
	 */
	private void Toast(String tip) {
		CommonUtil.Toast("[SDK Toast] : " + tip);
	}

	/**
	 * Shared by the close button and the back key of the free-coin dialog. On the UI thread it
	 * resumes the host (undoing the onPause from _showFreeCoinDlg), reports 100 to the listener,
	 * then dismisses; dismiss does not fire the cancel listener, so this never re-enters itself.
	 */
	private void _hideFreeCoinDlg() {
		try {
			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onResume(context());
					if(_freeResultListener != null)
						_freeResultListener.onResult(100);
					if(freeDlg != null){
						freeDlg.dismiss();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resumes the host and dismisses only the dialog cached for the current context(); a dialog
	 * left on an earlier activity is not touched.
	 */
	private void _hideInterstitialDlg() {
		try {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					onResume(context());
					if (interDlg.containsKey(context())) {
						interDlg.get(context()).dismiss();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a placeholder banner: a green full-width TextView inside a RelativeLayout that is
	 * attached to the activity window once and reused. Bottom positions pin it to the parent's
	 * bottom; every other position leaves it at the top. For MIDDLE_BOTTOM, n becomes 0 and
	 * ALIGN_PARENT_BOTTOM is added.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void _showBanner(AD_POS pos) {
		try {
			if (rl == null) {
				rl = new RelativeLayout(context());
			}
			if (wl == null) {
				wl = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}
			rl.setClickable(false);

			// The params are created anew on every call so that rules added on an earlier call,
			// such as ALIGN_PARENT_BOTTOM, do not carry over to a top position.
			rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 0 marks a bottom position and 1 any other.
			int n = 1;
			switch (pos) {
			case LEFT_BOTTOM:
			case MIDDLE_BOTTOM:
			case RIGHT_BOTTOM:
				n = 0;
				break;
			default:
				n = 1;
				break;
			}

			// A view can have only one parent, and adding it again would throw
			// IllegalStateException, so the container is added to the window only while it is
			// detached.
			if (rl.getParent() == null) {
				((Activity) context()).getWindow().addContentView(rl, wl);
			}
			// Clears the previous placeholder so that repeated shows replace it rather than stack.
			rl.removeAllViews();
			rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			if (n == 0) {
				rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}

			TextView tv = new TextView(context());
			tv.setBackgroundColor(Color.GREEN);
			tv.setLayoutParams(rllp);
			tv.setText("Banner AD");
			tv.setTextSize(26.0f);
			tv.setClickable(true);
			tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			tv.setPadding(0, dp2px(8.0f), 0, dp2px(8.0f));

			rl.addView(tv, rllp);
			// Raises the container above content views added to the window after it.
			rl.bringToFront();
			rl.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reset to null by onCreate so the dialog is rebuilt for the new activity.
	 */
	private Dialog freeDlg;

	private RelativeLayout freeLayout;
	
	/**
	 * Shows a full-screen placeholder for the free-coin video with a close button, then pauses the
	 * host. The close button and the back key both go through _hideFreeCoinDlg, which resumes the
	 * host and reports 100.
	 */
	@SuppressLint("InlinedApi")
	private void _showFreeCoinDlg() {
		try {
			// The layout and dialog are built with the activity of the last onCreate and reused
			// until onCreate gets a new one.
			if (freeLayout == null) {
				freeLayout = new RelativeLayout(context());
				freeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				freeLayout.setBackgroundColor(Color.parseColor("#2E1310"));

				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp1.rightMargin = dp2px(20.0f);
				lp1.topMargin = dp2px(20.0f);
				Button button = new Button(context());
				button.setLayoutParams(lp1);
				button.setTextSize(18.0f);
				button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				button.setText("close");
				button.setTextColor(Color.WHITE);
				freeLayout.addView(button);
				
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp2.addRule(RelativeLayout.CENTER_VERTICAL);
				TextView textView = new TextView(context());
				textView.setLayoutParams(lp2);
				textView.setTextSize(18.0f);
				textView.setText("Free Coin AD Test");
				textView.setTextColor(Color.WHITE);
				freeLayout.addView(textView);
				
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						_hideFreeCoinDlg();
					}
				});
			}
			if (freeDlg == null) {
				// dialognew casts its context to Activity, so this needs context() to be an
				// activity; a plain Context throws ClassCastException, which the catch below
				// absorbs.
				freeDlg = new dialognew(context());
				freeDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				freeDlg.setContentView(freeLayout);
				// The back key closes it as the close button does.
				freeDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						_hideFreeCoinDlg();
					}
				});
			}
			freeDlg.show();
			// Paired with the onResume in _hideFreeCoinDlg.
			onPause();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds the interstitial placeholder on the first show for a context and caches the dialog
	 * and its label; later shows only update the text. With a position whose toString is
	 * "LEFT_BOTTOM", the label reads that name, a line break, then the test caption.
	 */
	@SuppressLint("InlinedApi") 
	private void _showInterstitialDlg(AD_POS pos) {
		try {
			Dialog dialog = null;
			TextView title = null;
			if (interDlg.containsKey(context())) {
				dialog = interDlg.get(context());
				title = interLabel.get(context());
			} else {
				RelativeLayout layout = new RelativeLayout(context());
				layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				layout.setBackgroundColor(Color.parseColor("#2E1310"));

				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp1.rightMargin = dp2px(20.0f);
				lp1.topMargin = dp2px(20.0f);
				Button button = new Button(context());
				button.setLayoutParams(lp1);
				button.setTextSize(18.0f);
				button.setText("close");
				button.setTextColor(Color.WHITE);
				layout.addView(button);

				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp2.addRule(RelativeLayout.CENTER_VERTICAL);
				// Kept in interLabel so later shows can relabel the cached dialog without
				// rebuilding it.
				title = new TextView(context());
				title.setLayoutParams(lp2);
				title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				title.setTextSize(18.0f);
				title.setText("Interstitail AD Test");
				title.setTextColor(Color.WHITE);
				interLabel.put(context(), title);
				layout.addView(title);

				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						_hideInterstitialDlg();
					}
				});
				dialog = new dialognew(context());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(layout);
				// The back key cancels the dialog, and this routes it through the same hide path
				// as the close button.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						_hideInterstitialDlg();
					}
				});

				interDlg.put(context(), dialog);
			}

			// Runs on every show, cached or new, so the text always shows the latest position.
			title.setText(pos.toString() + "\n" + "Interstitail AD Test");
			dialog.show();
			// The host is paused while the test dialog covers it. Every hide path (close
			// button, back key, hideAd) resumes it through onResume.
			onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prefers the activity, because the dialogs and banner need an activity window; otherwise it
	 * falls back to the last plain context.
	 */
	public static Context context() {
		return (_activity == null) ? _context : _activity;
	}

	/**
	 * Rounds to the nearest pixel: at density 2.0, 8 dp gives 16 px.
	 */
	private static int dp2px(float dp) {
		return (int) (dp * context().getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Gives the moment of the first run for a repeating schedule anchored at timing with period
	 * cicle, in ms. A future timing is pulled back by whole periods into [cur, cur + cicle); a
	 * past one is pushed forward into (cur, cur + cicle]. cicle must be above zero, or the
	 * division throws ArithmeticException.
	 */
	static long getCicleTime(long timing, long cicle) {
		long cur = System.currentTimeMillis();

		if (timing > cur) {
			// 未来时间
			int next = (int) ((timing - cur) / cicle);

			if (next < 1) {
				return timing;
			} else {
				return timing - next * cicle;
			}
		} else {
			// 过去时间
			int next = (int) ((cur - timing) / cicle);
			return timing + (next + 1) * cicle;
		}
	}

	/**
	 * Reads the default locale's country, such as "US" for en_US; the context argument plays no
	 * part.
	 */
	public static String getCountryCode(Context context) {
		Locale locale = Locale.getDefault();
		return locale.getCountry();
	}

	public static Activity getCurActivity() {
		return _activity;
	}

	/**
	 * Returns the default locale's language, such as "zh" or "en"; showQuitDlg picks its wording
	 * by this.
	 */
	public static String getLangCode() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	/**
	 * new Handler() throws on a thread without a Looper. The fallback then prepares one, posts
	 * through a handler of its own, and blocks in Looper.loop() until the posted action quits that
	 * looper. The static handler is bound to whichever thread created it first with a looper that
	 * stays, so later posts from any thread run there.
	 */
	public static void post(Runnable action) {
		try {
			if (handler == null) {
				// On a thread with no Looper, this throws a RuntimeException that sends control to
				// the fallback below.
				handler = new Handler();
			}

			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (action != null)
							action.run();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Looper.prepare throws if the thread already has a looper, hence the check.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				// Not kept in the static handler: this looper quits once the action has run.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (action != null)
							action.run();
						if (Looper.myLooper() != null) {
							Looper.myLooper().quit();
						}
					}
				});
				// Blocks this thread, running the posted action, until the action's quit() ends
				// the loop.
				Looper.loop();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Asks the user to confirm quitting, in Chinese when the language code starts with "zh" and in
	 * English otherwise. Confirm finishes the activity and then exits the process unless the
	 * "QUIT" config flag is false (it defaults to true). Both the cancel button and backing out
	 * call the listener with "". A null activity exits the process at once, without asking.
	 */
	public static void showQuitDlg(final Activity activity, final ICallbackListener listener) {

		if (activity == null) {
			System.exit(0);
		} else {
			activity.runOnUiThread(new Runnable() {
				@SuppressLint("DefaultLocale")
				@Override
				public void run() {
					try {
						AlertDialog.Builder b = new AlertDialog.Builder(activity);

						if (getLangCode().toLowerCase().startsWith("zh")) {
							b.setTitle("退出").setMessage("您确认退出吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activity.finish();
									if (PluginConfig.getDB("QUIT", true)) {
										System.exit(0);
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (listener != null) {
										listener.callback("");
									}
									// dismiss() does not fire the cancel listener set below, so
									// the listener gets only one call on this path.
									dialog.dismiss();
								}
							});
						} else {
							b.setTitle("EXIT").setMessage("Are you sure to exit?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									activity.finish();
									if (PluginConfig.getDB("QUIT", true)) {
										System.exit(0);
									}
								}
							}).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (listener != null) {
										listener.callback("");
									}
									dialog.dismiss();
								}
							});
						}
						b.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								if (listener != null) {
									listener.callback("");
								}
							}
						});
						b.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * With no activity recorded yet, this ends up in the null branch above and exits the process.
	 */
	public static void showQuitDlg(ICallbackListener listener) {
		showQuitDlg(_activity, listener);
	}

	/**
	 * Posts a notification that opens the app's launcher activity. All of this app's existing
	 * notifications are cancelled first, and id 1001 is reused, so only one notification from here
	 * is shown at a time. Below API 11 it only toasts.
	 */
	@SuppressLint("NewApi")
	static void startNotif(Context context, String title, String text, String ticker) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Intent showGame = new Intent("android.intent.action.MAIN");
				showGame.addCategory("android.intent.category.LAUNCHER");
				showGame.setPackage(context.getPackageName());

				Notification.Builder builder = new Notification.Builder(context);
				// Request code 1001 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates
				// its extras instead of creating a new one on each call.
				builder.setContentIntent(PendingIntent.getActivity(context, 1001, showGame, PendingIntent.FLAG_UPDATE_CURRENT)).setContentTitle(title).setContentText(text).setTicker(ticker)
						.setDefaults(Notification.DEFAULT_ALL).setSmallIcon(context.getApplicationInfo().icon);

				Notification notify = builder.build();
				// Assigning flags replaces whatever flags the builder set, leaving only lights and
				// auto-cancel.
				notify.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;

				NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				m.cancelAll();
				m.notify(1001, notify);
			} else {
				CommonUtil.Toast("Sorry! Your android api level < 11, can\'t show notification!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null listener is ignored. The list is created on first use and is drained by the next
	 * onCreate that switches activity.
	 */
	protected void _addCompleteHandler(ICompleteListener listener) {
		if (listener != null) {
			if (_onCompletes == null) {
				_onCompletes = new ArrayList<ICompleteListener>();
			}
			_onCompletes.add(listener);
		}
	}
	
	/**
	 * A callback run on a Timer thread with the context captured when it was scheduled.
	 */
	public interface IScheduleCallback extends Serializable{
		void callback(Context context);
	}
	
	public void addSelfAliveService(Class<?> serviceClass) {
		CommonUtil.Toast("You have add selfAliveService : " + serviceClass.getName());
	}

	/**
	 * Needs an activity for runOnUiThread, yet passes _context, which may be a plain Context set
	 * after the activity.
	 */
	public void boost() {
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CommonUtil.boost(_context);
				}
			});
		}
	}
	
	
	/**
	 * 取消定时任务
	 */
	public boolean cancelSchedule(String taskId) {
		try {
			// The callback is removed before the timer is cancelled, so a task that has already
			// started on the timer thread but has not yet looked up its callback finds none and
			// does nothing.
			scheduleCallbacks.remove(taskId);
			
			Timer old = scheduleTimers.remove(taskId);
			
			if(old != null) {
				old.cancel();
				old.purge();
			}
			
			// Also true when no schedule existed under taskId; false only if something threw.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 清除所有定时任务
	 */
	public void clearAllSchedule() {
		try {
			Iterator<Timer> it = scheduleTimers.values().iterator();
			Timer old = null;
			
			while(it.hasNext()) {
				old = it.next();
				if(old != null) {
					old.cancel();
					old.purge();
				}
			}
			
			scheduleTimers.clear();
			scheduleCallbacks.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empties and hides the container but leaves it attached, so the next _showBanner reuses it;
	 * the toast is sent at once, before the UI-thread work runs.
	 */
	public void closeBanner() {
		if (_activity == null) {
			Toast("[Error] : Please call Facade onCreate method first !");
		} else {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (rl != null) {
						rl.removeAllViews();
						rl.setVisibility(View.GONE);
					}
				}
			});
			Toast("Close Banner Ad.");
		}
	}

	/**
	 * 拷贝网页代码到粘贴板
	 * 
	 * @param html
	 */
	public void copyHtmlToClipboard(String html) {
		// Does nothing until initContext has set a context.
		if (_context != null) {
			CommonUtil.copyHtmlToClipboard(_context, html);
		}
	}

	/**
	 * 拷贝文本到粘贴板
	 * 
	 * @param data
	 */
	public void copyToClipboard(String data) {
		if (_context != null) {
			CommonUtil.copyToClipboard(_context, data);
		}
	}

	/**
	 * 拷贝网址到粘贴板
	 * 
	 * @param url
	 */
	public void copyUrlToClipboard(String url) {
		if (_context != null) {
			CommonUtil.copyUrlToClipboard(_context, url);
		}
	}

	/**
	 * Requires onCreate to have set the activity. The request is dropped if the payment adaptor
	 * does not exist yet, which happens when this runs before onCreate's UI-thread initialization.
	 */
	public void doBilling(final int billingId) {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (paymentAdaptor != null)
					paymentAdaptor.doBilling(billingId);
			}
		});
	}

	/**
	 * Only billingId is passed on.
	 */
	public void doBilling(final int billingId, int payType, String callId) {
		doBilling(billingId);
	}
	
	/**
	 * Runs on the Timer's thread, not the UI thread. Exceptions are caught because an exception
	 * escaping a TimerTask kills the Timer thread and cancels every later run of that timer.
	 */
	void doSchedule(Context context, String taskId) {
		try {
			IScheduleCallback callback = scheduleCallbacks.get(taskId);
			
			if(callback != null) {
				callback.callback(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the flag that setAdEnabled stores; it defaults to true, both when nothing is stored
	 * and before any context exists.
	 */
	public boolean getAdEnabled() {
		if (_context != null) {
			SharedPreferences sp = _context.getSharedPreferences(".SDK", Context.MODE_PRIVATE);

			if (sp != null) {
				return sp.getBoolean("AD_ENABLED", true);
			}
		}
		return true;
	}

	public int getAppId() {
		return PluginConfig.CONF_APPID;
	}

	public View getBanner() {
		return null;
	}

	public View getBanner(BANNER_SIZE size) {
		return null;
	}

	public JSONObject getConfObj() {
		return PluginConfig.getConfObject();
	}

	public ICloudService getHualeService() {
		return null;
	}

	public String getMoreUrl() {
		return PluginConfig.CONF_MORE_URL;
	}

	public String getPackageName() {
		if (_context != null) {
			return _context.getPackageName();
		}
		return "";
	}

	public IPaymentAdaptor getPayment() {
		return paymentAdaptor;
	}

	public int getPaymentType() {
		return 0;
	}

	public JSONObject getProperties() {
		return new JSONObject();
	}

	public int getProperty(String key, int defaultValue) {
		return defaultValue;
	}

	public String getProperty(String key, String defaultValue) {
		return defaultValue;
	}

	/**
	 * Hashes the subscriber id, device id and Android ID joined in that order, with a missing part
	 * taken as empty. Needs _context to be set. The two telephony calls require the phone-state
	 * permission and throw SecurityException without it, and nothing here catches that.
	 */
	public String getUniqueIdentifier() {
		TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId;
		tmDevice = tm.getSubscriberId();
		tmSerial = tm.getDeviceId();
		androidId = Settings.Secure.getString(_context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		tmDevice = (tmDevice == null) ? "" : tmDevice;
		tmSerial = (tmSerial == null) ? "" : tmSerial;
		androidId = (androidId == null) ? "" : androidId;

		return CommonUtil.md5("" + tmDevice + tmSerial + androidId);
	}

	/**
	 * Feeds the configured app id, as a string, to the overload below.
	 */
	public String getXData() {
		return getXData(String.valueOf(PluginConfig.CONF_APPID));
	}

	public String getXData(String data) {
		return "";
	}

	public void gotoGooglePlay() {
		Toast("Go to google play.");
	}

	public boolean hasAuthorised() {
		Toast("Google Service Has Authorised");
		return false;
	}

	public boolean hasGift() {
		return true;
	}

	public boolean hasMoreApps() {
		return true;
	}

	public boolean hasVideoReward() {
		return true;
	}

	/**
	 * The stored listener is told onAdHide before anything else, for every mode including
	 * unhandled ones. An interstitial is dismissed only if the current context's dialog is
	 * showing.
	 */
	@Override
	public void hideAd(AD_MODE mode) {
		if (_adListener != null) {
			_adListener.onAdHide();
		}
		switch (mode) {
		case BANNER:
			Toast("Hide Banner Ad.");
			closeBanner();
			break;
		case INTERSTITIAL:
			Toast("Hide Interstitial Ad.");
			if (interDlg.containsKey(context()) && interDlg.get(context()).isShowing()) {
				_hideInterstitialDlg();
			}
			break;
		default:
			break;
		}
	}

	public void hideGift() {
		
	}

	public void hideGiftIcon() {

	}

	public void incrementAchievement(String achievementId, int steps) {
		Toast("Increment Achievement : " + achievementId + " by steps : " + steps);
	}

	/**
	 * Any Activity is recorded as _activity. The heavier setup (download manager, config load,
	 * handler) runs only when the context differs from the stored one. The first handler is
	 * created on this thread, which must therefore have a Looper, or new Handler() throws and
	 * nothing here catches it.
	 */
	public void initContext(Context context) {
		if (context != null) {
			if (context instanceof Activity) {
				_activity = (Activity) context;
			}

			if (_context != context) {
				_context = context;
				DownloadManager.getInstance().init(_context);
				PluginConfig.load(_context);
				if (handler == null) {
					handler = new Handler();
				}
			}
		}
	}

	public boolean isBillingPurchased(int billingId) {
		return true;
	}

	public boolean isBillingSupported() {
		return true;
	}

	public boolean isHasMoreGame() {
		return true;
	}

	public boolean isMusicOn() {
		return true;
	}

	public void loadAchievements(ICloudService.OnAchievementLoadedListener listener) {
		Toast("Load Achievements ");
	}

	public void loadFromCloud(int slot) {
		Toast("Load from cloud : " + slot);
	}

	/**
	 * 登录平台
	 */
	public void login() {
		Toast("Login platform");
	}

	/**
	 * False until onCreate has run for an activity, and true from then on.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return this.isrelease;
	}

	public void onCreate(Activity activity) {
		onCreate(activity, 0, null, null, false);
	}

	public void onCreate(Activity activity, long interval) {
		onCreate(activity, interval, null, null, false);
	}

	public void onCreate(Activity activity, long interval, ICallbackListener listener) {
		onCreate(activity, interval, listener, null, false);
	}

	/**
	 * Does its work only when the activity differs from the stored _context, so a repeat call with
	 * the same activity, including one made after onResume(activity) already stored it, does
	 * nothing and never calls onCompleteListener. When it runs, it clears the per-activity view
	 * caches so views are rebuilt for the new window, then initializes the helpers and payment
	 * adaptor on the UI thread.
	 */
	public void onCreate(final Activity activity, long interval, ICallbackListener listener, final ICompleteListener onCompleteListener, boolean isDestroy) {
		if (_context != activity) {
			initContext(activity);

			rl = null;
			freeLayout = null;
			freeDlg = null;
			interDlg.clear();
			interLabel.clear();
			isrelease = true;
			hasComplete = false;

			// When called on the UI thread this runs at once; otherwise it is posted, and
			// hasComplete stays false until it runs.
			_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TalkingDataHelper.onCreate(_context);

					IvyCloud.Instance().onCreate(_activity);
					
					FacebookHelper.onCreate(_activity);

					// A fresh adaptor for each new activity, initialized with the shared
					// paymentInfo object.
					paymentAdaptor = new AbsPaymentAdaptor();
					paymentAdaptor.onCreate(_activity, paymentInfo);
					
					// Set before any listener runs, so listeners that check hasComplete see true.
					hasComplete = true;

					Toast("onCreate");

					if (onCompleteListener != null) {
						onCompleteListener.success();
					}
					
					// Each queued listener is called once; the list is then discarded, so
					// listeners added afterwards wait for the next change of activity.
					if(_onCompletes != null) {
						int i = 0;
						int len = _onCompletes.size();
						
						for(i = 0; i < len; i++) {
							_onCompletes.get(i).success();
						}
						
						_onCompletes.clear();
						_onCompletes = null;
					}
				}
			});
		}
	}

	public void onCreate(Activity activity, long interval, ICompleteListener listener) {
		onCreate(activity, 0, null, listener, false);
	}

	public void onCreate(Activity activity, ICallbackListener listener) {
		onCreate(activity, 0, listener, null, false);
	}

	public void onCreate(Activity activity, ICallbackListener listener, ICompleteListener onCompleteListener, boolean isDestroy) {
		onCreate(activity, 0, listener, onCompleteListener, false);
	}

	/**
	 * A non-Activity context only updates _context through initContext and skips the helper and
	 * payment setup.
	 */
	public void onCreate(Context activity) {
		if (activity instanceof Activity) {
			onCreate((Activity) activity);
		} else {
			initContext(activity);
		}
	}

	/**
	 * Only the banner reference is dropped; cached dialogs, scheduled timers and the recorded
	 * activity remain.
	 */
	public void onDestroy() {
		rl = null;

		Toast("onDestroy");

		FacebookHelper.onDestroy();
	}

	public void onPause() {
		FacebookHelper.onPause();

		if (_activity != null) {
			TalkingDataHelper.onPause(_activity);
		}
	}

	/**
	 * Shows an exit prompt on the UI thread. YES finishes the activity and, when _quit is set,
	 * kills the process; RATE and backing out both call onCancel with null. The catch here sees
	 * exceptions from building the dialog only when called on the UI thread, where runOnUiThread
	 * runs the runnable at once.
	 */
	public void onQuit(final boolean _quit, final ICallbackListener onCancel) {
		try {
			if (_activity != null) {
				_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(_context).setTitle("EXIT").setMessage("Are you sure?")
								.setPositiveButton("YES", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Toast.makeText(_context, "YES button pressed", Toast.LENGTH_SHORT).show();
										if (_activity != null) {
											_activity.finish();
										}
										if (_quit) {
											android.os.Process.killProcess(android.os.Process.myPid());
											System.exit(0);
										}
									}
								}).setNegativeButton("RATE", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Toast.makeText(_context, "RATE button pressed", Toast.LENGTH_SHORT).show();
										if (onCancel != null) {
											onCancel.callback(null);
										}
										dialog.dismiss();
									}
								}).setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										if (onCancel != null) {
											onCancel.callback(null);
										}
									}
								}).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (_quit) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
	}

	/**
	 * Returns true regardless of the user's choice, since the prompt is answered later.
	 */
	public boolean onQuit() {
		onQuit(true, null);
		return true;
	}

	public boolean onQuit(ICallbackListener listener) {
		onQuit(true, listener);
		return true;
	}

	public void onResume(Activity activity) {
		this.onResume((Context) activity);
	}

	/**
	 * May switch _context and _activity to the given activity before forwarding the resume to the
	 * helpers.
	 */
	public void onResume(Context activity) {
		initContext(activity);

		FacebookHelper.onResume();
		boost();

		if (_activity != null) {
			TalkingDataHelper.onResume(_activity);
		}
	}

	public void onStart() {

	}

	public void onStop() {
	}

	public void pause() {
		Toast("Pause Game");
	}

	public JSONObject paymentInfo() {
		return paymentInfo;
	}

	public String paymentJson() {
		return this.paymentJson;
	}

	public void rate() {
		if (_context != null) {
			PluginUtils.rate(_context);
		}
	}

	public void revealAchievement(String achievementId) {
		Toast("Reveal Achievement : " + achievementId);
	}

	public void saveToCloud(int slot, String data) {
		Toast("Save to cloud : " + slot + " :: " + data);
	}

	/**
	 * time is in seconds after local midnight today. For example, 3600 means 01:00, so startTime
	 * is midnight in ms plus 3,600,000. A repeating schedule is moved onto the next matching slot
	 * by getCicleTime; a one-shot whose time has passed is run at once by Timer.
	 */
	public void scheduleAt(String taskId, long time, long interval, IScheduleCallback callback) {
		Calendar calendar = new GregorianCalendar();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		long startTime = time * 1000 + calendar.getTimeInMillis();
		
		setScheduleTimer(_context, taskId, startTime, interval, callback);
	}

	/**
	 * delay and interval are in ms; an interval of 0 or less schedules a single run.
	 */
	public void scheduleDelay(String taskId, long delay, long interval, IScheduleCallback callback) {
		setScheduleDelay(_context, taskId, delay, interval, callback);
	}
	
	void scheduleDelay(String taskId, long delay, IScheduleCallback callback) {
		scheduleDelay(taskId, delay, 0L, callback);
	}

	/**
	 * Same start-time rule as scheduleAt; the scheduled callback posts a notification.
	 */
	public void scheduleNotifAt(String taskId, long time, long interval, final String title, final String desc, final String tip, String cmd) {
		Calendar calendar = new GregorianCalendar();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		long startTime = time * 1000 + calendar.getTimeInMillis();
		
		setScheduleTimer(_context, taskId, startTime, interval, new IScheduleCallback() {
			
			@Override
			public void callback(Context context) {
				// Uses _context as it is when the timer fires, not the context captured in the
				// schedule.
				startNotif(_context, title, desc, tip);
			}
		});
	}

	public void scheduleNotifDelay(String taskId, long delay, long interval, final String title, final String desc, final String tip) {
		scheduleNotifDelay(taskId, delay, interval, title, desc, tip, "");
	}

	/**
	 * The notification fires delay ms from now and repeats every interval ms if interval is above
	 * zero.
	 */
	public void scheduleNotifDelay(String taskId, long delay, long interval, final String title, final String desc, final String tip, String cmd) {
		setScheduleDelay(_context, taskId, delay, interval, new IScheduleCallback() {
			
			@Override
			public void callback(Context context) {
				startNotif(_context, title, desc, tip);
			}
		});
	}

	public void scheduleNotifDelay(String taskId, long delay, String title, String desc, String tip) {
		scheduleNotifDelay(taskId, delay, 0L, title, desc, tip, "");
	}

	/**
	 * Disabling hides the banner and any interstitial before the flag is stored, and the hide also
	 * calls the current ad listener's onAdHide. commit() writes synchronously. Nothing happens
	 * before a context is set.
	 */
	public void setAdEnabled(boolean enabled) {
		if (_context != null) {
			SharedPreferences sp = _context.getSharedPreferences(".SDK", Context.MODE_PRIVATE);
			
			if(!enabled) {
				closeBanner();
				hideAd(AD_MODE.INTERSTITIAL);
			}
			
			if (sp != null) {
				sp.edit().putBoolean("AD_ENABLED", enabled).commit();
			}

			Toast("Set ad enabled : " + enabled);
		}
	}

	public void setGiftCallback(ICallbackListener callback) {
		this.giftCallback = callback;
	}

	/**
	 * Goes through a static setter on AbsPaymentAdaptor rather than the current adaptor instance,
	 * so the callback can be set before onCreate builds the adaptor.
	 */
	public void setPaymentCallback(IPaymentResult callback) {
		AbsPaymentAdaptor.setCallback(callback);
	}
	
	/**
	 * Converts the relative delay into the absolute time setScheduleTimer expects.
	 */
	Timer setScheduleDelay(final Context context, final String taskId, long delay, long interval, IScheduleCallback callback) {
		return setScheduleTimer(context, taskId, System.currentTimeMillis() + delay, interval, callback);
	}
	
	/**
	 * The timer thread is a daemon, so a pending schedule never keeps the process alive. The
	 * TimerTask looks up its callback by taskId when it fires, not when it is scheduled. Reusing a
	 * taskId cancels the schedule set before under that id.
	 */
	Timer setScheduleTimer(final Context context, final String taskId, long time, long interval, IScheduleCallback callback) {
		// Clears any earlier timer and callback under the same id before the new one is made.
		cancelSchedule(taskId);
		Timer timer = new Timer(true);
		
		try {
			// Repeating runs use Timer's fixed-delay mode: the first run is the slot from
			// getCicleTime, and each later run comes interval ms after the previous one actually
			// started.
			if(interval > 0) {
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						doSchedule(context, taskId);
					}
				}, new Date(getCicleTime(time, interval)), interval);
			} else {
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						doSchedule(context, taskId);
					}
				}, new Date(time));
			}
			
			// Recorded only if scheduling succeeded; the timer is returned in either case.
			scheduleTimers.put(taskId, timer);
			scheduleCallbacks.put(taskId, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timer;
	}
	
	public void share(android.graphics.Bitmap bitmap) {
		share("Test", "Haha! This is a test msg.", bitmap);
	}

	/**
	 * With a bitmap, inserts a new image entry into shared media storage, writes the bitmap to it
	 * as JPEG at quality 100, and attaches its Uri; without one, shares plain text. Each call adds
	 * another entry to the media store.
	 */
	public void share(final String title, final String text, final android.graphics.Bitmap img) {
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent share = new Intent(android.content.Intent.ACTION_SEND);
					Uri screenshotUri = null;
					if (img != null) {
						share.setType("image/jpeg");

						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, title);
						values.put(MediaStore.Images.Media.DESCRIPTION, text);
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

						screenshotUri = _context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

						try {
							OutputStream outStream = _context.getContentResolver().openOutputStream(screenshotUri);
							img.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, outStream);
							outStream.close();
						} catch (Exception e) {
							Log.e(TAG, e.getLocalizedMessage());
						}
						share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
					} else {
						share.setType("text/plain");
					}
					share.putExtra(Intent.EXTRA_SUBJECT, title);
					share.putExtra(Intent.EXTRA_TEXT, text);
					_context.startActivity(Intent.createChooser(share, title));
				}
			});
		}
	}

	/**
	 * With capture set, snapshots the activity's whole window through the view's drawing cache and
	 * shares it like a bitmap; otherwise shares text only.
	 */
	public void share(final String title, final String text, final boolean capture) {
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent share = new Intent(android.content.Intent.ACTION_SEND);
					Uri screenshotUri = null;
					if (capture) {
						View rootView = _activity.getWindow().getDecorView().getRootView();
						rootView.setDrawingCacheEnabled(true);
						// The copy is taken before the drawing cache is turned off on the next
						// line.
						android.graphics.Bitmap img = android.graphics.Bitmap.createBitmap(rootView.getDrawingCache());
						rootView.setDrawingCacheEnabled(false);

						share.setType("image/jpeg");

						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.TITLE, title);
						values.put(MediaStore.Images.Media.DESCRIPTION, text);
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

						screenshotUri = _context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

						try {
							OutputStream outStream = _context.getContentResolver().openOutputStream(screenshotUri);
							img.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, outStream);
							outStream.close();
						} catch (Exception e) {
							Log.e(TAG, e.getLocalizedMessage());
						}
						share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
					} else {
						share.setType("text/plain");
					}
					share.putExtra(Intent.EXTRA_SUBJECT, title);
					share.putExtra(Intent.EXTRA_TEXT, text);
					_context.startActivity(Intent.createChooser(share, title));
				}
			});
		}
	}

	public void share(boolean capture) {
		share("Test", "Haha! This is a test msg.", capture);
	}

	public void showAchievements() {
		Toast("Show All Achievements");
	}

	@Override
	public void showAd(AD_MODE mode, AD_POS pos) {
		this.showAd(mode, pos, null);
	}

	@Override
	public void showAd(AD_MODE mode, AD_POS pos, IAdListener observer) {
		// The stored flag is checked first; when ads are disabled, the observer is neither stored
		// nor notified.
		if (!getAdEnabled()) {
			Toast("Can't show ad, Ad enabled is false.");
		} else {
			_adListener = observer;
			switch (mode) {
			case BANNER:
				showBanner(pos, observer);
				break;
			case INTERSTITIAL:
				showInterstitial(pos, observer);
				break;
			default:
				break;
			}
		}
	}

	public void showAllLeaderBoards() {
		Toast("Show All LeaderBoards");
	}

	public void showBanner(final AD_POS position, IAdListener observer) {
		this.showBanner(BANNER_SIZE.AUTO, position, observer);
	}

	/**
	 * The observer hears onAdShow before the banner is built, since the build is posted to the UI
	 * thread; size has no effect on the placeholder.
	 */
	public void showBanner(final BANNER_SIZE size, final AD_POS position, IAdListener observer) {
		if (_activity == null) {
			Toast("[Error] : Please call Facade onCreate method first !");
		} else {
			_adListener = observer;
			if (observer != null) {
				observer.onAdShow(position.toString());
			}
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_showBanner(position);
				}
			});
		}
	}

	/**
	 * Calls giftCallback only when the alert reports "left", which requires setGiftCallback to
	 * have been called first.
	 */
	public void showGift() {
		CommonUtil.ShowAlertDialog(getCurActivity(), "Gift", "This is a gift test.", "Yes", "", "No", true,
			new ICallbackListener() {

				@Override
				public void callback(String data) {
					if (data.equals("left")) {
						giftCallback.callback(null);
					}
				}
			});
	}

	public void showGiftIcon() {

	}

	public void showInWebView(Context context, String data) {
		CommonUtil.GoToUrl(data);
	}

	public void showInWebView(Context context, String data, boolean showGoogleplay) {
		CommonUtil.GoToUrl(data);
	}

	public void showInWebView(String url) {
		CommonUtil.GoToUrl(url);
	}

	/**
	 * The listener is stored even when no activity exists yet. GAME_EXIT shows an exit prompt
	 * whose YES kills the process; every other position shows the test dialog. onAdShow with the
	 * position string is called on the caller's thread right after posting, so it can come before
	 * or after the dialog appears.
	 */
	public void showInterstitial(final AD_POS position, final IAdListener listener) {
		
		_adListener = listener;
		
		if (_activity == null) {
			Toast("[Error] : Please call Facade onCreate method first !");
		} else {
			Toast("Show Interstitial Ad, pos = " + position.toString());

			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (position == AD_POS.GAME_EXIT) {

						new AlertDialog.Builder(_context).setTitle("EXIT").setMessage("Are you sure?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Toast.makeText(_context, "YES button pressed", Toast.LENGTH_SHORT).show();
								_activity.finish();
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
							}
						}).setNegativeButton("RATE", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Toast.makeText(_context, "RATE button pressed", Toast.LENGTH_SHORT).show();
								dialog.dismiss();
								if (listener != null) {
									listener.onAdHide();
								}
							}
						}).show();

						// GAME_EXIT also gets the no-argument onAdShow, in addition to the one
						// with the position below.
						if (listener != null) {
							listener.onAdShow();
						}
					} else {
						_showInterstitialDlg(position);
					}
				}
			});
			if (listener != null) {
				listener.onAdShow(position.toString());
			}
		}
		
	}

	public void showLeaderBoards(String leaderboardId) {
		Toast("Show LeaderBoard : " + leaderboardId);
	}

	public void showMoreApps() {
		Toast("Acme More Apps ");
	}

	public void showMoreGame() {
		Toast("Acme More Game . useWebView === ");
	}

	public void showMoreGame(boolean useWebView) {
		CommonUtil.Toast("Acme More Game . useWebView === " + useWebView, true);
	}

	/**
	 * Stores the callback and shows the free-coin placeholder; closing it, by button or back key,
	 * reports 100.
	 */
	public void showVideoReward(IFreeResultListener callback) {
		Toast("Show Free Coin.");

		if (_activity == null) {
			Toast("[Error] : Please call Facade onCreate method first !");
		} else {
			_freeResultListener = callback;
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_showFreeCoinDlg();
				}
			});
		}
	}

	public void signIn() {
		Toast("Sign in ");
	}

	public void signOut() {
		Toast("Sign out ");
	}

	public void submitScore(String leaderboardId, long score) {
		Toast("Submit Score : " + score + " to : " + leaderboardId);
	}

	public void trackEvent(String category, String action, Long value) {
		Toast("Google Analytics, Track Event : " + PluginConfig.CONF_APPID + " , " + category + " , " + action + " , " + value);
	}

	public void trackEvent(String category, String action, String label, Long value) {
		Toast("Google Analytics, Track Event : " + category + " , " + action + " , " + label + " , " + value);
	}

	public void trackException(String description, boolean fatal) {
		Toast("Google Analytics, Track Exception : " + description + " , " + fatal);
	}

	public void trackSocial(String network, String action, String target) {
		Toast("Google Analytics, Track Social : " + network + " , " + action + " , " + target);
	}

	public void trackTiming(String category, long interval, String name, String label) {
		Toast("Google Analytics, Track Timing : " + category + " , " + interval + " , " + name + " , " + label);
	}

	public void trackView(String page) {
		Toast("Google Analytics, Track View : " + page);
	}

	public void unlockAchievement(String achievementId) {
		Toast("Unlock Achievement : " + achievementId);
	}

	/**
	 * A full-screen dialog using the platform Theme, owned by the given context, which must be an
	 * Activity.
	 */
	private class dialognew extends Dialog {
		public dialognew(Context context) {
			super(context, android.R.style.Theme);
			this.setOwnerActivity((Activity) context);
		}
	}
	
	/**
	 * Receives a string result; the callers here pass "" or null.
	 */
	public interface ICallbackListener {
		void callback(String data);
	}

	/**
	 * Called once when onCreate's UI-thread initialization finishes.
	 */
	public interface ICompleteListener {
		void success();
	}
}
