/*
 * Checks Utils.getTimeDifference between two millisecond times.
 */
package com.renbevo.vapp.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UtilsTest {

    @Test
    public void timeDifferenceEndsInFinished() {
        long now = 1000000000000L;
        // 90061000 ms = 86400000 + 3600000 + 60000 + 1000, which is one day, hour, minute and
        // second each.
        assertEquals("1天1时1分1秒", Utils.getTimeDifference(now, now + 90061000L, 2));
        assertEquals("已结束", Utils.getTimeDifference(now, now, 2));
        assertEquals("已结束", Utils.getTimeDifference(now + 1, now, 1));
    }
}
