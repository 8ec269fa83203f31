package com.fenberen.phone.ui.activity.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.ui.activity.login.LoginActivity;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class DetailWebViewActivity extends BaseActivity<DetailWebViewPresent> implements View.OnClickListener {
    private WebView webDetail;
    private WebSettings mWebSettings;
    /**
     * Page address read from the intent extra; initCookies scopes its cookies to it, so it must be
     * set before initCookies runs.
     */
    private String URL;
    private ProgressBar mProgressBar;

    /**
     * Waiting file-chooser callbacks: uploadMessage for the single-Uri openFileChooser path,
     * uploadMessageAboveL for onShowFileChooser. Each is nulled after it receives a value, so the
     * next chooser request starts clean.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        mProgressBar = findViewById(R.id.progressBar);
        webDetail = findViewById(R.id.web_detail);
        findViewById(R.id.tv_back).setOnClickListener(this);
        Intent intent = getIntent();
        URL = intent.getStringExtra("URL");
        XLog.e("拿到最终的URL" + URL);
        mWebSettings = webDetail.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDomStorageEnabled(true);
        // Cookies are written before loadUrl so that the first request for URL already carries
        // localUserId and localUsername.
        initCookies();
        webDetail.loadUrl(URL);
        // 设置js交互
        webDetail.addJavascriptInterface(new JavaScriptinterface(this), "android");
        // 处理跳转拦截
        webDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing /signin.html opens LoginActivity and finishes this screen.
                if (url != null && url.contains("/signin.html")) {
                    Intent intent = new Intent(DetailWebViewActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                // A null url fails in startsWith and lands in the catch, which returns false and
                // leaves the navigation to the WebView.
                try {
                    if (url.startsWith("baidumap://")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    return false;
                }
                // Every other link is loaded in this same WebView; returning true marks the
                // navigation as handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // Hides the progress bar when a load fails.
                mProgressBar.setVisibility(View.GONE);
            }
        });
        webDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResultAboveL delivers the pick; returning
                // true tells the WebView the request is being handled.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                super.openFileChooser(filePathCallback, acceptType, capture);
                uploadMessage = filePathCallback;
                openImageChooserActivity();
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                XLog.e("onJsAlert:url=" + url);
                XLog.e("onJsAlert:msg=" + message);
                // The alert becomes a native dialog built on the WebView's context.
                AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
                builder.setMessage(message).setPositiveButton("确定", null);

                //屏蔽keycode等于84之类的按键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Consumes every key, back included, so the dialog closes only through its
                    // positive button, which has a null listener and just dismisses it.
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        XLog.e("onJsAlert", "keyCode==" + keyCode + "event=" + event, new Object[0]);
                        return true;
                    }
                });
                //禁止响应按back键的事件
                builder.setCancelable(false);
                // result.confirm() runs right after show(), so the page's script carries on
                // without waiting for the user to close the dialog.
                AlertDialog dialog = builder.create();
                dialog.show();

                result.confirm();// 因为没有绑定事件，需要强行confirm
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message,
                                       JsResult result) {
                XLog.e("onJsConfirm:url=" + url);
                XLog.e("onJsConfirm:msg=" + message);
                // Confirm and prompt dialogs are only logged, then left to the default handling.
                return super.onJsConfirm(webView, url, message, result);

            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                XLog.e("onJsPrompt:url=" + url);
                XLog.e("onJsPrompt:msg=" + message);
                return super.onJsPrompt(webView, url, message, defaultValue, result);

            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 100 the bar is hidden; any smaller value shows it and sets its progress, so a
                // new load makes it visible again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }

        });
    }

    private void openImageChooserActivity() {
        // Asks for openable image content from any app; request code 200 is what onActivityResult
        // checks to recognise the reply.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only replies to the image chooser are handled, and only while a callback is waiting.
        if (requestCode != 200) {
            return;
        }
        if (uploadMessage == null && uploadMessageAboveL == null) {
            return;
        }
        // A cancelled pick or a missing intent yields null, which still goes to the callback so
        // the waiting callback is answered and cleared.
        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
        // The array callback takes priority when both are set.
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 200 || uploadMessageAboveL == null) {
            return;
        }

        Uri[] results = null;

        // Results stay null unless the pick succeeded. Multi-item ClipData fills one Uri per item,
        // so 3 items give a 3-element array, but a non-null data string then replaces it with a
        // single Uri.
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Clearing after delivery lets the next onShowFileChooser store a fresh callback.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_webview;
    }

    /**
     * Starts this screen with URL in the "URL" extra that initView reads.
     */
    public static void launch(Activity activity, String URL) {
        Router.newIntent(activity)
                .to(DetailWebViewActivity.class)
                .putString("URL", URL)
                .launch();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Exposed to page scripts as "android"; as an inner class it can finish the enclosing
     * activity.
     */
    public class JavaScriptinterface {

        Context context;

        /** Instantiate the interface and set the context */
        public JavaScriptinterface(Context c) {
            context = c;
        }

        /** Close this page from the web page */
        @JavascriptInterface
        public void webGoBack() {
            XLog.e("xxxxxxxxxxxxxxxxxxxxxx");
            // Called from the page's script; closes this screen rather than stepping back in
            // WebView history.
            finish();
        }
    }

    private void initCookies() {
        try {
            // All existing cookies are removed first, so only the two values set below are present
            // for URL before the page loads.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            // Any exception here, from the user lookups or the cookie manager, is printed and
            // skips the remaining steps; the page still loads afterwards.
            int userId = getUserCenterInfo().getId();
            String phoneUserId = String.valueOf(userId);
            String localUsername = getUserInfo().getUsername();
            cookieManager.setCookie(URL, "localUserId="+phoneUserId);
            cookieManager.setCookie(URL, "localUsername="+localUsername);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
