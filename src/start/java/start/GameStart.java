package start;

import com.pelbedor.SdkTestRunner;
import com.talralin.mf.HelloCpp;

import cloudserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The game's start: launches HelloCpp as Android would and prints what the player sees, beside
 * the native stand-in's lines ("[native] ..."), then makes a few of the calls the game's native
 * side makes. The stand-in cloud server ("[cloud] ...") answers the cloud calls.
 */
@RunWith(SdkTestRunner.class)
public class GameStart {
    @Test
    public void play() throws Exception {
        CloudServer.start();
        Robolectric.buildActivity(HelloCpp.class).setup();
        Screen.settle(1000);

        HelloCpp.signIn("");
        Screen.settle(1000);
        HelloCpp.submitScore("", "Player", 1200);
        Screen.settle(1000);
        HelloCpp.getRankingList("");
        Screen.settle(1000);
        HelloCpp.checkNewNotice();
        HelloCpp.getHLSales(1);
        Screen.settle(2000);
    }
}
