package com.pelbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
        assertSame(activity, Facade.getCurActivity());
        assertTrue(Facade.Instance().hasComplete);
        assertNotNull(Facade.Instance().getPayment());
        assertEquals(1001, Facade4Unity.GetAppId());
        assertTrue(Facade4Unity.GetConfData().contains("cloud_url"));
        assertEquals("[SDK Toast] : onCreate", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billingAnswersReachUnity() {
        Facade4Unity.DoBilling(5);
        Ui.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertTrue(UnityPlayer.received.contains("PaymentOnSuccess(5:0)"));
    }
}
