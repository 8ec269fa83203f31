/*
 * Reads the app's own PackageInfo from the PackageManager on every call and returns its
 * versionCode or versionName, falling back to 0 or an empty string when the lookup fails.
 */
package com.fenberen.phone.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Version of the installed app (versionCode for the update check, versionName for the prompt).
 */
public class SystemUtil {

    /** versionCode, or 0 when the package info can't be read. */
    public static int getVersionInt(Context context) {
        PackageInfo info = getInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersion(Context context) {
        PackageInfo info = getInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Any exception, including NameNotFoundException, becomes null, so callers get the fallback
     * values instead of an error.
     */
    private static PackageInfo getInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
