/*
 * Checks the int codes of the four IAd enums. valueOf(int) turns each constant's code back into
 * that constant, toString prints the constant's name, and codes that belong to no constant fall
 * back to a fixed constant in each enum.
 */
package com.pelbedor.ad;

import static org.junit.Assert.assertEquals;

import com.pelbedor.SdkTestRunner;
import com.pelbedor.ad.IAd.AD_MODE;
import com.pelbedor.ad.IAd.AD_POS;
import com.pelbedor.ad.IAd.BANNER_SIZE;
import com.pelbedor.ad.IAd.INTERSTITIAL_MODE;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(SdkTestRunner.class)
public class IAdTest {
    @Test
    public void everyCodeMapsBackAndPrintsItsName() {
        // The loops cover every constant, so a new constant with a duplicate code or a custom
        // toString fails here.
        for (AD_MODE mode : AD_MODE.values()) {
            assertEquals(mode, AD_MODE.valueOf(mode.getMode()));
            assertEquals(mode.name(), mode.toString());
        }
        for (AD_POS pos : AD_POS.values()) {
            assertEquals(pos, AD_POS.valueOf(pos.getPos()));
            assertEquals(pos.name(), pos.toString());
        }
        for (INTERSTITIAL_MODE mode : INTERSTITIAL_MODE.values()) {
            assertEquals(mode, INTERSTITIAL_MODE.valueOf(mode.getMode()));
            assertEquals(mode.name(), mode.toString());
        }
        for (BANNER_SIZE size : BANNER_SIZE.values()) {
            assertEquals(size, BANNER_SIZE.valueOf(size.getSize()));
            assertEquals(size.name(), size.toString());
        }
    }

    @Test
    public void unknownCodesFallBack() {
        // Each enum has its own fallback: INTERSTITIAL for mode, LEFT_TOP for position, RANDOM for
        // interstitial mode and AUTO for banner size.
        assertEquals(AD_MODE.INTERSTITIAL, AD_MODE.valueOf(0));
        assertEquals(AD_POS.LEFT_TOP, AD_POS.valueOf(50));
        assertEquals(INTERSTITIAL_MODE.RANDOM, INTERSTITIAL_MODE.valueOf(-1));
        assertEquals(BANNER_SIZE.AUTO, BANNER_SIZE.valueOf(8));
    }
}
