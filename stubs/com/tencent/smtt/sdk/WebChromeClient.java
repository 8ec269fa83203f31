/* Stand-in for the Tencent X5 (TBS) web view SDK (not served by any registry): X5 chrome client, called by
 * com.tencent.smtt.sdk.WebView from its android.webkit.WebChromeClient. Returning false from the JS
 * dialog callbacks leaves the dialog to the android.webkit WebView. */
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {
    /**
     * X5's FileChooserParams exposes accept types, mode and capture; this empty class carries none
     * of them.
     */
    public static class FileChooserParams {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    /** Old single-file chooser; android.webkit never asks for it, so it is only reached through super calls. */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
