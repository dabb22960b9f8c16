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
 * Plays Unity's part: an activity starts the bridges, then calls their methods: those of the
 * system property "calls" (see Screen.play), or a few examples. Each message that reaches Unity
 * is printed as "[Unity] FacadeListener.Message(payload)".
 */
@RunWith(SdkTestRunner.class)
public class UnityExample {
    private static final String EXAMPLE = "ShowBanner(8); ShowVideoReward(); click(close); login(); "
            + "SignInIvyCloud(unity-player); SubmitIvyScore(rankscore, 900, level 4); wait(500); "
            + "RequestIvyLeaderBoardsData(rankscore, 0, 9); RequestIvySales(1, true); wait(2000)";

    @Test
    public void play() throws Exception {
        CloudServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Facade4Unity.OnCreate(activity);
        Facebook4Unity.onCreate(activity);
        Screen.settle(activity, 500);
        Screen.play(activity, System.getProperty("calls", EXAMPLE), Facade4Unity.class, Facebook4Unity.class);
        System.out.println("Unity received " + UnityPlayer.received.size() + " messages: " + UnityPlayer.received);
    }
}
