/*
 * Static helpers whose only shared state is fixed patterns and one SecureRandom. They route a
 * resource type to the detail or web activity and convert dates with SimpleDateFormat in the
 * default locale. They also check text and mobile numbers, hide the soft keyboard and pass
 * Uri-to-path lookups to GetPathFromUri4kitkat. The rest create directories and build random
 * strings.
 */
package com.fenberen.phone.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenberen.phone.ui.activity.CommonParticularsActivity;
import com.fenberen.phone.ui.activity.web.DetailWebViewActivity;

import java.io.File;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the live UI: opening a published resource, time and text formatting, phone-number
 * check, keyboard and file helpers.
 */
public final class Tools {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One generator is shared by all generate calls.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private Tools() {
    }

    /**
     * Opens a published resource: programmes (2), highlights (3), opera anime (4) and live
     * broadcasts (5) open the detail page; anything else opens its publish URL in the web page.
     */
    public static void JumpToResDetail(Activity context, int resourceType, String logicProgramId, String publishAppUrl) {
        // Types 2 to 5 inclusive go to the detail page with the type as text; for any other type,
        // a blank URL means nothing opens.
        if (resourceType >= 2 && resourceType <= 5) {
            CommonParticularsActivity.launch(context, logicProgramId, String.valueOf(resourceType));
        } else if (notEmpty(publishAppUrl)) {
            DetailWebViewActivity.launch(context, publishAppUrl);
        }
    }

    /** Epoch milliseconds as a date, e.g. "2019-05-01". */
    public static String stringForTime(long millis) {
        return date2Str(new Date(millis), DATE);
    }

    /** Epoch milliseconds as date and time, e.g. "2019-05-01 08:30:00". */
    public static String stringForTimes(Long millis) {
        // The Long is unboxed here, so a null argument throws NullPointerException.
        return date2Str(new Date(millis), DATE_TIME);
    }

    /** Parses the text of stringForTimes; null when it does not parse. */
    public static Date str2Date(String str) {
        try {
            // A new formatter per call means no SimpleDateFormat is shared between threads; parse
            // accepts text that only begins with a valid date-time.
            return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String date2Str(Date date, String pattern) {
        // Uses the default locale and time zone, so the same instant can print differently on
        // other devices.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Comma-joined labels as an array: "a,b" gives {"a", "b"}. */
    public static String[] str2StrArray(String str) {
        // split drops trailing empty strings, so "a,b," also gives {"a", "b"}; an empty string
        // gives {""}, and null throws.
        return str.split(",");
    }

    /** True for null, "" and blank text. */
    public static boolean isEmpty(String str) {
        // trim strips characters up to and including space, so text of only spaces, tabs or
        // newlines counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean notEmpty(String str) {
        return !isEmpty(str);
    }

    /** Mainland mobile number: 11 digits starting with 13-19. */
    public static boolean checkMobileNumber(String mobile) {
        // matches needs the whole string to fit, so spaces or a +86 prefix fail; 13912345678
        // passes, 12912345678 fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view, the decor view supplies the window token, so the call always
            // has a token to use.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard whether it was shown implicitly or explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** File path of a picked or captured file's Uri. */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        return GetPathFromUri4kitkat.getPath(context, uri);
    }

    /** Creates the directory when missing and returns its path. */
    public static String checkDirPath(String dirPath) {
        // A null or empty path is returned untouched; otherwise the input is returned whether or
        // not mkdirs succeeds.
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dirPath;
    }

    /** Random letters and digits of the given length (unique parts of upload names). */
    public static String generate(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 in CHARS; length 0 gives an empty
            // string, and a negative length throws from the StringBuilder constructor.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
