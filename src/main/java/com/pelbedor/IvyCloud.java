/*
 * Runs a singleton client for one cloud service: sign-in by a device identity, leaderboards,
 * player names, mail, notices, saved user data, feedback, codes and timed sales offers. Every
 * request goes through HttpHelper.makeRequest to PluginConfig.CLOUD_API_URL, with an action name
 * under "a". Most request methods first wait for the facade's hasComplete flag, then pass
 * firstCheck, which needs onCreate and a network. Methods tied to a user then call
 * checkSignedHLCloud, which returns true once a uid is known, or starts a sign-in and sends the
 * request from its callback. The uid, the leaderboard throttle flag and the sales overlay views
 * live in instance fields that every call shares.
 */
package com.pelbedor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbedor.payment.IPaymentResult;
import com.pelbedor.utils.CommonUtil;
import com.pelbedor.utils.HttpHelper;
import com.pelbedor.utils.PluginUtils;
import com.pelbedor.utils.dm.DownloadListener;
import com.pelbedor.utils.dm.DownloadManager;
import com.pelbedor.utils.dm.DownloadTask;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The constructor is private and the only instance is built eagerly, so every caller shares the
 * uid, the cached app id, the throttle flag and the overlay views held in these fields.
 */
public class IvyCloud implements IMyCloud {
    private static final String TAG = "IvyCloud";
    /**
     * Sent as the "v" parameter on every request, as its decimal text.
     */
    private static final byte VERSION_CLOUD = 1;

    private final Facade facade = Facade.Instance();
    /**
     * The identity sent as "unicode" at sign-in. It is set by signInCloud, or on first need from
     * the facade's unique identifier.
     */
    private String userIdentity = null;
    /**
     * The uid returned by the server at sign-in. It is null until a non-empty sign-in reply
     * arrives, and each call to signInCloud resets it to null. While it is null,
     * checkSignedHLCloud starts a new sign-in.
     */
    private String _uid = null;
    /**
     * Built when the class loads, so Instance() never returns null and needs no locking.
     */
    private static final IvyCloud _instance = new IvyCloud();

    /**
     * Set only by onCreate. firstCheck fails while it is null, and getDB, the sales overlay, the
     * leaderboard dialogs and the internal image folder all depend on it.
     */
    private Activity _context;

    /**
     * Prefix of the preference key that caches the last current-week leaderboard reply. The
     * leaderboard id is appended to it; start and end are not part of the key.
     */
    private static final String LEADBOARD_DATA = ".IVY.LEADBOARD.";
    /**
     * Prefix for the cached previous-week leaderboard reply. The leaderboard id is appended to it.
     */
    private static final String PRE_WEEK_LEADBOARD_DATA = ".IVY.PREWEEK.LEADBOARD.";
    /**
     * Preference key that holds the time in milliseconds of the last leaderboard fetch, for either
     * week. The throttle compares this time with now.
     */
    private static final String LAST_GET_LEADBOARD_DATA = ".IVY.GET.LEADBOARD.TIME";

    /**
     * Overlay container that holds the sales views. It is created once and reused for later
     * offers. Its children are replaced on each show and removed on close.
     */
    private RelativeLayout rl = null;
    /**
     * Window layout parameters used when the overlay is first added to the activity's content.
     * They are created once with default values.
     */
    private WindowManager.LayoutParams wl = null;
    /**
     * Layout parameters for the inflated sales view inside the overlay. They are rebuilt on every
     * show so that rules do not pile up.
     */
    private RelativeLayout.LayoutParams rllp = null;
    /**
     * The single countdown timer for the overlay on screen. A new show, an image click, the close
     * button or expiry cancels it.
     */
    private Timer salesTimer = null;
    /**
     * Optional callback set by setOnSalesClick. It receives the billing id as text when an offer
     * of type 1 is clicked.
     */
    private Facade.ICallbackListener onSalesClick = null;

    /**
     * Cache for getAppID. Once filled, later calls return it without reading the facade property
     * again.
     */
    private String _appId = null;

    /**
     * Preferences opened lazily by getDB. They stay null until both a context exists and getDB has
     * run.
     */
    private SharedPreferences db = null;
    /**
     * Throttle flag shared by both leaderboard-data methods. When true, the next call fetches from
     * the server. A successful fetch sets it false, so later calls read the cache. It turns true
     * again after ten minutes, after any score-submit reply, or when the cache is empty.
     */
    private boolean canGetRank = true;

    /**
     * Shows a sales image over the activity, with a countdown to end (seconds since the epoch) and
     * click handling that depends on type and on the billing entry's repeat setting. It returns at
     * once and does nothing when the context is null or the image file is absent. All view work is
     * posted to the UI thread, because it is called from network and download callbacks.
     */
    private void _showHLSales(final Activity context, final int idx, final int type, final int billingId, final int end,
            final String imgPath) {

        // Nothing happens, not even the SALES_SHOW event, unless the image has already been saved
        // at imgPath.
        if (context != null && new File(imgPath).exists()) {

            // Views may only be changed on the UI thread. The callers reach this method from HTTP
            // and download listeners.
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Looks up the billing entry by the billing id as a string key in the
                        // facade's payment info. The result is null when the id is absent.
                        final JSONObject billingData = Facade.Instance().paymentInfo()
                                .optJSONObject(String.valueOf(billingId));
                        final boolean repeat;
                        // "repeat" defaults to 1 when the key is missing, and any value above 0
                        // means the offer can be bought again. A missing billing entry also counts
                        // as repeatable.
                        if (null != billingData) {
                            repeat = (billingData.optInt("repeat", 1) > 0);
                        } else {
                            repeat = true;
                        }

                        // A repeatable offer is always shown. A one-time offer is shown only until
                        // its stored success flag is true. Example: billing id 7 with repeat 0 and
                        // BILLING_SUCCESS_7 stored true shows nothing.
                        if (repeat || !PluginConfig.getDB("BILLING_SUCCESS_" + billingId, false)) {
                            Resources r = context.getResources();
                            String packName = context.getPackageName();
                            LayoutInflater lif = context.getLayoutInflater();

                            // The layout is found by name at run time through getIdentifier, so
                            // the host app must ship a layout named i_vy_ad_sales. It is inflated
                            // fresh on each show, with no parent.
                            FrameLayout fl = (FrameLayout) lif
                                    .inflate(r.getIdentifier("i_vy_ad_sales", "layout", packName), null);

                            // The container and window parameters are built on the first show
                            // only. Later shows reuse the same container.
                            if (rl == null) {
                                if (wl == null) {
                                    wl = new WindowManager.LayoutParams();
                                }

                                rl = new RelativeLayout(context);
                            }
                            rl.setClickable(true);

                            // A fresh parameter object avoids adding CENTER_IN_PARENT again to one
                            // already used by an earlier view.
                            rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);

                            // The container is added to the window only while it has no parent.
                            // Adding a view that already has a parent would throw.
                            if (rl.getParent() == null) {
                                context.getWindow().addContentView(rl, wl);
                            }

                            // Clears the previous offer's views before the new one is centred in
                            // the container.
                            rl.removeAllViews();
                            rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
                            rl.addView(fl, rllp);
                            rl.bringToFront();
                            rl.bringChildToFront(fl);
                            rl.setVisibility(View.VISIBLE);

                            // Scales from half size to full size around the view's centre over 300
                            // ms. The overshoot interpolator goes slightly past full size before
                            // settling, and fillAfter keeps the final scale.
                            Animation anim = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            anim.setDuration(300);
                            anim.setFillAfter(true);
                            anim.setInterpolator(new OvershootInterpolator());
                            // A child tagged "_animation" in the inflated layout is animated on
                            // its own. Without such a child, the whole container scales.
                            View animView = rl.findViewWithTag("_animation");
                            if (animView != null) {
                                animView.startAnimation(anim);
                            } else {
                                rl.startAnimation(anim);
                            }

                            // Logged once per show, with the offer index as text and a value of 0.
                            Facade.Instance().trackEvent("SALES_SHOW", String.valueOf(idx), 0L);

                            /** 时间 */
                            final TextView mLeftTime = (TextView) fl.findViewWithTag("lefttime");
                            // Any language code that begins with "zh" selects the Chinese
                            // countdown texts. Every other code gets English.
                            final boolean isZh = Facade.getLangCode().startsWith("zh");

                            // The countdown ticks every 1000 ms starting immediately. Each tick
                            // posts to the UI thread because the TextView may only be changed
                            // there.
                            // The countdown of an overlay shown before stops.
                            if (salesTimer != null) {
                                salesTimer.cancel();
                            }
                            salesTimer = new Timer();
                            TimerTask task = new TimerTask() {
                                public void run() {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // end is in seconds, so the clock is divided by 1000
                                            // first. The long difference is cast to int. Example:
                                            // end = now + 90061 gives lefttime 90061.
                                            final int lefttime = (int) (end - System.currentTimeMillis() / 1000);
                                            // Once end has passed, the expiry text replaces the
                                            // countdown and the timer stops. A lefttime of exactly
                                            // 0 still shows a zero countdown.
                                            if (lefttime < 0) {
                                                mLeftTime.setText(isZh ? "已到期！" : "Has Expired!");
                                                salesTimer.cancel();
                                                salesTimer.purge();
                                            } else {
                                                String ms = (isZh ? "剩余" : "Left ");
                                                int day = 0, hour = 0, min = 0;
                                                int sec = lefttime;
                                                // Splits the seconds into days, hours, minutes and
                                                // seconds. Example: 90061 gives 1 day with 3661
                                                // left, then 1 hour with 61 left, then 1 minute and
                                                // 1 second, shown as "Left 1 days 01:01:01" in
                                                // English.
                                                if (sec >= 86400) {
                                                    day = sec / 86400;
                                                    sec -= (day * 86400);
                                                }
                                                if (sec >= 3600) {
                                                    hour = sec / 3600;
                                                    sec -= (hour * 3600);
                                                }
                                                if (sec >= 60) {
                                                    min = sec / 60;
                                                    sec -= (min * 60);
                                                }
                                                // The day part appears only when there is at least
                                                // one whole day. Otherwise the text is just the
                                                // clock part, for example "Left 00:05:09".
                                                if (day > 0) {
                                                    ms += (day + (isZh ? "天零" : " days "));
                                                }
                                                // Each clock field is padded to two digits by hand.
                                                // Hours never reach 24 here, because whole days were
                                                // taken out first.
                                                ms += (hour > 9 ? hour : ("0" + hour));
                                                ms += ":";
                                                ms += (min > 9 ? min : ("0" + min));
                                                ms += ":";
                                                ms += (sec > 9 ? sec : ("0" + sec));
                                                mLeftTime.setText(ms);
                                            }
                                        }
                                    });
                                }
                            };
                            // A delay of 0 shows the text at once, without waiting one second.
                            // Each tick recomputes from the clock, so a late tick does not drift.
                            salesTimer.schedule(task, 0, 1000);

                            // The layout must contain views tagged "imgview" and "closebtn". If
                            // one is missing, the next call throws and the catch below ends the
                            // show after the views were already added.
                            final ImageView iv = (ImageView) fl.findViewWithTag("imgview");
                            iv.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                            iv.setClickable(true);
                            iv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Type 1 hands the click to the app's onSalesClick callback
                                    // with the billing id. Any other type starts the purchase
                                    // directly through the facade.
                                    if (type == 1) {
                                        if (null != onSalesClick) {
                                            onSalesClick.callback(String.valueOf(billingId));
                                        }

                                        rl.removeAllViews();
                                        rl.setVisibility(View.GONE);
                                    } else {
                                        // For one-time offers, a payment callback is registered
                                        // before billing, so that a later success stores a flag
                                        // that hides the offer from then on.
                                        if (!repeat) {
                                            Facade.Instance().setPaymentCallback(new IPaymentResult() {

                                                @Override
                                                public void onTimesOut(int resultCode, Object... args) {
                                                }

                                                @Override
                                                public void onSuccess(int resultCode, Object... args) {
                                                    // The flag is written under "BILLING_SUCCESS_" plus
                                                    // the resultCode the payment reports, then saved.
                                                    PluginConfig.putDB("BILLING_SUCCESS_" + resultCode, true);
                                                    PluginConfig.saveDB();
                                                }

                                                @Override
                                                public void onFailure(int resultCode, Object... args) {
                                                }

                                                @Override
                                                public void onCancel(int resultCode, Object... args) {
                                                }
                                            });
                                        }

                                        // Repeatable offers also go through here, with no callback
                                        // set by this method.
                                        Facade.Instance().doBilling(billingId);
                                    }

                                    Facade.Instance().trackEvent("SALES_CLICK", String.valueOf(idx), 0L);

                                    // The overlay is emptied and hidden after any image click,
                                    // whichever branch ran, and its countdown stops.
                                    salesTimer.cancel();
                                    rl.removeAllViews();
                                    rl.setVisibility(View.GONE);
                                }
                            });

                            // Searched from the container, which now holds only the freshly
                            // inflated view, so it finds that view's close button.
                            View closeView = rl.findViewWithTag("closebtn");
                            closeView.setClickable(true);
                            closeView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    salesTimer.cancel();
                                    rl.removeAllViews();
                                    rl.setVisibility(View.GONE);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // Any failure, such as a missing layout or view, is printed and dropped.
                        // The caller gets no signal.
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Reads the mail list reply as JSON and stores its integer "v" as MAIL_VERSION, which later
     * mail requests send back. If the reply is not a JSON object or lacks an integer "v", the
     * caller receives "{}" instead of the raw text.
     */
    private String checkMailData(String sdata) {
        try {
            SharedPreferences pf = getDB();
            JSONObject data = new JSONObject(sdata);

            // getInt throws when "v" is absent or not numeric, and that takes the fallback below.
            // commit writes the value synchronously.
            final int v = data.getInt("v");
            pf.edit().putInt("MAIL_VERSION", v).commit();
        } catch (Exception ex) {
            // The fallback also covers a null preferences object, since getDB returns null before
            // onCreate.
            sdata = "{}";
        }

        return sdata;
    }

    /**
     * Returns true when a uid is already known, so the caller can send its request at once.
     * Otherwise it starts signInCloud and returns false, and the caller's request is sent only
     * from the listener's onSuccess. Any sign-in failure reaches that listener as "10004".
     */
    private boolean checkSignedHLCloud(final OnDataLoadedListener listener) {
        if (userIdentity == null) {
            // Reads the facade's identifier only once. After that, the cached value or one set by
            // signInCloud is used.
            userIdentity =  facade.getUniqueIdentifier();
        }

        if (_uid == null) {
            PluginUtils.println("checkSignedHLCloud : " + userIdentity);
            if (listener != null) {
                // Wraps the caller's listener, so that sign-in failure codes such as 10001 or
                // 10002 are replaced by 10004.
                signInCloud(userIdentity, new OnDataLoadedListener() {

                    @Override
                    public void onSuccess(String uid) {
                        if (listener != null) {
                            listener.onSuccess(uid);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFailure("10004");
                        }
                    }
                });
            } else {
                // onCreate, getUID and similar calls only start a sign-in and ignore its result.
                signInCloud(userIdentity, null);
            }
            // False means the request must not be sent now. The caller's callback sends it after
            // sign-in.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true only when onCreate has set a context, PluginConfig reports it has been
     * initialised, and CommonUtil says a network is available. Each failing case prints a hint and
     * returns false.
     */
    private boolean firstCheck() {
        if (null != _context && PluginConfig.hasInit()) {
            if (!CommonUtil.isNetAvailable(_context)) {
                PluginUtils.println("Please connect to the network!");
                return false;
            }
        } else {
            PluginUtils.println("Please call IvyCloud.onCreate() first!");
            return false;
        }

        return true;
    }

    /**
     * Opens the private ".SDK.HLC" preferences on first use and keeps them. It returns null while
     * no context is set, which callers must tolerate.
     */
    private SharedPreferences getDB() {
        if (null == db && null != _context) {
            db = _context.getSharedPreferences(".SDK.HLC", Context.MODE_PRIVATE);
        }

        return db;
    }

    /**
     * Returns the mail version last stored by checkMailData, or 0 when none is stored. It also
     * returns 0 when getDB is null, because the exception from that call is swallowed.
     */
    private int getMailVersion() {
        int v = 0;
        try {
            SharedPreferences db = getDB();
            v = db.getInt("MAIL_VERSION", 0);
        } catch (Exception ex) {
        }

        return v;
    }

    /**
     * Private, so the static instance is the only one.
     */
    private IvyCloud() {
    }

    public static IvyCloud Instance() {
        return _instance;
    }

    /**
     * Must run before other calls, since firstCheck and getDB need the activity. It also starts a
     * background sign-in so that a uid is often ready before the first request.
     */
    public void onCreate(Activity activity) {
        _context = activity;
        checkSignedHLCloud(null);
    }

    /**
     * Uses PluginConfig.CONF_APPID as the default and lets the facade property "ivy_cloud_appid"
     * override it. The result is cached after the first call, so later property changes are not
     * seen.
     */
    public String getAppID() {
        if (null == _appId) {
            _appId = String.valueOf(PluginConfig.CONF_APPID);
            // Concatenating with an empty string turns whatever getProperty returns into a String.
            _appId = facade.getProperty("ivy_cloud_appid", _appId) + "";
        }

        return _appId;
    }

    /**
     * Starts a sign-in when no uid is known, but returns at once. The result is null until the
     * sign-in reply arrives, so an early caller may get null.
     */
    @Override
    public String getUID() {
        checkSignedHLCloud(null);
        return _uid;
    }

    /**
     * Fetches the "rank" data for all leaderboards over positions start to end. The reply goes to
     * the listener through IvyHttpReceiveHandler. It fails with 10001 when firstCheck fails and
     * with 10004 when sign-in fails.
     */
    @Override
    public void requestAllLeaderBoardsData(final int start, final int end, final OnDataLoadedListener listener) {
        // Until the facade's hasComplete flag is set, the call is queued through
        // _addCompleteHandler and re-entered with the same arguments when that handler succeeds.
        // The other request methods use the same pattern.
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestAllLeaderBoardsData(start, end, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            // The request appears twice: inside the callback, for when sign-in must run first, and
            // below, for when a uid is already known. Both copies must be changed together.
            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    // Reads the _uid field rather than the uid argument. signInCloud sets the
                    // field before calling its listener, so both hold the same value.
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                            VERSION_CLOUD + "", "a", "rank", "appid", getAppID(), "uid", _uid, "start",
                            start + "", "end", end + "");
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure("10004");
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                        VERSION_CLOUD + "", "a", "rank", "appid", getAppID(), "uid", _uid, "start",
                        start + "", "end", end + "");
            }
        }
    }

    /**
     * Asks for the titles of all leaderboards in the given language, after sign-in. It fails with
     * 10001 or 10004 like the other calls.
     */
    @Override
    public void requestAllLeaderBoardsTitles(final String langCode, final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestAllLeaderBoardsTitles(langCode, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                            VERSION_CLOUD + "", "a", "title", "appid", getAppID(), "uid", _uid, "lang", langCode);
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure("10004");
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                        VERSION_CLOUD + "", "a", "title", "appid", getAppID(), "uid", _uid, "lang", langCode);
            }
        }
    }

    /**
     * Fetches the "extra" data for a version. It sends no uid and needs no sign-in, only the
     * completion wait and firstCheck.
     */
    @Override
    public void requestExtra(final int version, final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestExtra(version, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                    VERSION_CLOUD + "", "a", "extra", "appid", getAppID(), "version", version + "");
        }
    }

    /**
     * Same as the other requestExtra, with an extra "key" parameter. It also needs no sign-in.
     */
    @Override
    public void requestExtra(final int version, final String key, final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestExtra(version, key, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                    VERSION_CLOUD + "", "a", "extra", "appid", getAppID(), "version", version + "", "key", key);
        }
    }

    /**
     * Asks whether new mail exists, sending the stored mail version. Every failure, whether from
     * firstCheck, sign-in or HTTP, reports false and never an error code.
     */
    @Override
    public void requestHasNewMail(final OnVerifiedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestHasNewMail(listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onVerified(false);
            }
        } else {
            final HttpHelper.IReceiveListener _listener = new HttpHelper.IReceiveListener() {

                @Override
                public void onSuccess(byte[] data) throws Exception {
                    String sdata = "";
                    if (data != null && data.length > 0) {
                        sdata = new String(data).trim();
                    }

                    if (null != listener) {
                        // Only a reply that trims to exactly "1" means true. An empty body or any
                        // other text is false.
                        listener.onVerified(sdata.equals("1"));
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onVerified(false);
                    }
                }
            };

            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                            "mail_check_sync", "appid", getAppID(), "uid", _uid, "version", getMailVersion() + "");
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onVerified(false);
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                        "mail_check_sync", "appid", getAppID(), "uid", _uid, "version", getMailVersion() + "");
            }
        }
    }

    /**
     * Asks for the entry count of one leaderboard, sent as "tag", after sign-in.
     */
    @Override
    public void requestLeaderBoardsCount(final String leaderBoardId, final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestLeaderBoardsCount(leaderBoardId, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                            VERSION_CLOUD + "", "a", "count", "appid", getAppID(), "uid", _uid, "tag", leaderBoardId);
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure("10004");
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                        VERSION_CLOUD + "", "a", "count", "appid", getAppID(), "uid", _uid, "tag", leaderBoardId);
            }
        }
    }

    /**
     * Returns one leaderboard's current-week data, throttled: at most one server fetch per ten
     * minutes, with the cached reply returned in between. The cache key holds only the id, so
     * within the window a call with another start and end receives the stored reply.
     */
    @Override
    public void requestLeaderBoardsData(final String leaderBoardId, final int start, final int end,
            final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestLeaderBoardsData(leaderBoardId, start, end, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            final long now = System.currentTimeMillis();
            // The window is 10 * 60 * 1000 = 600000 ms from the stored fetch time. Example:
            // fetched at t, a call at t + 300000 reads the cache and a call at t + 600001 fetches
            // again. Exactly 600000 still reads the cache.
            if (!canGetRank && now - PluginConfig.getDB(LAST_GET_LEADBOARD_DATA, 0L) > 10 * 60 * 1000) {
                canGetRank = true;
            }

            if (canGetRank) {
                // The time is stored when the request starts, not when it succeeds, so the window
                // counts from the attempt.
                PluginConfig.putDB(LAST_GET_LEADBOARD_DATA, now);
                final OnDataLoadedListener _listener = new OnDataLoadedListener() {
                    @Override
                    public void onSuccess(String data) {
                        // Only a successful reply closes the throttle and refreshes the cache.
                        // After a failure canGetRank stays true, so the next call retries.
                        canGetRank = false;
                        PluginConfig.putDB(LEADBOARD_DATA + leaderBoardId, data);
                        if (listener != null) {
                            listener.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Unlike most calls, the HTTP handler's failure message is passed through
                        // unchanged here.
                        if (listener != null) {
                            listener.onFailure(message);
                        }
                    }
                };

                if (checkSignedHLCloud(new OnDataLoadedListener() {

                    @Override
                    public void onSuccess(String uid) {
                        HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL,
                                new IvyHttpReceiveHandler(_listener), "v", VERSION_CLOUD + "", "a", "rank", "appid",
                                getAppID(), "uid", _uid, "tag", leaderBoardId, "start", start + "", "end", end + "");
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFailure("10004");
                        }
                    }
                })) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(_listener), "v",
                            VERSION_CLOUD + "", "a", "rank", "appid", getAppID(), "uid", _uid, "tag",
                            leaderBoardId, "start", start + "", "end", end + "");
                }
            } else {
                // An empty string is the default when nothing has been cached for this id.
                final String data = PluginConfig.getDB(LEADBOARD_DATA + leaderBoardId, "");
                // With no cached data the throttle is reopened and the method re-entered once.
                // That second pass takes the fetch branch, because canGetRank is now true.
                if (data.length() < 1) {
                    canGetRank = true;
                    requestLeaderBoardsData(leaderBoardId, start, end, listener);
                } else {
                    if (null != listener) {
                        listener.onSuccess(data);
                    }
                }
            }
        }
    }

    /**
     * Asks for one leaderboard's title in the given language, after sign-in.
     */
    @Override
    public void requestLeaderBoardsTitle(final String leaderBoardId, final String langCode,
            final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestLeaderBoardsTitle(leaderBoardId, langCode, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                            VERSION_CLOUD + "", "a", "title", "appid", getAppID(), "uid", _uid, "tag", leaderBoardId,
                            "lang", langCode);
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure("10004");
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                        VERSION_CLOUD + "", "a", "title", "appid", getAppID(), "uid", _uid, "tag", leaderBoardId,
                        "lang", langCode);
            }
        }
    }

    /**
     * Asks for the server's time under the "msectime" action. It sends no uid, so no sign-in is
     * needed.
     */
    @Override
    public void requestMSecTime(final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestMSecTime(listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                    VERSION_CLOUD + "", "a", "msectime", "appid", getAppID());
        }
    }

    /**
     * Fetches mail from start to end, sending the stored mail version. The reply passes through
     * checkMailData, which stores the new version or replaces unreadable replies with "{}". HTTP
     * failure reports 10002.
     */
    @Override
    public void requestMail(final int start, final int end, final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestMail(start, end, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            final HttpHelper.IReceiveListener _listener = new HttpHelper.IReceiveListener() {

                @Override
                public void onSuccess(byte[] data) throws Exception {
                    String sdata = "";
                    if (data != null && data.length > 0) {
                        sdata = new String(data).trim();
                    }

                    if (null != listener) {
                        // The listener gets "{}" rather than an error when the reply lacks an
                        // integer "v".
                        listener.onSuccess(checkMailData(sdata));
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure("10002");
                    }
                }
            };

            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                            "mail_list", "appid", getAppID(), "uid", _uid, "start", start + "", "end", end + "",
                            "version", getMailVersion() + "");
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure("10004");
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                        "mail_list", "appid", getAppID(), "uid", _uid, "start", start + "", "end", end + "", "version",
                        getMailVersion() + "");
            }
        }
    }

    @Override
    public void requestName(final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestName(listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                            VERSION_CLOUD + "", "a", "name", "appid", getAppID(), "uid", _uid);
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure("10004");
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                        VERSION_CLOUD + "", "a", "name", "appid", getAppID(), "uid", _uid);
            }
        }
    }

    /**
     * Fetches notices. Unlike the other requests, it skips firstCheck and goes straight to the
     * sign-in check, so before onCreate the sign-in fails and the listener gets 10004.
     */
    @Override
    public void requestNotice(final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestNotice(listener);
                }
            });
        } else if (checkSignedHLCloud(new OnDataLoadedListener() {

            @Override
            public void onSuccess(String uid) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                        VERSION_CLOUD + "", "a", "notice", "appid", getAppID());
            }

            @Override
            public void onFailure(String message) {
                if (listener != null) {
                    listener.onFailure("10004");
                }
            }
        })) {
            HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                    VERSION_CLOUD + "", "a", "notice", "appid", getAppID());
        }
    }

    /**
     * Previous-week twin of requestLeaderBoardsData, using action "prev_rank" and its own cache
     * key.
     */
    @Override
    public void requestPreWeekLeaderBoardsData(final String leaderBoardId, final int start, final int end,
            final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestPreWeekLeaderBoardsData(leaderBoardId, start, end, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            final long now = System.currentTimeMillis();
            // This shares the canGetRank flag and the last-fetch time with the current-week
            // method. A fetch of either week throttles both, so the other week reads its cache.
            if (!canGetRank && now - PluginConfig.getDB(LAST_GET_LEADBOARD_DATA, 0L) > 10 * 60 * 1000) {
                canGetRank = true;
            }

            if (canGetRank) {
                PluginConfig.putDB(LAST_GET_LEADBOARD_DATA, now);
                final OnDataLoadedListener _listener = new OnDataLoadedListener() {
                    @Override
                    public void onSuccess(String data) {
                        canGetRank = false;
                        // The reply is cached apart from the current week's, under
                        // PRE_WEEK_LEADBOARD_DATA + id.
                        PluginConfig.putDB(PRE_WEEK_LEADBOARD_DATA + leaderBoardId, data);
                        if (listener != null) {
                            listener.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFailure(message);
                        }
                    }
                };

                if (checkSignedHLCloud(new OnDataLoadedListener() {

                    @Override
                    public void onSuccess(String uid) {
                        HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL,
                                new IvyHttpReceiveHandler(_listener), "v", VERSION_CLOUD + "", "a", "prev_rank",
                                "appid", getAppID(), "uid", _uid, "tag", leaderBoardId, "start", start + "", "end",
                                end + "");
                    }

                    @Override
                    public void onFailure(String message) {
                        if (listener != null) {
                            listener.onFailure("10004");
                        }
                    }
                })) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(_listener), "v",
                            VERSION_CLOUD + "", "a", "prev_rank", "appid", getAppID(), "uid", _uid, "tag",
                            leaderBoardId, "start", start + "", "end", end + "");
                }
            } else {
                // If this week's cache is empty while the throttle is closed, the throttle is
                // reopened and the method is re-entered, as in the current-week method.
                final String data = PluginConfig.getDB(PRE_WEEK_LEADBOARD_DATA + leaderBoardId, "");
                if (data.length() < 1) {
                    canGetRank = true;
                    requestPreWeekLeaderBoardsData(leaderBoardId, start, end, listener);
                } else {
                    if (null != listener) {
                        listener.onSuccess(data);
                    }
                }
            }
        }
    }

    /**
     * Asks for sales offer idx in the given language. It sends no uid, so no sign-in is needed. A
     * reply with a non-empty "url" goes to the listener. With autoShow, the image is shown from
     * its saved file, or downloaded first and then shown.
     */
    @Override
    public void requestSales(final int idx, final LANG_CODE lang, final boolean autoShow,
            final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestSales(idx, lang, autoShow, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new HttpHelper.IReceiveListener() {

                @Override
                public void onSuccess(byte[] data) throws Exception {
                    String sdata = "";
                    boolean success = false;
                    if (data != null && data.length > 0) {
                        sdata = new String(data).trim();
                        try {
                            // Parsing failures fall to the catch below, and success stays false,
                            // so the listener gets 10003.
                            JSONObject json = new JSONObject(sdata);
                            String imgUrl = json.optString("url");

                            // An offer counts as valid only when it has a non-empty "url". A
                            // missing or empty url ends in 10003 with the reply text printed.
                            if (null != imgUrl && imgUrl.length() > 0) {
                                success = true;
                                if (null != listener) {
                                    listener.onSuccess(sdata);
                                }

                                // The listener has already been told of success. If "id", "end" or
                                // "type" is missing, getInt throws and the offer is not shown, but
                                // no failure is reported.
                                if (autoShow) {
                                    final int id = json.getInt("id");
                                    final int end = json.getInt("end");
                                    final int type = json.getInt("type");

                                    // Images go under "/.ivyapps/p/" on external storage when it
                                    // is mounted, otherwise under "/p/" in the app's internal
                                    // files folder.
                                    String path = Environment.getExternalStorageState()
                                            .equals(Environment.MEDIA_MOUNTED)
                                                    ? Environment.getExternalStorageDirectory().getAbsolutePath()
                                                            + "/.ivyapps/p/"
                                                    : _context.getFilesDir().getAbsolutePath() + "/p/";

                                    // The file is named by the MD5 of the image URL, so the same
                                    // URL always maps to the same file and is downloaded only
                                    // once.
                                    String saveFileName = path + CommonUtil.md5(imgUrl);
                                    final File f = new File(saveFileName);

                                    // An image already saved is shown at once. Otherwise the show
                                    // waits for the download to succeed.
                                    if (f.exists() && f.isFile()) {
                                        _showHLSales(_context, idx, type, id, end, f.getAbsolutePath());
                                    } else {
                                        final String tip = json.optString("tip");
                                        final DownloadTask model = new DownloadTask();
                                        model.setUrl(imgUrl);
                                        model.setDownloadSavePath(f.getAbsolutePath());
                                        model.setId(CommonUtil.md5(imgUrl));
                                        model.setName(CommonUtil.md5(imgUrl));

                                        // The task's id and name are also the URL's MD5, which
                                        // matches the saved file name.
                                        DownloadManager.getInstance().addDownloadTask(model, new DownloadListener() {

                                            @Override
                                            public void onDownloadStart(DownloadTask task) {
                                            }

                                            @Override
                                            public void onDownloadSuccessed(DownloadTask finished) {
                                                _showHLSales(_context, idx, type, id, end, f.getAbsolutePath());
                                            }

                                            // Download failure only shows toasts: the URL with the
                                            // task status, then the reply's "tip" text when
                                            // present. The listener has already been told of
                                            // success.
                                            @Override
                                            public void onDownloadFailed(DownloadTask finished) {
                                                CommonUtil.Toast(
                                                        "Download [" + finished.getUrl() + "] error : " + finished.getStatus());
                                                if (tip != null && tip.length() > 0) {
                                                    CommonUtil.Toast(tip);
                                                }
                                            }

                                            @Override
                                            public void onDownloadUpdated(DownloadTask task, long totalLength, long downloadedLength) {
                                            }

                                            @Override
                                            public void onDownloadRetry(DownloadTask task) {
                                            }

                                            @Override
                                            public void onDownloadResumed(DownloadTask task) {
                                            }

                                            @Override
                                            public void onDownloadPaused(DownloadTask task) {
                                            }

                                            @Override
                                            public void onDownloadCanceled(DownloadTask task) {
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Reached with success false for an empty body, invalid JSON or an empty url.
                    // The reply is printed and the listener gets 10003.
                    if (!success && listener != null) {
                        PluginUtils.println(sdata);
                        listener.onFailure("10003");
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure("10002");
                    }
                }
            }, "v", VERSION_CLOUD + "", "a", "sales", "appid", getAppID(), "lang", lang.toString(), "idx", idx + "");
        }
    }

    /**
     * Uses the facade's current language code, converted through LANG_CODE.pause, then delegates.
     */
    @Override
    public void requestSales(final int idx, final boolean autoShow, final OnDataLoadedListener listener) {
        requestSales(idx, LANG_CODE.pause(Facade.getLangCode()), autoShow, listener);
    }

    /**
     * Defaults the compress flag to true.
     */
    @Override
    public void requestUserData(final OnDataLoadedListener listener) {
        requestUserData(true, listener);
    }

    /**
     * Loads this user's saved data after sign-in. The compress flag is passed to
     * IvyHttpReceiveHandler together with the listener.
     */
    @Override
    public void requestUserData(final boolean compress, final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    requestUserData(compress, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener, compress), "v",
                            VERSION_CLOUD + "", "a", "userdata", "appid", getAppID(), "uid", _uid);
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure("10004");
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener, compress), "v",
                        VERSION_CLOUD + "", "a", "userdata", "appid", getAppID(), "uid", _uid);
            }
        }
    }

    /**
     * Defaults the compress flag to true.
     */
    @Override
    public void saveUserData(final String data, final OnSubmitListener listener) {
        saveUserData(data, true, listener);
    }

    /**
     * Uploads the user's data under the "userdata" action after sign-in, compressed first with
     * CommonUtil.compress when compress is true. The listener gets SUBMIT_RESULT.FAILURE for empty
     * data, a failed firstCheck, sign-in failure or HTTP failure.
     */
    @Override
    public void saveUserData(final String data, final boolean compress, final OnSubmitListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    saveUserData(data, compress, listener);
                }
            });
        } else if (data == null || data.length() < 1) {
            // Null or empty data is rejected before firstCheck, so nothing is sent.
            if (listener != null) {
                listener.onResult(SUBMIT_RESULT.FAILURE);
            }
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onResult(SUBMIT_RESULT.FAILURE);
            }
        } else {
            final String _data;
            // Compression runs once, before sign-in, so both request paths send the same text.
            if (compress) {
                _data = CommonUtil.compress(data);
            } else {
                _data = data;
            }

            final HttpHelper.IReceiveListener _listener = new HttpHelper.IReceiveListener() {

                @Override
                public void onSuccess(byte[] data) throws Exception {
                    String sdata = "";
                    if (data != null && data.length > 0) {
                        sdata = new String(data).trim();
                    }

                    if (null != listener) {
                        // The trimmed reply text, possibly empty, is mapped to a result by
                        // SUBMIT_RESULT.pauseString.
                        listener.onResult(SUBMIT_RESULT.pauseString(sdata));
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onResult(SUBMIT_RESULT.FAILURE);
                    }
                }
            };

            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                            "userdata", "appid", getAppID(), "uid", _uid, "data", _data);
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onResult(SUBMIT_RESULT.FAILURE);
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                        "userdata", "appid", getAppID(), "uid", _uid, "data", _data);
            }
        }
    }

    /**
     * Replaces any earlier callback. Passing null turns off the callback for type-1 offers, and
     * the overlay still closes on click.
     */
    @Override
    public void setOnSalesClick(final Facade.ICallbackListener listener) {
        onSalesClick = listener;
    }

    /**
     * Shows positions 0 to 9 of all leaderboards, or the failure code, in a dialog titled
     * "Leaderboards". When firstCheck fails, nothing is shown.
     */
    @Override
    public void showAllLeaderBoards() {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    showAllLeaderBoards();
                }
            });
        } else if (firstCheck()) {
            requestAllLeaderBoardsData(0, 9, alertBoard("Leaderboards"));
        }
    }

    /**
     * Shows positions 0 to 9 of one leaderboard in a dialog titled with its id. It goes through
     * the same throttle, so it may show cached data.
     */
    @Override
    public void showLeaderBoards(final String leaderBoardId) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    showLeaderBoards(leaderBoardId);
                }
            });
        } else if (firstCheck()) {
            requestLeaderBoardsData(leaderBoardId, 0, 9, alertBoard(leaderBoardId));
        }
    }

    /**
     * Shows a leaderboard reply, or the failure code, in a dialog with the given title.
     */
    private OnDataLoadedListener alertBoard(final String title) {
        return new OnDataLoadedListener() {
            @Override
            public void onSuccess(String data) {
                PluginUtils.alert(_context, title, data);
            }

            @Override
            public void onFailure(String errMsg) {
                PluginUtils.alert(_context, title, errMsg);
            }
        };
    }

    /**
     * Signs in with the given identity and stores the uid from the reply. The identity is sent as
     * "unicode". The listener gets the uid, 10001 when firstCheck fails, or 10002 on HTTP failure.
     */
    @Override
    public void signInCloud(final String identity, final OnDataLoadedListener listener) {
        // The identity and the reset uid apply at once, even when the request itself is deferred,
        // so calls made meanwhile see no uid and start their own sign-in.
        userIdentity = identity;
        _uid = null;

        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    signInCloud(identity, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new HttpHelper.IReceiveListener() {

                @Override
                public void onSuccess(byte[] data) throws Exception {
                    if (data != null && data.length > 0) {
                        // An empty reply leaves _uid null, and the listener's onSuccess then
                        // receives null.
                        _uid = new String(data).trim();
                    }

                    if (listener != null) {
                        listener.onSuccess(_uid);
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure("10002");
                    }
                }
            }, "v", VERSION_CLOUD + "", "a", "uid", "appid", getAppID(), "unicode", identity);
        }
    }

    /**
     * Sends feedback after sign-in. The contact type's toString, the contact and the text go as
     * "type", "contact" and "data".
     */
    @Override
    public void feedbackCloud(final CONTACT_TYPE type, final String contact, final String feedbackData,
            final OnDataLoadedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    feedbackCloud(type, contact, feedbackData, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onFailure("10001");
            }
        } else {
            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                            VERSION_CLOUD + "", "a", "feedback", "appid", getAppID(), "uid", _uid, "type",
                            type.toString(), "contact", contact, "data", feedbackData);
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onFailure("10004");
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener), "v",
                        VERSION_CLOUD + "", "a", "feedback", "appid", getAppID(), "uid", _uid, "type",
                        type.toString(), "contact", contact, "data", feedbackData);
            }
        }
    }

    /**
     * Submits a display name after sign-in. Every failure gives SUBMIT_RESULT.FAILURE, and a reply
     * is mapped through SUBMIT_RESULT.pauseString.
     */
    @Override
    public void submitName(final String name, final OnSubmitListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    submitName(name, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onResult(SUBMIT_RESULT.FAILURE);
            }
        } else {
            final HttpHelper.IReceiveListener _listener = new HttpHelper.IReceiveListener() {

                @Override
                public void onSuccess(byte[] data) throws Exception {
                    String sdata = "";
                    if (data != null && data.length > 0) {
                        sdata = new String(data).trim();
                    }

                    if (null != listener) {
                        listener.onResult(SUBMIT_RESULT.pauseString(sdata));
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onResult(SUBMIT_RESULT.FAILURE);
                    }
                }
            };

            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                            "name", "appid", getAppID(), "uid", _uid, "name", name);
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onResult(SUBMIT_RESULT.FAILURE);
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                        "name", "appid", getAppID(), "uid", _uid, "name", name);
            }
        }
    }

    /**
     * Score submit with no info and no listener. It checks sign-in here and again in the full
     * overload it calls, and a sign-in failure is silently ignored.
     */
    @Override
    public void submitScore(final String leaderboardId, final long score) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    submitScore(leaderboardId, score);
                }
            });
        } else if (checkSignedHLCloud(new OnDataLoadedListener() {

            @Override
            public void onSuccess(String uid) {
                submitScore(leaderboardId, score, "", null);
            }

            @Override
            public void onFailure(String message) {}
        })) {
            submitScore(leaderboardId, score, "", null);
        }
    }

    /**
     * Submits a score to one leaderboard with extra info text, after sign-in. The listener gets
     * the mapped reply, or FAILURE when firstCheck, sign-in or HTTP fails.
     */
    @Override
    public void submitScore(final String leaderboardId, final long score, final String data,
            final OnSubmitListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    submitScore(leaderboardId, score, data, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onResult(SUBMIT_RESULT.FAILURE);
            }
        } else {
            final HttpHelper.IReceiveListener _listener = new HttpHelper.IReceiveListener() {

                @Override
                public void onSuccess(byte[] data) throws Exception {
                    String sdata = "";
                    if (data != null && data.length > 0) {
                        sdata = new String(data).trim();
                    }

                    if (null != listener) {
                        listener.onResult(SUBMIT_RESULT.pauseString(sdata));
                    }

                    // Any reply, successful or not, reopens the leaderboard throttle, so the next
                    // leaderboard read fetches fresh data including this score. An HTTP failure
                    // leaves the throttle as it was.
                    canGetRank = true;
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onResult(SUBMIT_RESULT.FAILURE);
                    }
                }
            };

            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                            "submit", "appid", getAppID(), "uid", _uid, "tag", leaderboardId, "score", score + "",
                            "info", data);
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onResult(SUBMIT_RESULT.FAILURE);
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                        "submit", "appid", getAppID(), "uid", _uid, "tag", leaderboardId, "score", score + "",
                        "info", data);
            }
        }
    }

    /**
     * Checks a code with the server after sign-in. Only a reply of exactly "1" after trimming
     * means verified, and every failure reports false.
     */
    @Override
    public void verifyCode(final String code, final OnVerifiedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    verifyCode(code, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onVerified(false);
            }
        } else {
            final HttpHelper.IReceiveListener _listener = new HttpHelper.IReceiveListener() {

                @Override
                public void onSuccess(byte[] data) throws Exception {
                    String sdata = "";
                    if (data != null && data.length > 0) {
                        sdata = new String(data).trim();
                    }

                    if (null != listener) {
                        listener.onVerified(sdata.equals("1"));
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onVerified(false);
                    }
                }
            };

            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                            "verify", "appid", getAppID(), "uid", _uid, "code", code);
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onVerified(false);
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                        "verify", "appid", getAppID(), "uid", _uid, "code", code);
            }
        }
    }

    /**
     * Claims one mail by its id under the "mail_get" action. The listener gets true only for a
     * reply of "1", and false for any other reply or failure.
     */
    @Override
    public void verifyMail(final int mailId, final OnVerifiedListener listener) {
        if (!facade.hasComplete) {
            facade._addCompleteHandler(new Facade.ICompleteListener() {
                @Override
                public void success() {
                    verifyMail(mailId, listener);
                }
            });
        } else if (!firstCheck()) {
            if (listener != null) {
                listener.onVerified(false);
            }
        } else {
            final HttpHelper.IReceiveListener _listener = new HttpHelper.IReceiveListener() {

                @Override
                public void onSuccess(byte[] data) throws Exception {
                    String sdata = "";
                    if (data != null && data.length > 0) {
                        sdata = new String(data).trim();
                    }

                    if (null != listener) {
                        listener.onVerified(sdata.equals("1"));
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onVerified(false);
                    }
                }
            };

            if (checkSignedHLCloud(new OnDataLoadedListener() {

                @Override
                public void onSuccess(String uid) {
                    HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                            "mail_get", "appid", getAppID(), "uid", _uid, "mid", mailId + "");
                }

                @Override
                public void onFailure(String message) {
                    if (listener != null) {
                        listener.onVerified(false);
                    }
                }
            })) {
                HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", VERSION_CLOUD + "", "a",
                        "mail_get", "appid", getAppID(), "uid", _uid, "mid", mailId + "");
            }
        }
    }
}
