/*
 * Turns a past Date into relative Chinese "ago" text, using the largest unit the elapsed time
 * exceeds. A null date returns null.
 */
package com.fenberen.phone.utils;

import java.util.Date;

public class TimeUtil {
    /**
     * A year is counted as twelve 31-day months, and a month as 31 days.
     */
    private static final long year = 1000l * 60 * 60 * 24 * 31 * 12;
    private static final long month = 1000l * 60 * 60 * 24 * 31;
    private static final long day = 1000l * 60 * 60 * 24;
    private static final long hour = 1000l * 60 * 60;
    private static final long minute = 1000l * 60;

    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return null;
        }
        // A future date gives a negative diff, which passes no threshold and yields "刚刚".
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        // Each comparison is strict. For example, a diff of exactly one hour fails this chain's
        // hour test and returns "60分钟前".
        if (diff > year) {
            r = (diff / year);
            return r + "年前";
        }
        if (diff > month) {
            r = (diff / month);
            return r + "个月前";
        }
        if (diff > day) {
            r = (diff / day);
            return r + "天前";
        }
        if (diff > hour) {
            r = (diff / hour);
            return r + "个小时前";
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + "分钟前";
        }
        return "刚刚";
    }
}
