/*
 * Formats a millisecond duration and a byte count as short display strings with Chinese unit
 * labels.
 */
package com.fenberen.phone.utils;

import java.text.DecimalFormat;
import java.util.Locale;

public class StringUtil {

    public static String stringForTimeFav(long timeMs) {
        // Integer division drops leftover milliseconds. For example, 3725000 ms is 3725 s, giving
        // sec 5, min 2, hour 1, and so "01小时02分05秒". The hour part is omitted when it is zero.
        long seconds = timeMs / 1000;
        long sec = seconds % 60;
        long min = (seconds / 60) % 60;
        long hour = seconds / 3600;
        return hour > 0 ? String.format(Locale.ENGLISH, "%02d小时%02d分%02d秒", hour, min, sec) : String.format(Locale.ENGLISH, "%02d分%02d秒", min, sec);
    }
    public static String getSizeShowStrs(long size) {
        if (size <= 0) {
            return "0 KB";
        }
        String fileSizeString = "";
        float f =0f;
        // Units switch at the binary thresholds of 1 MB and 1 GB. For example, 1536 becomes 1.5,
        // giving "1.5 KB", and 512 bytes gives "0.5 KB".
        if (size < 1048576) {
            f = (float)size/1024;
            fileSizeString = " KB";
        }else if (size < 1073741824) {
            f = (float)size/(1024*1024);
            fileSizeString = " MB";
        } else if (size >= 1073741824){
            f = (float)size/(1024*1024*1024);;
            fileSizeString = " GB";
        }
        /**
         * 保留两位小数
         */
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(f)+fileSizeString;
    }

}
