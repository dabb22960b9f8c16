/*
 * Checks that PluginConfig.load fills its static settings from the config asset. It also checks
 * the typed key-value store behind getDB, putDB, hasDB and removeDB, including how defaults are
 * kept.
 */
package com.pelbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(SdkTestRunner.class)
public class PluginConfigTest {
    @Before
    public void load() {
        // load runs before each test so that every test starts from the values in the asset,
        // whatever an earlier test changed.
        PluginConfig.load(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadReadsTheConfigAsset() {
        assertTrue(PluginConfig.hasInit());
        assertEquals(1001, PluginConfig.CONF_APPID);
        assertEquals("http://127.0.0.1:18480/cloud", PluginConfig.CLOUD_API_URL);
        assertTrue(PluginConfig.HAS_RANK);
        assertTrue(PluginConfig.HAS_PAYMENT);
        assertEquals(60000, PluginConfig.LOAD_TIME_OUT);
        assertEquals(1001, PluginConfig.getConfObject().optInt("appid"));
    }

    @Test
    public void getDBKeepsTheFirstDefaultAndPutDBReplacesIt() {
        // A getDB on a missing key stores the default it was given. The key then exists, and a
        // later default of 9 is ignored in favour of the stored 3. Only putDB replaces a stored
        // value.
        assertFalse(PluginConfig.hasDB("cfg.level"));
        assertEquals(3, PluginConfig.getDB("cfg.level", 3));
        assertTrue(PluginConfig.hasDB("cfg.level"));
        assertEquals(3, PluginConfig.getDB("cfg.level", 9));
        PluginConfig.putDB("cfg.level", 7);
        assertEquals(7, PluginConfig.getDB("cfg.level", 0));

        // The type of the default picks the overload: String, boolean and long values each come
        // back with the type they were stored with.
        PluginConfig.putDB("cfg.name", "Ann");
        PluginConfig.putDB("cfg.music", false);
        PluginConfig.putDB("cfg.time", 5L);
        assertEquals("Ann", PluginConfig.getDB("cfg.name", ""));
        assertFalse(PluginConfig.getDB("cfg.music", true));
        assertEquals(5L, PluginConfig.getDB("cfg.time", 0L));

        // After removeDB the key counts as missing again, so the next getDB returns and keeps the
        // new default.
        PluginConfig.removeDB("cfg.name");
        assertFalse(PluginConfig.hasDB("cfg.name"));
        assertEquals("new", PluginConfig.getDB("cfg.name", "new"));
    }
}
