/*
 * Shows one web page in an X5 WebView under a title bar with a back button and an optional share
 * button, all driven by four intent extras: URL, TITLE, PIC and SHAREURL. onCreate reads the
 * extras before building the views, and initView then loads the page and starts downloading the
 * PIC image into the tmp ImageView. When that image arrives, the load listener writes it as a PNG
 * into the external cache and stores the path in sharePic, which showShare later hands to the
 * share dialog as the local image. The WebViewClient shows a progress indicator when a page starts
 * and dismisses it when the page finishes. Both the back key and the nav button step back through
 * web history before leaving the screen.
 */
package com.fenberen.phone.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenberen.phone.R;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.util.BitmapHelp;
import com.fenberen.phone.util.Global;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 活动的界面
 */
public class WebActivity extends BaseFragmentActivity {

    private static final String TAG = WebActivity.class.getSimpleName();
    private WebView mX5WebView;
    /**
     * Filled from the intent extras by initIntent; each stays null when its extra is absent.
     */
    private String url = null;
    private String TITLE = null;
    private String PIC = null;
    private String SHAREURL = null;
    private ImageView user_editor_complete,nav_back,tmp;
    private TextView title_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flag are set before super.onCreate and setContentView, because
        // requestWindowFeature must come before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txwebview);
        // initIntent has to run first, since initView reads url, TITLE, PIC and SHAREURL.
        initIntent();
        initView();
    }

    private void initView() {
        mX5WebView = (WebView) findViewById(R.id.mX5WebView);
        mX5WebView.setWebViewClient(mWebViewClient);
        user_editor_complete = (ImageView)findViewById(R.id.user_editor_complete);
        nav_back = (ImageView)findViewById(R.id.nav_back);
        tmp = (ImageView)findViewById(R.id.tmp);
        title_name = (TextView)findViewById(R.id.title_name);
        head = findViewById(R.id.head);
        user_editor_complete.setImageResource(R.drawable.ico_btn_fenxiang_titilebar);
        // The share button is made visible only for a non-null, non-empty SHAREURL; otherwise it
        // keeps whatever visibility the layout gives it.
        if(SHAREURL!=null && !SHAREURL.equals("")){
            user_editor_complete.setVisibility(View.VISIBLE);
        }
        // The share icon is forced to a 25dp square whatever size the layout declares.
        ViewGroup.LayoutParams lp = user_editor_complete.getLayoutParams();
        lp.height = MyApp.dp2px(this,25f);
        lp.width = MyApp.dp2px(this,25f);
        user_editor_complete.setLayoutParams(lp);
        user_editor_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imgUrl = Global.getPicUrl(PIC);
                // The share text is fenxiang1 + TITLE + fenxiang2 + SHAREURL + fenxiang3; a
                // missing extra is concatenated as the text "null".
                String content = getResources().getString(R.string.fenxiang1)+TITLE+getResources().getString(R.string.fenxiang2)+SHAREURL+getResources().getString(R.string.fenxiang3);
                showShare(TITLE,content,imgUrl,SHAREURL);
            }
        });
        nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one page while the WebView has history and only finishes the activity
                // once there is none left.
                if (mX5WebView != null && mX5WebView.canGoBack()) {
                    mX5WebView.goBack();
                }else{
                    finish();
                }
            }
        });
        title_name.setText(TITLE);
        mX5WebView.loadUrl(url);
        // The image is loaded only so the listener can save a local copy for sharing; until that
        // finishes, sharePic stays null.
        BitmapHelp.displayImage(Global.getPicUrl(PIC),tmp,imageLoadingListener);
    }

    private void initIntent() {
        url = getIntent().getStringExtra("URL");
        TITLE = getIntent().getStringExtra("TITLE");
        PIC = getIntent().getStringExtra("PIC");
        SHAREURL = getIntent().getStringExtra("SHAREURL");
    }

    @Override
    protected void onDestroy() {
        if (mX5WebView != null){
            // A blank page is loaded and the history cleared before the view is detached and
            // destroyed. Nulling the field afterwards makes the nav button's null check fall
            // through to finish().
            mX5WebView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            mX5WebView.clearHistory();
            ((ViewGroup) mX5WebView.getParent()).removeView(mX5WebView);
            mX5WebView.destroy();
            mX5WebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // A back press with history is consumed here (ret stays true). Otherwise, back calls
        // onBackPressed and the key is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && (mX5WebView.canGoBack())) {
            mX5WebView.goBack();
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
            }
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * ShareSDK is initialised on every call, before the OnekeyShare dialog is built.
     */
    private void showShare(String title,String content,String imgUrl,String url) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

// 标题及标题链接
        oks.setTitle(title);
        // The same url is used as the title link, the share link and the site link.
        oks.setTitleUrl(url);
// 分享文本
        oks.setText(content);
// 图片的本地路径
        oks.setImagePath(sharePic);
// 图片的网络路径
        oks.setImageUrl(imgUrl);
// 分享链接
        oks.setUrl(url);
// 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
// 分享此内容的网站地址
        oks.setSiteUrl(url);

// 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The landscape branch does nothing, so every configuration change just posts message 1,
        // which dismisses the progress indicator 5000 ms later.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏时暂不处理
        }
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }
    private View head;
    /**
     * Absolute path of the cached tmp.png, set only after a successful flush in onLoadingComplete.
     */
    String sharePic = null;
    // 将加载好的图片保存到缓存目录，供分享使用
    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A single fixed file name is used, so each loaded image overwrites the last one.
            File tmp2 = new File(getExternalCacheDir().getAbsolutePath(),
                    "tmp.png");
            try {
                // createNewFile returns false when the file already exists, and any IOException
                // here is only logged.
                tmp2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //把地址传进去
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tmp2);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            //把bitmap写入文件
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                loadedImage.compress(Bitmap.CompressFormat.PNG, 100,
                        fos);
                //立即写入到文件里面
                fos.flush();
                // The path is published only once the bitmap has been compressed and flushed.
                sharePic = tmp2.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Closing is a separate step so that the stream is still closed after a flush
                // failure.
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };
    /**
     * what == 1 dismisses the progress indicator; what == 2 does nothing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                dismissProgress();
            } else if (msg.what == 2) {
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Every navigation is loaded into this same WebView, and returning true marks it as
            // handled, so links stay inside the activity.
            mX5WebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView webview, String s) {
            super.onPageFinished(webview, s);
            dismissProgress();
        }

        @Override
        public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
            super.onPageStarted(webview, s, bitmap);
            // Each page start shows the indicator, which onPageFinished or the delayed handler
            // message later dismisses.
            showProgress("正在加载");
        }

    };

    private WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Denies geolocation to the requesting origin without retaining the choice (retain =
            // false), so the same origin is asked again next time.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants double the estimated size, so a 5 MB estimate becomes a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        private View myView = null;
        private CustomViewCallback myCallback = null;

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {

            // If a custom view is already tracked, the new request is answered by hiding the old
            // one through its callback, and the method returns without swapping views.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }

            // Swaps the WebView out of its parent for the custom view, hides the header and forces
            // landscape; onHideCustomView reverses each of these steps.
            ViewGroup parent = (ViewGroup) mX5WebView.getParent();
            parent.removeView(mX5WebView);
            parent.addView(view);
            showProgress("正在加载中");
            myView = view;
            myCallback = customViewCallback;
            mChromeClient = this;
            head.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }

                // The WebView goes back into whatever parent now holds the custom view, and
                // portrait is then forced.
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                parent.addView(mX5WebView);

                myView = null;
                head.setVisibility(View.VISIBLE);
                showProgress("正在加载中");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        }

    };

    public void autoPlay() {
        // Injected script that plays the first video element on the page; pauseVideo does the same
        // with pause().
        String js = "javascript: var v = document.getElementsByTagName('video'); v[0].play();";
        mX5WebView.loadUrl(js);
    }

    public void pauseVideo() {
        String js = "javascript: var v = document.getElementsByTagName('video'); v[0].pause();";
        mX5WebView.loadUrl(js);
    }
}
