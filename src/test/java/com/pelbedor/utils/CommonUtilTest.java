package com.pelbedor.utils;

import static org.junit.Assert.assertEquals;

import com.pelbedor.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(SdkTestRunner.class)
public class CommonUtilTest {
    @Test
    public void compressedTextComesBack() {
        String data = "{\"coins\":100,\"name\":\"玩家\"}";
        assertEquals(data, CommonUtil.uncompress(CommonUtil.compress(data)));
    }
}
