package start;

import android.app.Activity;

import com.pelbedor.Facade4Unity;
import com.pelbedor.SdkTestRunner;
import com.pelbedor.fb.Facebook4Unity;
import com.unity3d.player.UnityPlayer;

import cloudserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Plays Unity's part: an activity starts the bridge, then calls a few of its methods. Each
 * message that reaches Unity is printed as "[Unity] FacadeListener.Message(payload)".
 */
@RunWith(SdkTestRunner.class)
public class UnityExample {
    @Test
    public void play() throws Exception {
        CloudServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Facade4Unity.OnCreate(activity);
        Facebook4Unity.onCreate(activity);
        Screen.settle(500);

        Facade4Unity.ShowBanner(8);
        Screen.settle(300);

        Facade4Unity.ShowVideoReward();
        Screen.settle(300);
        Screen.click("close");

        Facebook4Unity.login();
        Screen.settle(300);

        Facade4Unity.SignInIvyCloud("unity-player");
        Screen.settle(500);
        Facade4Unity.SubmitIvyScore("rankscore", 900, "level 4");
        Screen.settle(500);
        Facade4Unity.RequestIvyLeaderBoardsData("rankscore", 0, 9);
        Facade4Unity.RequestIvySales(1, true);
        Screen.settle(2000);

        System.out.println("Unity received " + UnityPlayer.received.size() + " messages: " + UnityPlayer.received);
    }
}
