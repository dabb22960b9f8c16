package start;

import android.app.Activity;

import com.pelbedor.SdkTestRunner;
import com.talralin.mf.HelloCpp;

import cloudserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The game's start: launches HelloCpp as Android would and prints what the player sees, beside
 * the native stand-in's lines ("[native] ..."), then plays the calls the game's native side
 * makes: those of the system property "calls" (see Screen.play), or a short session. The
 * stand-in cloud server ("[cloud] ...") answers the cloud calls.
 */
@RunWith(SdkTestRunner.class)
public class GameStart {
    private static final String SESSION = "signIn(\"\"); submitScore(\"\", Player, 1200); wait(1000); getRankingList(\"\"); "
            + "checkNewNotice(); getHLSales(1); wait(2000); sendSms(2, 600, false); click(Yes)";

    @Test
    public void play() throws Exception {
        CloudServer.start();
        Activity game = Robolectric.buildActivity(HelloCpp.class).setup().get();
        Screen.settle(game, 1000);
        Screen.play(game, System.getProperty("calls", SESSION), HelloCpp.class);
        Screen.settle(game, 1000);
    }
}
