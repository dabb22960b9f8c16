/*
 * Tests PluginUtils against a plain Robolectric activity that is built fresh before each test. The
 * tests cover locale language codes, the store and browser intents it starts, dialogs and toasts,
 * and device, package and network queries.
 */
package com.pelbedor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelbedor.PluginConfig;
import com.pelbedor.SdkTestRunner;
import com.pelbedor.Ui;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(SdkTestRunner.class)
public class PluginUtilsTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void langSplitsChineseByRegion() {
        // Traditional Chinese must give zh-TW rather than plain zh, while other locales give only
        // the language, as de does. The default is set back to US at the end so that later tests
        // see English.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh-CN", PluginUtils.lang());
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertEquals("zh-TW", PluginUtils.lang());
        Locale.setDefault(Locale.GERMANY);
        assertEquals("de", PluginUtils.lang());
        Locale.setDefault(Locale.US);
    }

    @Test
    public void rateOpensTheStorePageOfThePlatform() {
        PluginUtils.rate(activity);
        assertEquals("https://play.google.com/store/apps/details?id=com.talralin.mf", shadowOf(activity).getNextStartedActivity().getDataString());
        // The platform is switched back before the assertion, so a failed check cannot leave
        // amazon set for later tests.
        PluginConfig.CONF_PLATFORM = "amazon";
        PluginUtils.rate(activity);
        PluginConfig.CONF_PLATFORM = "android";
        assertEquals("http://www.amazon.com/gp/mas/dl/android?s=com.talralin.mf", shadowOf(activity).getNextStartedActivity().getDataString());
        PluginUtils.loadUrl(activity, "https://example.com/");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void alertAndToastShow() {
        PluginUtils.alert(activity, "Scores", "1. Ann", "2. Bea");
        assertEquals("2. Bea", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1]);
        PluginUtils.toast(activity, "Saved", false);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceInfoPathsPackagesAndNetwork() {
        // An empty string, not null, is expected for imsi here.
        assertEquals("", PluginUtils.getPhoneInfo(activity).get("imsi"));
        assertTrue(PluginUtils.autoSetRootPath(activity, "game").endsWith("/"));
        assertTrue(PluginUtils.hasPackage(activity, "com.talralin.mf"));
        assertFalse(PluginUtils.hasGooglePlay(activity));
        assertTrue(PluginUtils.isNetworkAvailable(activity));
        // Clearing the active network makes isNetworkAvailable report false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(PluginUtils.isNetworkAvailable(activity));
    }

    @Test
    public void langOfTheAppFallsBackToEnglish() {
        // Queued main-looper tasks run before the query.
        Ui.idle();
        assertEquals("en", PluginUtils.lang(activity));
    }
}
