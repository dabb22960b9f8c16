/*
 * Stand-in for the outside Flurry helper library (not served by Maven Central): it only logs.
 */
package com.davidlee.flurryanalytics;

import android.app.Activity;
import android.util.Log;

public final class FlurryHelper {
    public static void flurryInit(Activity activity) {
        Log.i("FlurryHelper", "flurryInit");
    }
}
