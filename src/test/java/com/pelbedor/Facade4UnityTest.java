/*
 * Checks the Facade4Unity bridge end to end: OnCreate wiring, lifecycle forwarding, the quit
 * dialog, the ad switch, banner placement, interstitials, video rewards and billing dialogs. Each
 * is judged by its dialogs, toasts, analytics log lines and the messages recorded in
 * UnityPlayer.received. Every test gets a fresh activity through OnCreate, then the looper is
 * idled and the recorded messages cleared, so the expected lists hold only the test's own
 * messages, in the order they were sent.
 */
package com.pelbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(SdkTestRunner.class)
public class Facade4UnityTest {
    private Activity activity;

    @Before
    public void startUnity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Facade4Unity.OnCreate(activity);
        Ui.idle();
        UnityPlayer.received.clear();
    }

    @Test
    public void onCreateSetsUpTheSdk() {
        // OnCreate keeps the activity as Facade's current one, marks setup complete and creates a
        // payment channel, and its own toast is still the latest one.
        assertSame(activity, Facade.getCurActivity());
        assertTrue(Facade.Instance().hasComplete);
        assertNotNull(Facade.Instance().getPayment());
        assertEquals(1001, Facade4Unity.GetAppId());
        assertTrue(Facade4Unity.GetConfData().contains("cloud_url"));
        assertEquals("[SDK Toast] : onCreate", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // The log is cleared first so that only the four lifecycle calls count. Of those, only
        // resume and pause reach the analytics log, in call order.
        ShadowLog.clear();
        Facade4Unity.OnStart();
        Facade4Unity.OnResume();
        Facade4Unity.OnPause();
        Facade4Unity.OnStop();
        Ui.idle();
        assertEquals(Arrays.asList("onResume", "onPause"), talkingData());
        // Checked after the others so that OnDestroy's toast is the latest one.
        Facade4Unity.OnDestroy();
        Ui.idle();
        assertEquals("[SDK Toast] : onDestroy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quitCancelledByRateOrBack() {
        // OnQuit returns true and shows an EXIT dialog. Both the negative button and cancelling
        // the dialog send OnQuitCanceled with an empty argument.
        assertTrue(Facade4Unity.OnQuit());
        Ui.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("EXIT", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.idle();
        assertEquals(Arrays.asList("OnQuitCanceled()"), UnityPlayer.received);
        Facade4Unity.OnQuit();
        Ui.idle();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Ui.idle();
        assertEquals(Arrays.asList("OnQuitCanceled()", "OnQuitCanceled()"), UnityPlayer.received);
    }

    @Test
    public void adSwitchStopsAndRestoresAds() {
        Facade4Unity.SetAdEnabled(false);
        Ui.idle();
        // Clearing here drops any message SetAdEnabled itself sent, so the empty check covers only
        // the blocked ShowAd.
        UnityPlayer.received.clear();
        assertFalse(Facade4Unity.GetAdEnabled());
        Facade4Unity.ShowAd(2, 101);
        Ui.idle();
        assertEquals("[SDK Toast] : Can't show ad, Ad enabled is false.", ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayer.received.isEmpty());
        Facade4Unity.SetAdEnabled(true);
        assertTrue(Facade4Unity.GetAdEnabled());
        Facade4Unity.ShowAd(2, 101);
        Ui.idle();
        assertTrue(UnityPlayer.received.contains("AdOnShow(2:101)"));
    }

    @Test
    public void showAdAndHideAdCarryModeAndPos() {
        // Messages carry mode and position as mode:pos. HideAd is given only the mode, yet it
        // reports the position of that mode's last show, as AdOnHide(2:101) shows.
        Facade4Unity.ShowAd(2, 101);
        Ui.idle();
        Facade4Unity.HideAd(2);
        Ui.idle();
        Facade4Unity.ShowAd(1, 8);
        Ui.idle();
        // Mode 1 draws a view with the text Banner AD in the activity's window, and hiding removes
        // it, so find returns null.
        assertNotNull(Ui.find(activity.getWindow().getDecorView(), "Banner AD"));
        Facade4Unity.HideAd(1);
        Ui.idle();
        assertNull(Ui.find(activity.getWindow().getDecorView(), "Banner AD"));
        assertEquals(Arrays.asList("AdOnShow(2:101)", "AdOnHide(2:101)", "AdOnShow(1:8)", "AdOnHide(1:8)"), UnityPlayer.received);
    }

    @Test
    public void bannerDrawnAtBottomOrTopAndClosed() {
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        Facade4Unity.ShowBanner(8);
        Ui.idle();
        // Position 8 puts the banner's bottom edge on the window's bottom and is reported as
        // MIDDLE_BOTTOM. The two-argument call is reported as MIDDLE_TOP, and its bottom edge no
        // longer meets the window's.
        TextView label = Ui.find(window, "Banner AD");
        label.getLocationInWindow(at);
        assertEquals(window.getHeight(), at[1] + label.getHeight());
        Facade4Unity.ShowBanner(1, 2);
        Ui.idle();
        label = Ui.find(window, "Banner AD");
        label.getLocationInWindow(at);
        assertNotEquals(window.getHeight(), at[1] + label.getHeight());
        assertEquals(Arrays.asList("OnBannerShow(MIDDLE_BOTTOM)", "OnBannerShow(MIDDLE_TOP)"), UnityPlayer.received);
        Facade4Unity.CloseBanner();
        Ui.idle();
        assertNull(Ui.find(window, "Banner AD"));
    }

    @Test
    public void interstitialShowsPositionAndResumesOnClose() throws Exception {
        // Position 102 shows a dialog whose text pairs the name GAME_PASSLEVEL with the ad label.
        // The show message can arrive later, so it is awaited, and its argument is GAME_PASSLEVEL.
        Facade4Unity.ShowInterstitial(102);
        Ui.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(Ui.find(dialog.getWindow().getDecorView(), "GAME_PASSLEVEL\nInterstitail AD Test"));
        assertEquals("GAME_PASSLEVEL", Ui.await(UnityPlayer.received, "OnInterstitialShow"));
        // Cleared so that the onResume check sees only what closing the dialog logged.
        ShadowLog.clear();
        Ui.find(dialog.getWindow().getDecorView(), "close").performClick();
        Ui.idle();
        assertFalse(dialog.isShowing());
        assertTrue(talkingData().contains("onResume"));

        // Position 104 brings up an EXIT confirmation with a YES button instead of an ad dialog,
        // and declining it still leads to OnInterstitialHide.
        Facade4Unity.ShowInterstitial(104);
        Ui.idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("EXIT", shadowOf(exit).getTitle().toString());
        assertEquals("YES", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Ui.idle();
        Ui.await(UnityPlayer.received, "OnInterstitialHide");
    }

    @Test
    public void videoRewardGivesFreeGoldOnClose() throws Exception {
        assertTrue(Facade4Unity.HasVideoReward());
        Facade4Unity.ShowVideoReward();
        Ui.idle();
        // The reward dialog belongs to the activity, and closing it sends GetFreeGoldSuccess(100)
        // as the only message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(activity, dialog.getOwnerActivity());
        assertNotNull(Ui.find(dialog.getWindow().getDecorView(), "Free Coin AD Test"));
        Ui.find(dialog.getWindow().getDecorView(), "close").performClick();
        Ui.idle();
        assertEquals(Arrays.asList("GetFreeGoldSuccess(100)"), UnityPlayer.received);
    }

    @Test
    public void billingAnswersReachUnity() {
        // Each billing point gets its own Do Billing dialog. The positive, neutral and negative
        // buttons give success, failure and cancel, and each message carries the billing id
        // followed by 0.
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        for (int i = 0; i < 3; i++) {
            Facade4Unity.DoBilling(5 + i);
            Ui.idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Do Billing", shadowOf(dialog).getTitle().toString());
            dialog.getButton(buttons[i]).performClick();
            Ui.idle();
        }
        assertEquals(Arrays.asList("PaymentOnSuccess(5:0)", "PaymentOnFailure(6:0)", "PaymentOnCancel(7:0)"), UnityPlayer.received);
        // After the dialogs, billing is supported, point 5 counts as purchased, no payment JSON is
        // set and the pay type is 0.
        assertTrue(Facade4Unity.IsBillingSupported());
        assertTrue(Facade4Unity.IsBillingPurchased(5));
        assertNull(Facade4Unity.PaymentJson());
        assertEquals(0, Facade4Unity.GetPaymentType());
    }

    @Test
    public void paymentMessagesJoinParams() {
        // Called directly, the listener joins the params with '|' after the billing id, so ("a",
        // 5) gives a|5, while a null params array gives 0.
        Facade4Unity.paymentListener.onSuccess(0, "a", 5);
        Facade4Unity.paymentListener.onTimesOut(3, (Object[]) null);
        assertEquals(Arrays.asList("PaymentOnSuccess(0:a|5)", "PaymentOnTimesOut(3:0)"), UnityPlayer.received);
    }

    /**
     * The messages logged under the analytics tag, in log order.
     */
    private static List<String> talkingData() {
        return ShadowLog.getLogsForTag("TalkingData").stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
