/*
 * Drives HelloCpp's cloud features as native code would, through its static methods. Results are
 * read from the native calls that Cocos2dxActivity records as text such as name(args). Before each
 * test, launch builds a GlGame and clears the calls recorded during startup, and then each test
 * awaits its callback by name. GlGame copies the calls recorded while runOnGLThread runs into
 * onGl, so a test can check that a callback went through the GL thread.
 */
package com.talralin.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelbedor.PluginConfig;
import com.pelbedor.SdkTestRunner;
import com.pelbedor.Ui;

import cloudserver.CloudServer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The game's cloud calls, made as its native side makes them, answered by the stand-in server.
 */
@RunWith(SdkTestRunner.class)
public class HelloCppCloudTest {
    private static final List<String> nativeCalls = Cocos2dxActivity.nativeCalls;
    private HelloCpp game;

    /** The game, keeping the native calls that its runOnGLThread made. */
    public static class GlGame extends HelloCpp {
        /**
         * The list is static and never cleared, so it gathers calls from every test in the class.
         * The tests only ask whether it contains a call.
         */
        static final List<String> onGl = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void runOnGLThread(Runnable runnable) {
            // The size before the run marks where the calls made during it begin, and everything
            // from that index on is copied.
            int before = nativeCalls.size();
            super.runOnGLThread(runnable);
            synchronized (nativeCalls) {
                onGl.addAll(nativeCalls.subList(before, nativeCalls.size()));
            }
        }
    }

    @BeforeClass
    public static void startServer() {
        CloudServer.start();
    }

    @Before
    public void launch() {
        game = Robolectric.buildActivity(GlGame.class).setup().get();
        Ui.idle();
        // Clearing startup calls keeps an await from matching a call left over from launch.
        nativeCalls.clear();
    }

    /** Calls one of HelloCpp's static methods, private ones too, as native code does. */
    static void callFromNative(String name, Object... args) throws Exception {
        // Takes the first declared method with a matching name and argument count, without
        // comparing types. The null receiver means only static methods can be invoked, and invoke
        // unboxes arguments such as 1 to int.
        for (Method method : HelloCpp.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                method.invoke(null, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void signInScoresAndRanking() throws Exception {
        HelloCpp.signIn("");
        String uid = Ui.await(nativeCalls, "localSetUUID");
        assertTrue(uid.startsWith("u"));

        nativeCalls.clear();
        HelloCpp.submitScore("", "Zed", 300);
        assertEquals("true", Ui.await(nativeCalls, "onSubmitScoreCallback"));
        assertTrue(GlGame.onGl.contains("onSubmitScoreCallback(true)"));
        Thread.sleep(100);
        HelloCpp.getRankingList(uid);
        // The server writes each ranking entry's fields as rank, uid, name, score, info. The name
        // is matched loosely, and info is expected to carry the text passed to submitScore.
        assertTrue(Ui.await(nativeCalls, "onGetRankCallback").matches("true, \\[.*\"uid\":\"" + uid + "\",\"name\":\"[^\"]*\",\"score\":300,\"info\":\"Zed\".*"));
    }

    @Test
    public void aFailedSignInReachesNativeOnTheGlThread() throws Exception {
        String server = PluginConfig.CLOUD_API_URL;
        // Nothing is expected to answer on port 1, so both callbacks report false. The finally
        // block restores the address for the other tests.
        PluginConfig.CLOUD_API_URL = "http://127.0.0.1:1/cloud";
        try {
            HelloCpp.submitScore("", "Zed", 300);
            assertEquals("false", Ui.await(nativeCalls, "onSubmitScoreCallback"));
            HelloCpp.verifyCode("", "GIFT2026");
            assertEquals("false", Ui.await(nativeCalls, "onVerifyCodeCallback"));
        } finally {
            PluginConfig.CLOUD_API_URL = server;
        }
        assertTrue(GlGame.onGl.containsAll(List.of("onSubmitScoreCallback(false)", "onVerifyCodeCallback(false)")));
    }

    @Test
    public void codesMailsAndNames() throws Exception {
        HelloCpp.verifyCode("", "GIFT2026");
        assertEquals("true", Ui.await(nativeCalls, "onVerifyCodeCallback"));
        callFromNative("verifyMail", 1);
        assertEquals("true", Ui.await(nativeCalls, "onVerifyMailCallBack"));
        // The server replies 1 when no other uid holds the name and -1 when one does. Its names
        // map lasts for the whole JVM.
        callFromNative("verifyNameCore", "Zoe");
        assertEquals("1", Ui.await(nativeCalls, "onSubmitNameCallback"));
    }

    @Test
    public void noticeAndMail() throws Exception {
        HelloCpp.checkNewNotice();
        assertEquals("true, Double coins this weekend!", Ui.await(nativeCalls, "onCheckNotiveCallback"));
        callFromNative("getHLMail", 0);
        assertTrue(Ui.await(nativeCalls, "onGetMailCallback").startsWith("true, {\"v\":1,\"mails\":[{\"id\":1"));
    }

    @Test
    public void salesAndServerTime() throws Exception {
        HelloCpp.getHLSales(2);
        assertEquals("2, true, succ", Ui.await(nativeCalls, "onGetSalesCallback"));
        // The sales reply echoes the idx it was sent, so 2 shows that the argument reached the
        // request.
        assertTrue(HelloCpp.rebateStr.contains("\"idx\":2"));
        callFromNative("getHLMSecTime");
        // msectime answers in milliseconds, but the value passed to native is checked in seconds
        // against the clock, within 60.
        long seconds = Long.parseLong(Ui.await(nativeCalls, "getHLTimeBack"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);
    }

    @Test
    public void activityAndFeedbackPagesOpenWithTheUid() throws Exception {
        HelloCpp.showActivityPage("");
        String uid = Ui.await(nativeCalls, "localSetUUID");
        // The page opens only after the sign-in reply comes back, so the test polls for the
        // started activity.
        Ui.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://cloud.games.example/cloud/activity/1001/action.php?uid=" + uid + "&name=", page.getDataString());

        HelloCpp.showFeedBackPage("u7");
        Ui.idle();
        assertEquals("http://cloud.games.example/cloud/feedback/en/index.php?appid=1001&uid=u7", shadowOf(game).getNextStartedActivity().getDataString());
    }
}
