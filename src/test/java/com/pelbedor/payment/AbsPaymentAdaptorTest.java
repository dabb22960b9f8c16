/*
 * Checks that AbsPaymentAdaptor.getChannel reads EGAME_CHANNEL from the application metadata. It
 * returns "default" for a null context, for missing metadata and for a missing key. An int value
 * comes back as its decimal text and a string value as it is.
 */
package com.pelbedor.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.pelbedor.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(SdkTestRunner.class)
public class AbsPaymentAdaptorTest {
    @Test
    public void channelComesFromTheMetaData() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("default", AbsPaymentAdaptor.getChannel(null));
        assertEquals("default", AbsPaymentAdaptor.getChannel(app));

        Bundle metaData = new Bundle();
        // The Bundle is placed in the shadowed package info for this package, and the later puts
        // into it change what getChannel returns.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("default", AbsPaymentAdaptor.getChannel(app));
        metaData.putInt("EGAME_CHANNEL", 42);
        assertEquals("42", AbsPaymentAdaptor.getChannel(app));
        // putString replaces the int stored under the same key, so the string value wins.
        metaData.putString("EGAME_CHANNEL", "store");
        assertEquals("store", AbsPaymentAdaptor.getChannel(app));
    }
}
