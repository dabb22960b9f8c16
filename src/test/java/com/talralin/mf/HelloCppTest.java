/*
 * Calls HelloCpp's entry points for native code under Robolectric and checks what they cause:
 * dialogs, toasts, started intents, log lines and the calls recorded in
 * Cocos2dxActivity.nativeCalls. launch clears that record before building the activity, so its
 * first entry is the nativeInitMusic(true) made at startup. The tests that compare the whole list
 * count that entry. Most steps are followed by Ui.idle so that posted UI work has run before the
 * next lookup or click, and dialogs are driven by finding views by their text with Ui.find.
 */
package com.talralin.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.pelbedor.Facade;
import com.pelbedor.SdkTestRunner;
import com.pelbedor.Ui;

import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(SdkTestRunner.class)
public class HelloCppTest {
    private ActivityController<HelloCpp> controller;
    private HelloCpp game;

    @Before
    public void launch() {
        Cocos2dxActivity.nativeCalls.clear();
        controller = Robolectric.buildActivity(HelloCpp.class).setup();
        game = controller.get();
        Ui.idle();
    }

    @Test
    public void launchSetsUpTheSdkAndTellsNative() {
        // Creating the activity publishes it as HelloCpp.instance and as Facade's current
        // activity.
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
        // Closing the dialog is what passes 100 to native through getFreeMoneyCallback.
        Ui.find(dialog.getWindow().getDecorView(), "close").performClick();
        Ui.idle();
        assertTrue(Cocos2dxActivity.nativeCalls.contains("getFreeMoneyCallback(100)"));
    }

    @Test
    public void lifecycleHooksReachTheSdkAndFlurry() {
        controller.pause().stop().destroy();
        Ui.idle();
        // setup already resumed the activity, so this tag logs onResume from launch and onPause
        // from the pause here. The session tag logs onStartSession at start and onEndSession at
        // stop.
        assertEquals("[onResume, onPause]", messages("TalkingData"));
        assertEquals("[flurryInit]", messages("FlurryHelper"));
        assertEquals("[onStartSession, onEndSession]", messages("FlurryAgent"));
        assertEquals("[SDK Toast] : onDestroy", ShadowToast.getTextOfLatestToast());
    }

    private static String messages(String tag) {
        // Collects the message of each log line for the tag in logging order, in List.toString
        // form such as [a, b].
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList()).toString();
    }

    @Test
    public void exitMoreGameAndToasts() {
        HelloCpp.exitGame();
        Ui.idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("EXIT", shadowOf(exit).getTitle().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.idle();

        HelloCpp.moreGame();
        Ui.idle();
        assertEquals("[SDK Toast] : Acme More Game . useWebView === ", ShadowToast.getTextOfLatestToast());
        HelloCpp.showToast("Level up");
        Ui.idle();
        assertEquals("Level up", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HelloCpp.luckGiftParam());
    }

    @Test
    public void menuCallsOpenTheirPages() {
        HelloCpp.menu1Call();
        Ui.idle();
        // Each menu call starts an ACTION_VIEW intent for its page, and the intents are read back
        // in start order.
        Intent twitter = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com/examplegamestudio", twitter.getDataString());
        HelloCpp.menu2Call();
        Ui.idle();
        assertEquals("https://www.facebook.com/examplegamepage", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void interstitialsShowUntilAdsAreBlocked() throws Exception {
        HelloCpp.showCustomAds();
        Ui.idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        // The dialog's text joins the ad kind and a label with a newline, so finding that exact
        // text tells the custom ad from the pass-level ad.
        assertNotNull(Ui.find(ad.getWindow().getDecorView(), "GAME_CUSTOM\nInterstitail AD Test"));
        Ui.find(ad.getWindow().getDecorView(), "close").performClick();
        Ui.idle();
        HelloCpp.showAds(true);
        Ui.idle();
        ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertNotNull(Ui.find(ad.getWindow().getDecorView(), "GAME_PASSLEVEL\nInterstitail AD Test"));
        Ui.find(ad.getWindow().getDecorView(), "close").performClick();
        Ui.idle();

        // blockAds is called by reflection, as native code would call it.
        HelloCppCloudTest.callFromNative("blockAds");
        Ui.idle();
        assertFalse(Facade.Instance().getAdEnabled());
        HelloCpp.showCustomAds();
        Ui.idle();
        // Once ads are blocked no new dialog appears, so the latest dialog is still the closed
        // pass-level ad.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void facebookCallsAnswerNative() throws Exception {
        HelloCpp.FBInvite();
        HelloCpp.FBLogin();
        HelloCpp.FBShare();
        for (String name : new String[] {"FBInviteCallBack", "FBLoginCallBack", "FBShareCallBack"}) {
            // matches() covers the whole string, so each reply must be exactly "true, Test_fb_id"
            // or "false, " with an empty id.
            assertTrue(Ui.await(Cocos2dxActivity.nativeCalls, name).matches("true, Test_fb_id|false, "));
        }
    }

    @Test
    public void alertDialogAnswersNative() {
        HelloCpp.showAlertDialog("Sell", "Sell the sword?");
        Ui.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HelloCpp.showAlertDialog("Sell", "Sell the shield?");
        Ui.idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sell the shield?", shadowOf(second).getMessage().toString());
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.idle();
        // The whole list fixes the order: the startup call, then true from the first dialog's
        // positive button, then false from the second dialog's negative button.
        assertEquals("[nativeInitMusic(true), nativeAlertDialogCallback(true), nativeAlertDialogCallback(false)]", Cocos2dxActivity.nativeCalls.toString());
    }

    @Test
    public void rateDialogRatesOrWaits() {
        HelloCpp.showRateDia();
        Ui.idle();
        // The positive button opens the store page for the app's own package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + game.getPackageName(), store.getDataString());

        HelloCpp.showRateDia();
        Ui.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Ui.idle();
        // The neutral button reaches native as clickLaterCallback with no arguments.
        assertTrue(Cocos2dxActivity.nativeCalls.contains("clickLaterCallback()"));
    }

    @Test
    public void editBoxTextReachesNativeWithItsType() {
        HelloCpp.showEditTextBox("Zed", 3);
        Ui.idle();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Ui.find(box.getWindow().getDecorView(), "Zed")).setText("Zoe");
        box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        // The test hands editTextResult to inputCallBack itself. The resulting native call carries
        // the edited text and the type 3 given to showEditTextBox.
        HelloCpp.inputCallBack(Cocos2dxActivity.editTextResult);
        assertTrue(Cocos2dxActivity.nativeCalls.contains("transInprtStr(Zoe, 3)"));
    }

    @Test
    public void billingAnswersNativeWithTheActType() {
        String[] buttons = {"Yes", "No", "Try Failure"};
        for (String button : buttons) {
            // The same purchase is opened once for each button and shows the same message every
            // time.
            HelloCpp.sendSms(2, 600, false);
            Ui.idle();
            AlertDialog billing = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Do Billing ID : 3", shadowOf(billing).getMessage().toString());
            Ui.find(billing.getWindow().getDecorView(), button).performClick();
            Ui.idle();
        }
        // Yes gives true, and No and Try Failure both give false. Every callback carries 2, the
        // first argument to sendSms, and follows the startup call.
        assertEquals("[nativeInitMusic(true), nativePayCallback(true, 2), nativePayCallback(false, 2), nativePayCallback(false, 2)]", Cocos2dxActivity.nativeCalls.toString());
    }
}
