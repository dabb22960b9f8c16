package start;

import com.pelbedor.SdkTestRunner;
import com.talralin.mf.HelloCpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The game's start: launches HelloCpp as Android would and prints what the player sees, beside
 * the native stand-in's lines ("[native] ...").
 */
@RunWith(SdkTestRunner.class)
public class GameStart {
    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(HelloCpp.class).setup();
        Screen.settle(1000);
    }
}
