package com.pelbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(SdkTestRunner.class)
public class Facade4UnityTest {
    @Test
    public void onCreateSetsUpTheSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Facade4Unity.OnCreate(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, Facade.getCurActivity());
        assertTrue(Facade.Instance().hasComplete);
        assertNotNull(Facade.Instance().getPayment());
        assertEquals(1001, Facade4Unity.GetAppId());
        assertTrue(Facade4Unity.GetConfData().contains("cloud_url"));
        assertEquals("[SDK Toast] : onCreate", ShadowToast.getTextOfLatestToast());
    }
}
