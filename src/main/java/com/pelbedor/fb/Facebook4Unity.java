/*
 * Exposes static calls that run social actions through FacebookHelper and report their outcomes
 * through UnityMassager. onCreate must run first: it stores the Activity here and in the helper.
 * Until then each dialog method (invite, challenge, send, share, login) returns without effect.
 * Once an Activity is stored, each posts the helper call onto that Activity's UI thread with a new
 * listener, which turns success, cancel or error into a named message. Logging, purchase, data and
 * profile methods call the helper directly on the caller's thread.
 */
package com.pelbedor.fb;

import android.app.Activity;

import org.json.JSONObject;

public final class Facebook4Unity {
    /**
     * Set only by onCreate and null until then; every dialog method checks it, so calls made
     * before onCreate are dropped rather than queued.
     */
    private static Activity _context;

    // Invite facebook users.
    public static void invite() {
        // The helper and listener run later on the UI thread, so this method returns before any
        // outcome is reported.
        if (_context != null) {
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookHelper.invite(new FacebookInviteListener());
                }
            });
        }
    }

    /**
     * Same flow as invite() but reports through FacebookInviteToListener, whose messages carry the
     * same names as FacebookInviteListener's.
     */
    public static void invite(final String title, final String description) {
        if (_context != null) {
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookHelper.invite(title, description, new FacebookInviteToListener());
                }
            });
        }
    }

    // Challenge facebook users.
    public static void challenge() {
        if (_context != null) {
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookHelper.challenge(new FacebookChallengeListener());
                }
            });
        }
    }

    /**
     * Same flow as challenge(); FacebookChallengeToListener sends the same message names, so Unity
     * cannot tell the two overloads apart by message.
     */
    public static void challenge(final String title, final String description) {
        if (_context != null) {
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookHelper.challenge(title, description, new FacebookChallengeToListener());
                }
            });
        }
    }

    /**
     * All three send overloads and both share overloads report as facebookShareSuccess,
     * facebookShareCancel or facebookShareFailure, so send and share are indistinguishable by
     * message name.
     */
    public static void send() {
        if (_context != null) {
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookHelper.send(new FacebookSendListener());
                }
            });
        }
    }

    public static void send(final String message) {
        if (_context != null) {
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookHelper.send(message, new FacebookSendMessageListener());
                }
            });
        }
    }

    public static void send(final String title, final String description, final String link, final String image) {
        if (_context != null) {
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookHelper.send(title, description, link, image, new FacebookSendContentListener());
                }
            });
        }
    }

    public static void share() {
        if (_context != null) {
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookHelper.share(new FacebookShareListener());
                }
            });
        }
    }

    public static void share(final String title, final String description, final String link, final String image) {
        if (_context != null) {
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookHelper.share(title, description, link, image, new FacebookShareContentListener());
                }
            });
        }
    }

    /**
     * On success FacebookLoginListener substitutes getId() when the helper passes a null payload.
     */
    public static void login() {
        if (_context != null) {
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookHelper.login(new FacebookLoginListener());
                }
            });
        }
    }

    /**
     * Must run before any dialog method; calling it again with another Activity replaces the
     * reference both here and in FacebookHelper.
     */
    public static void onCreate(Activity context) {
        _context = context;
        FacebookHelper.onCreate(context);
    }

    /**
     * This and the methods below forward straight to FacebookHelper without the Activity check or
     * the UI-thread hop.
     */
    public static void logEvent(String eventName) {
        FacebookHelper.logEvent(eventName);
    }

    /**
     * A call with only a name resolves to logEvent(String), since Java tries non-varargs overloads
     * first; an explicit empty array reaches here and join turns it into an empty string.
     */
    public static void logEvent(String eventName, String... params) {
        FacebookHelper.logEvent(eventName, params);

    }

    public static void logEvent(String eventName, double valueToSum) {
        FacebookHelper.logEvent(eventName, valueToSum);
    }

    public static void logEvent(String eventName, double valueToSum, String... params) {
        FacebookHelper.logEvent(eventName, valueToSum, params);
    }

    /**
     * The helper stores this reference, not a copy, so later changes the caller makes to the
     * JSONObject are visible there.
     */
    public static void setData(JSONObject data) {
        FacebookHelper.setData(data);
    }

    public static void logPurchase(double amount) {
        FacebookHelper.logPurchase(amount);
    }

    public static void logPurchase(double amount, String currency) {
        FacebookHelper.logPurchase(amount, currency);
    }

    // Retrieve self UID
    public static String getId() {
        return FacebookHelper.getId();
    }

    // Retrieve self Name
    public static String getName() {
        return FacebookHelper.getName();
    }

    /**
     * FacebookHelper.getIcon returns null, so callers must handle a null result; getLink behaves
     * the same.
     */
    public static String getIcon() {
        return FacebookHelper.getIcon();
    }

    public static String getLink() {
        return FacebookHelper.getLink();
    }

}
