/*
 * Checks TimeUtil.getTimeFormatText, which states how long ago a date was in the largest unit that
 * fits, counting whole units and dropping the rest. A recent or future date reads 刚刚, and null
 * gives null.
 */
package com.fenberen.phone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import org.junit.Test;

/** The comment list's "how long ago" rule (adapter/ParticularsCommentAdapter). */
public class TimeUtilTest {
    /**
     * The date is computed before the call, so any delay only widens the gap. A negative millis
     * puts the date in the future.
     */
    private static String ago(long millis) {
        return TimeUtil.getTimeFormatText(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void agoPicksTheLargestWholeUnit() {
        long minute = 60_000L, hour = 60 * minute, day = 24 * hour;
        assertEquals("刚刚", ago(30_000L));
        assertEquals("刚刚", ago(-hour));
        // 90 minutes is one whole hour plus a dropped remainder, so it reads 1个小时前 and not 2.
        assertEquals("1个小时前", ago(90 * minute));
        assertEquals("3天前", ago(3 * day + hour));
        assertEquals("1个月前", ago(40 * day));
        // 2 × 372 + 1 = 745 days reads as two whole years.
        assertEquals("2年前", ago(2 * 372 * day + day));
        assertNull(TimeUtil.getTimeFormatText(null));
    }
}
