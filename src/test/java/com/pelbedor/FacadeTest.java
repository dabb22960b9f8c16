/*
 * Checks three Facade behaviours under Robolectric: the top padding of the banner view is
 * converted from dp, work posted from threads without a Looper still runs after the static handler
 * is cleared, and an interstitial requested without an Activity shows a toast. Each test first
 * sets up Facade through Facade.Instance().onCreate. It then drains the main looper with Ui.idle
 * so that posted UI work has run before the assertion.
 */
package com.pelbedor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pelbedor.ad.IAd.AD_POS;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(SdkTestRunner.class)
public class FacadeTest {
    @Test
    public void bannerPaddingIsRoundedFromDp() {
        // Facade needs onCreate with a real Activity before showBanner, so the banner view can be
        // added to this window's decor view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Facade.Instance().onCreate(activity);
        Facade.Instance().showBanner(AD_POS.LEFT_TOP, null);
        Ui.idle();
        float density = activity.getResources().getDisplayMetrics().density;
        // The expected value is 8 dp rounded to pixels by adding 0.5 before the int cast. At
        // density 1.5 this gives 8 * 1.5 + 0.5 = 12.5, which becomes 12. At density 2.625 it gives
        // 21.5, which becomes 21.
        assertEquals((int) (8 * density + 0.5f), Ui.find(activity.getWindow().getDecorView(), "Banner AD").getPaddingTop());
    }

    @Test
    public void postRunsOnThreadsWithoutLooperEachTime() throws Exception {
        // The static field handler is cleared through reflection, and set(null, null) works
        // because the field is static. Facade.post then has no handler from earlier tests and must
        // handle the missing handler itself.
        Field handler = Facade.class.getDeclaredField("handler");
        handler.setAccessible(true);
        handler.set(null, null);
        AtomicInteger ran = new AtomicInteger();
        // Each of the two runs uses a fresh thread that has no Looper. The count of 2 shows that
        // the second post is not lost after the first one sets anything up. join(5000) keeps a
        // stuck post from hanging the test.
        for (int i = 0; i < 2; i++) {
            Thread thread = new Thread(() -> Facade.post(ran::incrementAndGet));
            thread.start();
            thread.join(5000);
        }
        assertEquals(2, ran.get());
    }

    @Test
    public void interstitialWithoutActivityAsksForOnCreate() throws Exception {
        // The static _activity is cleared and onCreate gets the Application instead of an
        // Activity, so showInterstitial has no Activity to show on.
        Field activity = Facade.class.getDeclaredField("_activity");
        activity.setAccessible(true);
        activity.set(null, null);
        Facade.Instance().onCreate(RuntimeEnvironment.getApplication());

        Facade.Instance().showInterstitial(AD_POS.GAME_PAUSE, null);
        Ui.idle();
        // The whole toast text is compared, including its prefix, so any wording change in Facade
        // breaks this test.
        assertEquals("[SDK Toast] : [Error] : Please call Facade onCreate method first !", ShadowToast.getTextOfLatestToast());
    }
}
