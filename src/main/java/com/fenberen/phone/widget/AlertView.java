/*
 * Shows the message as a short Toast in the given context and keeps nothing between calls.
 */
package com.fenberen.phone.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Short tips behind BaseActivity/BaseFragment.showAlert and showError.
 */
public class AlertView {

    public static void showTip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
