/*
 * Checks the static calls of Facade4Unity against what a player or the system would see: config
 * and device values, started intents, share choosers, alert dialogs and toasts, game-service and
 * analytics toasts, analytics log lines, scheduled callbacks, notifications and the cycle-time
 * arithmetic. Each test starts from a fresh activity passed to OnCreate, with the main looper
 * drained and the recorded UnityPlayer messages cleared, so assertions see only what the test
 * itself caused.
 */
package com.pelbedor;

import static com.pelbedor.Facade4Unity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.time.LocalTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(SdkTestRunner.class)
public class Facade4UnityServicesTest {
    private Activity activity;

    @Before
    public void startUnity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnCreate(activity);
        // Idling before the clear means messages posted during OnCreate are dropped rather than
        // counted by the tests.
        Ui.idle();
        UnityPlayer.received.clear();
    }

    /**
     * Drains the looper first because the toasts are posted. It then checks that each text, with
     * the shared prefix in front, was shown at some point, not only last, and a failure names the
     * missing text.
     */
    private static void toasted(String prefix, String... texts) {
        Ui.idle();
        for (String text : texts) {
            assertTrue(text, ShadowToast.showedToast(prefix + text));
        }
    }

    /**
     * Passes when every given line is among the messages logged under that tag, in any order and
     * alongside other lines; a failure shows all the logged lines.
     */
    private static void logged(String... lines) {
        List<String> logs = ShadowLog.getLogsForTag("TalkingData").stream().map(l -> l.msg).toList();
        assertTrue(logs.toString(), logs.containsAll(List.of(lines)));
    }

    @Test
    public void configAndDevice() {
        // These values come from the configuration OnCreate loads, which is expected to hold appid
        // 1001 and the more-games URL shown.
        assertEquals(1001, GetAppId());
        assertEquals("http://sdk-host.example/mobile/more", GetMoreUrl());
        assertTrue(GetConfData().contains("\"appid\":1001"));
        assertEquals("US", GetCountryCode());
        assertEquals("en", GetLangCode());
        // The identifier is checked only by its shape: 32 lowercase hex digits.
        assertTrue(GetUniqueIdentifier().matches("[0-9a-f]{32}"));
        assertEquals("", GetXData());
        // With no property k set, both the int and the string overload return the default they are
        // given.
        assertEquals(7, GetProperty("k", 7));
        assertEquals("d", GetProperty("k", "d"));
        assertTrue(IsMusicOn() && IsHasMoreGame());
    }

    /**
     * Takes the next started intent, so each call uses up one. Action and data are compared as one
     * string, so a failure shows both.
     */
    private void opened(String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + url, intent.getAction() + " " + intent.getDataString());
    }

    @Test
    public void storeAndWeb() {
        Rate();
        opened("https://play.google.com/store/apps/details?id=com.talralin.mf");
        // ShowInWebView starts its intent from posted work, hence the idle before checking it.
        ShowInWebView("http://example.com/page");
        Ui.idle();
        opened("http://example.com/page");
        // The next three calls start no intent here and are judged only by their toasts.
        ShowMoreGame(true);
        ShowMoreApps();
        GotoGooglePlay();
        toasted("", "Acme More Game . useWebView === true", "[SDK Toast] : Acme More Apps ", "[SDK Toast] : Go to google play.");
    }

    @Test
    public void shareSendsTextOrAScreenshot() {
        Share("S", "Hi", false);
        Ui.idle();
        // The chooser carries the actual share intent as EXTRA_INTENT, and the text is read from
        // that inner intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Hi", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Uri image = Uri.parse("content://media/external/images/media/1"); // Robolectric numbers the first insert 1
        // Registering an output stream for that Uri captures the bytes the screenshot share
        // writes, so the test can read them.
        shadowOf(activity.getContentResolver()).registerOutputStream(image, jpeg);
        Share(true);
        Ui.idle();
        Intent shot = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", shot.getType());
        assertEquals(image, shot.getParcelableExtra(Intent.EXTRA_STREAM));
        // FF D8 is the JPEG start-of-image marker, which shows the screenshot was written as JPEG.
        assertEquals((byte) 0xFF, jpeg.toByteArray()[0]);
        assertEquals((byte) 0xD8, jpeg.toByteArray()[1]);
    }

    @Test
    public void alertDialogButtonsAndToast() {
        // One dialog per button. Positive, negative and neutral come back as left, right and
        // center, so the messages name the button's side, not the texts C, L and R.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            ShowAlertDialog("T", "Msg", "C", "L", "R", true);
            Ui.idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            Ui.idle();
        }
        assertEquals(List.of("OnAlertDlgBtnClick(left)", "OnAlertDlgBtnClick(right)", "OnAlertDlgBtnClick(center)"), UnityPlayer.received);
        // The second argument true gives a LENGTH_LONG toast.
        Toast("Hi", true);
        Ui.idle();
        assertEquals("Hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void gameServicesInTestMode() {
        // Each of these calls is judged only by its toast text, and showedToast searches all
        // toasts, so their order does not matter.
        SignIn();
        SignOut();
        Login();
        assertFalse(HasAuthorised());
        ShowLeaderBoards("b");
        ShowAllLeaderBoards();
        SubmitScore("b", 42);
        ShowAchievements();
        UnlockAchievement("a");
        IncrementAchievement("a", 3);
        RevealAchievement("a");
        LoadAchievements();
        SaveToCloud(2, "d");
        LoadFromCloud(2);
        toasted("[SDK Toast] : ", "Sign in ", "Sign out ", "Login platform", "Google Service Has Authorised",
                "Show LeaderBoard : b", "Show All LeaderBoards", "Submit Score : 42 to : b", "Show All Achievements",
                "Unlock Achievement : a", "Increment Achievement : a by steps : 3", "Reveal Achievement : a",
                "Load Achievements ", "Save to cloud : 2 :: d", "Load from cloud : 2");
    }

    @Test
    public void analyticsToastsAndLogs() {
        // The two-string TrackEvent reports the app id 1001 in the place where the four-argument
        // call puts its category, as the first expected toast shows.
        TrackEvent("a", "l", 5L);
        TrackEvent("c", "a", "l", 6L);
        TrackException("d", true);
        TrackSocial("n", "a", "t");
        TrackTiming("c", 120, "n", "l");
        TrackView("v");
        toasted("[SDK Toast] : Google Analytics, Track ", "Event : 1001 , a , l , 5", "Event : c , a , l , 6",
                "Exception : d , true", "Social : n , a , t", "Timing : c , 120 , n , l", "View : v");

        // These calls write log lines under the analytics tag instead of toasting. The expected
        // lines show how numbers are printed: onReward's 3 as 3.0, the charge amounts 1 and 2 as
        // 1.0 and 2.0, while buy's price 1.5 and setAccount's ints keep their form.
        startLevel("L");
        finishLevel("L");
        failLevel("L", "x");
        pay(5);
        buy("i", 2, 1.5);
        use("i", 1);
        onReward(3, "r");
        onChargeRequst("o", "g", 1, "USD", 2, "c");
        onChargeSuccess("o2");
        setAccount("a", "n", 3, "t", 1, 20);
        onKill();
        logged("startLevel : L", "finishLevel : L", "failLevel : L, cause = x", "pay : 5", "pay : i, count = 2, price = 1.5",
                "use : i, count = 1", "onReward : 3.0, reason = r", "onChargeRequst : o2", "onKill",
                "onChargeRequst : o, iapName = g, currencyAmount = 1.0, currencyType = USD, virtualCurrencyAmount = 2.0, paymentType = c",
                "setAccount : a, level = n, playerId = 3, acctName = t, sex = 1, age = 20");
    }

    @Test
    public void onEventReadsKeyValuePairs() {
        // The map string alternates keys and values: "a,1,b,2" gives {a=1, b=2}, a trailing key
        // with no value as in "a,1,b" is dropped, and null gives an empty map.
        onEvent("e", "k", "a,1,b,2");
        onEvent("e", "k", "a,1,b");
        onEvent("e", "k", null);
        logged("onEvent : e, label = k, map = {a=1, b=2}", "onEvent : e, label = k, map = {a=1}", "onEvent : e, label = k, map = {}");
    }

    /**
     * Waits 100 ms for any callback already due to land, then checks the count holds still for 200
     * ms more; a live 20 ms repeat would add about ten in that time.
     */
    private static void stopsCallingBack(AtomicInteger count) throws InterruptedException {
        Thread.sleep(100);
        int stopped = count.get();
        Thread.sleep(200);
        assertEquals(stopped, count.get());
    }

    @Test
    public void schedulesCallBackUntilCancelled() throws Exception {
        AtomicInteger once = new AtomicInteger();
        AtomicInteger repeat = new AtomicInteger();
        // once counts two one-shot callbacks: one after 10 ms and one at the next whole second of
        // the day. The final count of 2 shows that the period 0 fires only once.
        scheduleDelay("once", 10, c -> once.incrementAndGet());
        scheduleAt("at", LocalTime.now().toSecondOfDay() + 1, 0, c -> once.incrementAndGet());
        scheduleDelay("repeat", 10, 20, c -> repeat.incrementAndGet());
        // The condition has to wait up to a second for the timed callback, so repeat has usually
        // passed three by then.
        Ui.await(() -> repeat.get() >= 3 && once.get() == 2);
        assertTrue(cancelSchedule("repeat"));
        stopsCallingBack(repeat);
        assertEquals(2, once.get());

        AtomicInteger all = new AtomicInteger();
        scheduleDelay("r1", 10, 20, c -> all.incrementAndGet());
        // A start five seconds in the past with a 20 ms period still fires and repeats, so with r1
        // the count reaches six.
        scheduleAt("r2", LocalTime.now().toSecondOfDay() - 5, 20, c -> all.incrementAndGet());
        Ui.await(() -> all.get() >= 6);
        // One call stops both names.
        clearAllSchedule();
        stopsCallingBack(all);

        AtomicInteger reset = new AtomicInteger();
        // A second schedule under the same name replaces the first, so only one of the two 50 ms
        // callbacks runs; the 300 ms inside stopsCallingBack covers both delays.
        scheduleDelay("same", 50, c -> reset.incrementAndGet());
        scheduleDelay("same", 50, c -> reset.incrementAndGet());
        stopsCallingBack(reset);
        assertEquals(1, reset.get());
    }

    /**
     * Waits until any notification is posted, then returns the title of the first one.
     */
    private static String notified(NotificationManager nm) throws InterruptedException {
        Ui.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        return shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void notificationsArePosted() throws Exception {
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        scheduleNotifDelay("n1", 10, "Title", "Text", "Tick");
        assertEquals("Title", notified(nm));
        // Emptying the list means the next check sees the new notification, not the first one
        // again.
        nm.cancelAll();
        scheduleNotifAt("n2", LocalTime.now().toSecondOfDay() + 1, 0, "At", "Text", "Tick", "");
        assertEquals("At", notified(nm));
    }

    @Test
    public void cycleTimeLandsOnTheNextSlotOfTheGrid() {
        long hour = 3600000;
        long now = System.currentTimeMillis();
        // The result is the first point of the grid start + k*period that lies after now. From
        // now-2.5h the grid holds now-0.5h and now+0.5h, so the result is now+0.5h. A start of
        // now+0.5h is kept, and a start of now+2.5h moves back to that same slot.
        assertEquals(now + hour / 2, Facade.getCicleTime(now - 2 * hour - hour / 2, hour));
        assertEquals(now + hour / 2, Facade.getCicleTime(now + hour / 2, hour));
        assertEquals(now + hour / 2, Facade.getCicleTime(now + 2 * hour + hour / 2, hour));
    }
}
