/* Stand-in for the xUtils library (not served by any registry): the built callers only make one; none loads a picture with it. */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {
    public BitmapUtils(Context context) {
    }
}
