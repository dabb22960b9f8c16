package com.talralin.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.pelbedor.Facade;
import com.pelbedor.SdkTestRunner;
import com.pelbedor.Ui;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(SdkTestRunner.class)
public class HelloCppTest {
    private HelloCpp game;

    @Before
    public void launch() {
        Cocos2dxActivity.nativeCalls.clear();
        game = Robolectric.buildActivity(HelloCpp.class).setup().get();
        Ui.idle();
    }

    @Test
    public void launchSetsUpTheSdkAndTellsNative() {
        assertSame(game, HelloCpp.instance);
        assertSame(game, Facade.getCurActivity());
        assertTrue(Cocos2dxActivity.nativeCalls.contains("nativeInitMusic(true)"));
        assertEquals("[SDK Toast] : onCreate", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeMoneyIsHandedToNative() {
        HelloCpp.getFreeMoney();
        Ui.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.find(dialog.getWindow().getDecorView(), "close").performClick();
        Ui.idle();
        assertTrue(Cocos2dxActivity.nativeCalls.contains("getFreeMoneyCallback(100)"));
    }
}
