/*
 * Builds an AlertDialog whose positive button calls onOk.click() and whose negative button has no
 * listener, so pressing it only dismisses the dialog.
 */
package com.fenberen.phone.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Yes/no prompt of the update flow: "OK" runs the listener, "cancel" just closes.
 */
public class CustomDialog extends AlertDialog {

    public interface CustomOnClickListener {
        void click();
    }

    /** buttons is the old dialog's button style; this prompt always shows OK and cancel. */
    public CustomDialog(Context context, String message, String title, final CustomOnClickListener onOk, int buttons) {
        super(context);
        setTitle(title);
        setMessage(message);
        // The label is the platform's ok string; onOk is called without a null check when OK is
        // pressed, so it must not be null.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onOk.click();
            }
        });
        // A null listener still shows the button, and pressing it just closes the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
