package com.talralin.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelbedor.Facade;
import com.pelbedor.SdkTestRunner;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(SdkTestRunner.class)
public class HelloCppTest {
    @Test
    public void launchSetsUpTheSdkAndTellsNative() {
        HelloCpp game = Robolectric.buildActivity(HelloCpp.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(game, HelloCpp.instance);
        assertSame(game, Facade.getCurActivity());
        assertTrue(Cocos2dxActivity.nativeCalls.contains("nativeInitMusic(true)"));
        assertEquals("[SDK Toast] : onCreate", ShadowToast.getTextOfLatestToast());
    }
}
