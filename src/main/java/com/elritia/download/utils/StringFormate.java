/*
 * Turns a byte count or a bytes-per-second rate into short text with at most two decimals,
 * stepping units by 1024.
 */
package com.elritia.download.utils;

import java.text.DecimalFormat;

public class StringFormate {

    public static String size2string(long size) {
        String reString = "";
        float result = 0.0f;
        String danwei = "";
        // Zero and negative sizes both print as 0 KB.
        if (size <= 0) {
            reString = "0 KB";
            return reString;
        }

        // E.g. 1536 bytes gives 1.5 KB and 5,242,880 bytes gives 5 MB.
        if (size < 1024 * 1024) { // 1M
            result = ((float) size) / 1024;
            danwei = " KB";
        } else if (size < 1024 * 1024 * 1024) { // 1G
            result = ((float) size) / (1024 * 1024);
            danwei = " MB";
        } else if (size >= 1024 * 1024 * 1024) { // 1G
            result = ((float) size) / (1024 * 1024 * 1024);
            danwei = " GB";
        }

        // The pattern drops trailing zeros, so 2.00 prints as 2.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        reString = decimalFormat.format(result);

        reString += danwei;

        return reString;

    }

    public static String speed2str(long speed) {
        String reString = "";
        float result = 0.0f;
        String danwei = "";

        // Zero or negative rates print as 0 kb/s, as getSpeed does when no download is running.
        if (speed <= 0) {
            reString = "0 kb/s";
            return reString;
        }

        // E.g. 1,600,000 bytes per second gives 1.53 mb/s.
        if (speed < 1024 * 1024) { // 1M
            result = ((float) speed) / 1024;
            danwei = " kb/s";
        } else if (speed < 1024 * 1024 * 1024) { // 1G
            result = ((float) speed) / (1024 * 1024);
            danwei = " mb/s";
        }

        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        reString = decimalFormat.format(result);

        reString += danwei;

        return reString;

    }

}
