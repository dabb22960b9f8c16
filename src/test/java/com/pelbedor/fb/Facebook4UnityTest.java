/*
 * Runs the static Facebook4Unity API in a Robolectric Activity after both Facade4Unity.OnCreate
 * and Facebook4Unity.onCreate. Each dialog call must post exactly one Unity message reporting
 * success, cancel or failure. Event and purchase logs show toasts, the profile getters return
 * fixed test values, and FacebookHelper.join is checked on its own.
 */
package com.pelbedor.fb;

import static com.pelbedor.fb.Facebook4Unity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelbedor.Facade4Unity;
import com.pelbedor.SdkTestRunner;
import com.pelbedor.Ui;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(SdkTestRunner.class)
public class Facebook4UnityTest {
    @Before
    public void startUnity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Facade4Unity.OnCreate(activity);
        Facebook4Unity.onCreate(activity);
        Ui.idle();
    }

    /**
     * The list is cleared, the call is made, and the main looper is drained. The list's toString
     * must then be a single "[...]" entry. A second message or none at all fails the match, and so
     * does success with a different id.
     */
    private static void answers(String kind, Runnable call) {
        UnityPlayer.received.clear();
        call.run();
        Ui.idle();
        String got = UnityPlayer.received.toString();
        assertTrue(got, got.matches("\\[facebook" + kind + "(Success\\(Test_fb_id\\)|Cancel\\(\\)|Failure\\(\\))]"));
    }

    @Test
    public void dialogCallsSendOneOutcome() {
        answers("Login", () -> login());
        answers("Invite", () -> invite());
        answers("Invite", () -> invite("t", "d"));
        answers("Challenge", () -> challenge());
        answers("Challenge", () -> challenge("t", "d"));
        answers("Share", () -> share());
        answers("Share", () -> share("t", "d", "l", "i"));
        // All three send overloads report through the Share messages, not through a name of their
        // own.
        answers("Share", () -> send());
        answers("Share", () -> send("m"));
        answers("Share", () -> send("t", "d", "l", "i"));
    }

    @Test
    public void logsAndProfile() {
        logEvent("lvl", 2.0, "a", "b");
        logPurchase(1.5, "USD");
        Ui.idle();
        // The toasts show the event with its value and its params joined by commas, and the
        // purchase with its currency code.
        assertTrue(ShadowToast.showedToast("Facebook logEvent : lvl, value = 2.0, params = a,b"));
        assertTrue(ShadowToast.showedToast("Facebook logPurchase : 1.5, currencyCode = USD"));
        // Icon and link are null in this setup. String concatenation prints them as "null".
        assertEquals("Test_fb_id Test_fb_name null null", getId() + " " + getName() + " " + getIcon() + " " + getLink());
    }

    @Test
    public void joinPutsTheDelimiterBetweenItems() {
        // The delimiter goes only between items: one item gives just that item, and an empty array
        // gives "".
        assertEquals("a,b,c", FacebookHelper.join(new String[] {"a", "b", "c"}, ","));
        assertEquals("a", FacebookHelper.join(new String[] {"a"}, ","));
        assertEquals("", FacebookHelper.join(new String[0], ","));
    }
}
