/* Stand-in for the PromptLibrary dialogs (not served by any registry): the button sheet is an AlertDialog
 * list (a tapped button dismisses the sheet, then its listener runs; a null listener only dismisses),
 * loading is a ProgressDialog, success/error replace it with a toast. */
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

public class PromptDialog {
    private final Activity activity;
    private final Builder builder = new Builder();
    private Dialog current;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public Builder getAlertDefaultBuilder() {
        return builder;
    }

    /**
     * withAnim is ignored; the sheet opens with the platform dialog's own animation rather than
     * the library's sheet animation.
     */
    public void showAlertSheet(String title, boolean withAnim, final PromptButton... buttons) {
        CharSequence[] items = new CharSequence[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            SpannableString item = new SpannableString(buttons[i].text);
            int color = buttons[i].textColor != 0 ? buttons[i].textColor : builder.textColor;
            if (color != 0) item.setSpan(new ForegroundColorSpan(color), 0, item.length(), 0);
            items[i] = item;
        }
        AlertDialog.Builder sheet = new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (buttons[which].listener != null) buttons[which].listener.onClick(buttons[which]);
            }
        });
        if (!TextUtils.isEmpty(title)) sheet.setTitle(title);
        show(sheet.create());
    }

    public void showLoading(String msg) {
        ProgressDialog loading = new ProgressDialog(activity);
        loading.setMessage(msg);
        show(loading);
    }

    public void showSuccess(String msg) {
        showToast(msg);
    }

    public void showError(String msg) {
        showToast(msg);
    }

    private void showToast(String msg) {
        if (current != null) current.dismiss();
        current = null;
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    private void show(Dialog dialog) {
        if (current != null) current.dismiss();
        current = dialog;
        dialog.show();
    }

    /** Look of the sheet; only the text colour has a counterpart in the AlertDialog list. */
    public static class Builder {
        int textColor;

        public Builder sheetCellPad(float pad) {
            return this;
        }

        public Builder round(float radius) {
            return this;
        }

        public Builder textSize(float size) {
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }
    }
}
