/*
 * Stand-in for Flurry's analytics agent (not served by Maven Central): it only logs.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    public static void onStartSession(Context context) {
        Log.i("FlurryAgent", "onStartSession");
    }

    public static void onEndSession(Context context) {
        Log.i("FlurryAgent", "onEndSession");
    }
}
