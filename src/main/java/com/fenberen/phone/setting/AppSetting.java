/*
 * Reads and writes string and boolean values in one private preferences file that every AppSetting
 * instance shares.
 */
package com.fenberen.phone.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent settings of the live app (logged-in user JSON, first-install flag), kept in one
 * private SharedPreferences file. Initial(context) is cheap: Android caches the file per name.
 */
public class AppSetting {
    private static final String PREFS_NAME = "app_setting";

    private final SharedPreferences mPreferences;

    private AppSetting(Context context) {
        // The application context is used, so an instance never keeps the calling Activity alive.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppSetting Initial(Context context) {
        return new AppSetting(context);
    }

    /** Returns "" when the key was never stored. */
    public String getStringPreferences(String key) {
        return mPreferences.getString(key, "");
    }

    public void setStringPreferences(String key, String value) {
        // commit writes to disk synchronously on the calling thread; its boolean result is not
        // read.
        mPreferences.edit().putString(key, value).commit();
    }

    /** Returns false when the key was never stored. */
    public boolean getBooleanPreferences(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void setBooleanPreferences(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }
}
