/*
 * Drives the Unity bridge Facade4Unity against a local CloudServer that is started once for the
 * class. Each answer is read back from UnityPlayer.received as a line shaped "Name(value)". Before
 * each test, CLOUD_API_URL is reset to SERVER and a fresh Activity is passed to
 * Facade4Unity.OnCreate. Some tests then switch the URL to NO_SERVER or another address to force
 * failures. The tests cover sign-in, names, scores and leaderboards with their cache, server time,
 * extras, notices, mail, codes, feedback, the sales overlay, user data, leaderboard dialogs, calls
 * made before OnCreate, and the error codes the bridge reports.
 */
package com.pelbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.pelbedor.IMyCloud.OnDataLoadedListener;
import com.pelbedor.IMyCloud.SUBMIT_RESULT;
import com.unity3d.player.UnityPlayer;

import cloudserver.CloudServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(SdkTestRunner.class)
public class IvyCloudTest {
    private static final String SERVER = "http://127.0.0.1:18480/cloud";
    /**
     * Port 1 has no listener here, so any request to NO_SERVER fails to connect and the reply
     * takes the failure path.
     */
    private static final String NO_SERVER = "http://127.0.0.1:1/cloud";
    private Activity activity;

    @BeforeClass
    public static void startServer() {
        CloudServer.start();
    }

    @Before
    public void startUnity() {
        // The URL is a static field that some tests change, so it is restored before every test to
        // keep the tests independent of their order.
        PluginConfig.CLOUD_API_URL = SERVER;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Facade4Unity.OnCreate(activity);
        Ui.idle();
    }

    /** Makes a bridge call and waits for the Unity message it is answered with. */
    private static String ask(String message, Runnable call) throws InterruptedException {
        // The list is cleared before the call so that a reply left over from an earlier call with
        // the same name cannot be matched. Ui.await then polls for up to ten seconds and returns
        // the text between the brackets of the first matching line.
        UnityPlayer.received.clear();
        call.run();
        return Ui.await(UnityPlayer.received, message);
    }

    @Test
    public void signInGivesTheSameUidForTheSameIdentity() throws Exception {
        String uid = ask("OnIvySignInSuccess", () -> Facade4Unity.SignInIvyCloud("player-1"));
        // A successful sign-in replies with a uid starting with "u". GetIvyUID returns the same
        // uid, and a second sign-in with "player-1" must give that uid again.
        assertTrue(uid.startsWith("u"));
        assertEquals(uid, Facade4Unity.GetIvyUID());
        assertEquals(uid, ask("OnIvySignInSuccess", () -> Facade4Unity.SignInIvyCloud("player-1")));
    }

    @Test
    public void aNameHeldByAnotherPlayerIsADuplicate() throws Exception {
        ask("OnIvySignInSuccess", () -> Facade4Unity.SignInIvyCloud("ann"));
        // Name submission answers "1" on success. After "bea" signs in, the name "Ann" held by
        // "ann" comes back as "-1" through the failure message. "Bea" is still accepted
        // afterwards, and RequestIvyName returns the name that was stored last.
        assertEquals("1", ask("OnIvySubmitNameSuccess", () -> Facade4Unity.SubmitIvyName("Ann")));
        ask("OnIvySignInSuccess", () -> Facade4Unity.SignInIvyCloud("bea"));
        assertEquals("-1", ask("OnIvySubmitNameFailure", () -> Facade4Unity.SubmitIvyName("Ann")));
        assertEquals("1", ask("OnIvySubmitNameSuccess", () -> Facade4Unity.SubmitIvyName("Bea")));
        assertEquals("Bea", ask("OnIvyGetNameSuccess", () -> Facade4Unity.RequestIvyName()));
    }

    @Test
    public void submittedScoresFillTheBoards() throws Exception {
        assertEquals("1", ask("OnIvySubmitScoreSuccess", () -> Facade4Unity.SubmitIvyScore("weekly", 500, "lvl3")));
        Thread.sleep(100); // the cache flag is reset just after the reply is handed on
        // The board reply is a JSON text, so the checks match fragments: the score and info
        // submitted just above, and the weekly list inside the all-boards object with rank 1
        // first.
        assertTrue(ask("OnIvyGetLeaderBoardsSuccess", () -> Facade4Unity.RequestIvyLeaderBoardsData("weekly", 0, 9)).contains("\"score\":500,\"info\":\"lvl3\""));
        assertTrue(ask("OnIvyGetAllLeaderBoardsSuccess", () -> Facade4Unity.RequestIvyAllLeaderBoardsData(0, 9)).contains("\"weekly\":[{\"rank\":1"));
        assertEquals("1", ask("OnIvyGetLeaderBoardsCountSuccess", () -> Facade4Unity.RequestIvyLeaderBoardsCount("weekly")));
        // A title request for one board and a language returns a JSON object that maps the board
        // id to its localized title.
        assertEquals("{\"rankscore\":\"排行榜\"}", ask("OnIvyGetLeaderBoardsTitlesSuccess", () -> Facade4Unity.RequestIvyLeaderBoardsTitle("rankscore", "zh")));
        assertTrue(ask("OnIvyGetAllLeaderBoardsTitlesSuccess", () -> Facade4Unity.RequestIvyAllLeaderBoardsTitles("en")).contains("\"weekly\":\"weekly\""));

        AtomicReference<String> previous = new AtomicReference<>();
        // This submission goes through without ask, so the 300 ms sleep gives it time to reach the
        // server. The previous-week board is then expected to be the empty array "[]", and the
        // current board must still list a score of 500.
        Facade4Unity.SubmitIvyScore("weekly", 600);
        Thread.sleep(300);
        IvyCloud.Instance().requestPreWeekLeaderBoardsData("weekly", 0, 9, listener(previous));
        Ui.await(() -> previous.get() != null);
        assertEquals("[]", previous.get());
        assertTrue(ask("OnIvyGetLeaderBoardsSuccess", () -> Facade4Unity.RequestIvyLeaderBoardsData("weekly", 0, 9)).contains("\"score\":500"));
    }

    @Test
    public void serverTimeExtrasAndNotice() throws Exception {
        // The server time comes back as milliseconds and must lie within one minute of the local
        // clock.
        long time = Long.parseLong(ask("OnIvyGetMSecTimeSuccess", () -> Facade4Unity.RequestIvyMSecTime()));
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 60000);
        // RequestIvyExtra(1) returns the whole extra object for id 1. The overload that takes a
        // key returns only that value, "50".
        assertEquals("{\"bonus\":\"50\"}", ask("OnIvyGetExtraSuccess", () -> Facade4Unity.RequestIvyExtra(1)));
        assertEquals("50", ask("OnIvyGetExtraSuccess", () -> Facade4Unity.RequestIvyExtra(1, "bonus")));
        assertEquals("Double coins this weekend!", ask("OnIvyGetNoticeSuccess", () -> Facade4Unity.RequestIvyNotice()));
    }

    @Test
    public void mailCodesAndFeedback() throws Exception {
        assertTrue(ask("OnIvyGetMailSuccess", () -> Facade4Unity.RequestIvyMail(0, 9)).contains("\"title\":\"Welcome\""));
        // After the mail list has been read, the new-mail flag is expected to be "0".
        // VerifyIvyMail(1) then answers "1".
        assertEquals("0", ask("OnIvyHasNewMail", () -> Facade4Unity.RequestIvyHasNewMail()));
        assertEquals("1", ask("OnIvyVerifyMail", () -> Facade4Unity.VerifyIvyMail(1)));
        // A known code answers "1" and an unknown one answers "0", and both use the same message
        // name OnIvyVerified.
        assertEquals("1", ask("OnIvyVerified", () -> Facade4Unity.VerifyIvyCode("GIFT2026")));
        assertEquals("0", ask("OnIvyVerified", () -> Facade4Unity.VerifyIvyCode("NOPE")));
        assertEquals("1", ask("OnIvyFeedbackSuccess", () -> Facade4Unity.FeedbackIvyCloud(2, "me@example.com", "Great game")));
    }

    @Test
    public void salesOverlayCountsDownAndBuys() throws Exception {
        // With the last argument true, the sales reply (which contains id 3) is also shown as an
        // overlay in this Activity's window.
        assertTrue(ask("OnIvyGetSalesSuccess", () -> Facade4Unity.RequestIvySales(1, 0, true)).contains("\"id\":3"));
        View window = activity.getWindow().getDecorView();
        Ui.await(() -> window.findViewWithTag("lefttime") != null && ((TextView) window.findViewWithTag("lefttime")).length() > 0);
        // The countdown shows either the full "2 days 00:00:00" or any time down to "1 days
        // 23:50:00". This allows up to ten minutes to pass between the server reply and the first
        // tick.
        assertTrue(((TextView) window.findViewWithTag("lefttime")).getText().toString().matches("Left (1 days 23:5\\d:\\d\\d|2 days 00:00:00)"));

        // Tapping the sale image opens the billing dialog for id 3 and removes the overlay. The
        // imgview lookup returning null proves that the overlay was removed.
        window.findViewWithTag("imgview").performClick();
        Ui.idle();
        assertEquals("Do Billing ID : 3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(null, window.findViewWithTag("imgview"));

        Facade4Unity.RequestIvySales(1, 0, true);
        Ui.await(() -> window.findViewWithTag("closebtn") != null);
        // A second overlay is dismissed with its close button, which also removes the image view.
        window.findViewWithTag("closebtn").performClick();
        assertEquals(null, window.findViewWithTag("imgview"));
    }

    @Test
    public void userDataIsSavedAndRead() throws Exception {
        AtomicReference<SUBMIT_RESULT> saved = new AtomicReference<>();
        // The data includes a non-ASCII character so that the save-and-read round trip must keep
        // its encoding.
        String data = "{\"coins\":99,\"level\":8,\"name\":\"Zoé\"}";
        IvyCloud.Instance().saveUserData(data, saved::set);
        Ui.await(() -> saved.get() != null);
        assertEquals(SUBMIT_RESULT.SUCCESS, saved.get());

        AtomicReference<String> read = new AtomicReference<>();
        IvyCloud.Instance().requestUserData(listener(read));
        Ui.await(() -> read.get() != null);
        assertEquals(data, read.get());
    }

    @Test
    public void leaderboardsAreShownInADialog() throws Exception {
        ask("OnIvySubmitScoreSuccess", () -> Facade4Unity.SubmitIvyScore("arena", 42));
        Thread.sleep(100);
        Facade4Unity.ShowIvyLeaderBoards("arena");
        // The dialog for a single board is titled with the board id, and its first item holds the
        // entry that was just submitted. The all-boards dialog is titled "Leaderboards", and its
        // first item holds the JSON of every board.
        Ui.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "arena".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString().contains("\"score\":42"));

        Facade4Unity.ShowIvyAllLeaderBoards();
        Ui.await(() -> "Leaderboards".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString().contains("\"arena\":["));
    }

    @Test
    public void aCallBeforeOnCreateRunsWhenItCompletes() throws Exception {
        // Setting hasComplete to false makes Facade look as if OnCreate had not finished. The
        // notice request must therefore produce no message within 200 ms.
        Facade.Instance().hasComplete = false;
        UnityPlayer.received.clear();
        Facade4Unity.RequestIvyNotice();
        Thread.sleep(200);
        Ui.idle();
        assertTrue(UnityPlayer.received.isEmpty());

        // The OnCreate that follows must run the call that was held back, so the notice arrives
        // without being requested again.
        Facade4Unity.OnCreate(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("Double coins this weekend!", Ui.await(UnityPlayer.received, "OnIvyGetNoticeSuccess"));
    }

    @Test
    public void withoutNetworkCallsFailWith10001() throws Exception {
        // With the default network inactive, the call fails with 10001. The server, though
        // reachable, plays no part in the result.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        assertEquals("10001", ask("OnIvyGetMSecTimeFailure", () -> Facade4Unity.RequestIvyMSecTime()));
    }

    @Test
    public void aFailedSignInFailsTheCallWith10004() throws Exception {
        // Sign-in against the unreachable URL fails with 10002. A later call that needs a
        // signed-in player then fails with 10004.
        PluginConfig.CLOUD_API_URL = NO_SERVER;
        assertEquals("10002", ask("OnIvySignInFailure", () -> Facade4Unity.SignInIvyCloud("player-1")));
        assertEquals("10004", ask("OnIvyGetNameFailure", () -> Facade4Unity.RequestIvyName()));
    }

    @Test
    public void aMailReplyThatIsNotJsonBecomesAnEmptyObject() throws Exception {
        ask("OnIvySignInSuccess", () -> Facade4Unity.SignInIvyCloud("player-1"));
        // This URL returns a PNG instead of JSON, and the mail request still succeeds with "{}".
        PluginConfig.CLOUD_API_URL = "http://127.0.0.1:18480/sale.png";
        assertEquals("{}", ask("OnIvyGetMailSuccess", () -> Facade4Unity.RequestIvyMail(0, 9)));
    }

    @Test
    public void leaderboardsAreCachedForTenMinutesOrUntilAScoreIsSubmitted() throws Exception {
        ask("OnIvySubmitScoreSuccess", () -> Facade4Unity.SubmitIvyScore("cache", 10));
        Thread.sleep(100);
        // The first fetch fills the cache. With the server then unreachable, the same request
        // still returns that text, so it must come from the cache.
        String first = ask("OnIvyGetLeaderBoardsSuccess", () -> Facade4Unity.RequestIvyLeaderBoardsData("cache", 0, 9));
        PluginConfig.CLOUD_API_URL = NO_SERVER;
        assertEquals(first, ask("OnIvyGetLeaderBoardsSuccess", () -> Facade4Unity.RequestIvyLeaderBoardsData("cache", 0, 9)));

        PluginConfig.CLOUD_API_URL = SERVER;
        // Submitting a score drops the cache, so the next fetch reaches the server and shows the
        // new score of 20.
        ask("OnIvySubmitScoreSuccess", () -> Facade4Unity.SubmitIvyScore("cache", 20));
        Thread.sleep(100);
        assertTrue(ask("OnIvyGetLeaderBoardsSuccess", () -> Facade4Unity.RequestIvyLeaderBoardsData("cache", 0, 9)).contains("\"score\":20"));

        // The stored fetch time is moved 11 minutes into the past, beyond the 10-minute window.
        // The request therefore goes to the unreachable URL again and fails with 10002.
        PluginConfig.putDB(".IVY.GET.LEADBOARD.TIME", System.currentTimeMillis() - 11 * 60 * 1000);
        PluginConfig.CLOUD_API_URL = NO_SERVER;
        assertEquals("10002", ask("OnIvyGetLeaderBoardsFailure", () -> Facade4Unity.RequestIvyLeaderBoardsData("cache", 0, 9)));
    }

    private static OnDataLoadedListener listener(AtomicReference<String> result) {
        // Both outcomes set the reference, failures with a "failure " prefix. A wait on a non-null
        // value therefore ends either way, and the following assertEquals shows which outcome
        // arrived.
        return new OnDataLoadedListener() {
            @Override
            public void onSuccess(String data) {
                result.set(data);
            }

            @Override
            public void onFailure(String errMsg) {
                result.set("failure " + errMsg);
            }
        };
    }
}
