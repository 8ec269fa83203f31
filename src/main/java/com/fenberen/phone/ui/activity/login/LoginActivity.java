/*
 * Runs the login screen, which offers phone SMS login, account and password login, QQ login and
 * WeChat login, and passes each request to LoginPresent. LoginPresent calls back into public
 * methods such as StartTiming, phoneDynamicLoginSuccess, next and loginSuccess. A picture captcha
 * is loaded with a fresh timestamp query each time it is shown and must be typed before an SMS
 * code can be requested. QQ login runs through BaseUiListener, fetches the QQ profile and ends in
 * thirdPartyLogin. WeChat login sends an auth request and waits for a "WeiXinLog" broadcast whose
 * code goes to the presenter. A finished login posts a ReloadEvent and closes the activity.
 */
package com.fenberen.phone.ui.activity.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.imageloader.ILFactory;
import cn.droidlover.xdroidmvp.imageloader.ILoader;
import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.constant.AppConstant;
import com.fenberen.phone.event.ReloadEvent;
import com.fenberen.phone.present.login.LoginPresent;
import com.fenberen.phone.ui.activity.web.DetailWebViewActivity;
import com.fenberen.phone.utils.Tools;
import com.fenberen.phone.widget.CountDownTimerUtils;
import com.fenberen.phone.widget.CustomDialog;
import com.fenberen.phone.widget.DelEditText;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity<LoginPresent> implements View.OnClickListener {
    private RadioButton phoneDynamicLogin;
    private RadioButton institutionalUsersLogin;
    private Button loginSendMessage;
    private RadioGroup loginSelectType;
    private DelEditText loginEditUserName;
    private DelEditText loginEditPassWord;
    private DelEditText loginEditCaptchaCode;
    private LinearLayout loginEditCaptcha;
    private ImageView passwordShowOrHide;
    private ImageView loginImageCaptcha;
    private ImageView loginByWechat;
    private ImageView loginByQq;
    private Button loginStartLogin;
    private Button loginStartCancel;
    private CheckBox serviceAgreementCb;
    private TextView tvServiceAgreement;


    /**
     * Read again from the text fields on every click. In phone mode, password holds the SMS code
     * rather than a real password.
     */
    private String username;
    private String password;
    private String captcha;
    /**
     * Built in initData to run for 60000 ms with 1000 ms ticks on the send-SMS button, which is 60
     * ticks. Only StartTiming starts it.
     */
    private CountDownTimerUtils downTimerUtils;
    /**
     * These five values are filled by next() from the user-detail map, with "" standing in for any
     * missing key, and are sent as bizUser.* fields.
     */
    private String user_icon_url;
    private String org_status;
    private String user_mobile;
    private String user_zhcn_name;
    private String user_sex;
    /**
     * Registered in filterLogReceiver for the "WeiXinLog" action and carries the WeChat result
     * back into this activity.
     */
    private WeiXinLogReceiver mXinLogReceiver;
    private Tencent mTencent;
    /**
     * Replaced on every QQ button click and also handed to the QQ SDK in onActivityResult. It
     * stays null until the first QQ click.
     */
    private BaseUiListener mIUiListener;
    private UserInfo mUserInfo;
    /**
     * Rebuilt each time the agreement text is tapped, so the click listener in initDialog always
     * refers to the dialog shown most recently.
     */
    private CustomDialog dialog = null;

    /**
     * ImmersionBar is set up here with dark status-bar icons and its keyboard handling turned on.
     * It is released again in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
    }

    /**
     * initView must run first, because every step below uses the view fields it fills in.
     */
    @Override
    public  void initData(Bundle savedInstanceState) {
        initView();
        filterLogReceiver();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.getContext());
        // The phone option is checked before the RadioGroup listener is attached below, so the
        // listener's phone branch does not run for this default. The first input types and length
        // limits therefore come from the layout.
        phoneDynamicLogin.setChecked(true);//设置默认选中按钮
        // The countdown is bound to the send button, so the button itself shows the wait between
        // SMS requests.
        downTimerUtils = new CountDownTimerUtils(loginSendMessage, 60000, 1000);


        //radio 切换事件监听
        loginSelectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Both branches clear the two input fields, so text typed in one mode never
                // carries over into the other.
                switch (i) {
                    //机构用户登录
                    case R.id.institutional_users_login:
                        // Account mode allows up to 20 characters of plain text in each field and
                        // masks the password. It hides the SMS button and the captcha row, and
                        // shows the show/hide password toggle.
                        loginEditUserName.setInputType(InputType.TYPE_CLASS_TEXT);
                        loginEditUserName.setHint("请输入账号");
                        loginEditPassWord.setHint("请输入密码");
                        //设置最大输入长度
                        loginEditUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        loginEditPassWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                        //清空输入框内容
                        loginEditUserName.setText("");
                        loginEditPassWord.setText("");
                        //设置输入的内容不可见
                        loginEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        loginSendMessage.setVisibility(View.GONE);
                        passwordShowOrHide.setVisibility(View.VISIBLE);
                        loginEditCaptcha.setVisibility(View.GONE);
                        break;
                    case R.id.phone_dynamic_login:
                        // Phone mode limits input to an 11-character phone number and a 6-digit
                        // numeric code. It shows the SMS button and captcha row and hides the
                        // password toggle.
                        loginEditUserName.setInputType(InputType.TYPE_CLASS_PHONE);
                        loginEditUserName.setHint("请输入手机号码");
                        loginEditPassWord.setHint("请输入验证码密码");
                        loginEditPassWord.setInputType(InputType.TYPE_CLASS_NUMBER);
                        //设置最大输入长度
                        loginEditUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                        loginEditPassWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                        loginSendMessage.setVisibility(View.VISIBLE);
                        loginEditCaptcha.setVisibility(View.VISIBLE);
                        passwordShowOrHide.setVisibility(View.GONE);
                        //清空输入框内容
                        loginEditUserName.setText("");
                        loginEditPassWord.setText("");
                        break;
                }
            }
        });


        //输入框输入内容时改变获得短信验证码按钮的状态
        if (loginSelectType.getCheckedRadioButtonId() == R.id.phone_dynamic_login) {
            loginEditUserName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The send-SMS button is enabled only while Tools.checkMobileNumber accepts
                    // the whole current text.
                    loginSendMessage.setEnabled(Tools.checkMobileNumber(editable.toString()));
                }
            });
        }

        //获取图形验证码
        getCaptcha();

    }

    /**
     * The action string must match the one the WeChat result broadcast is sent with, because
     * WeiXinLogReceiver checks the same string.
     */
    private void filterLogReceiver() {
        mXinLogReceiver = new WeiXinLogReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("WeiXinLog");
        registerReceiver(mXinLogReceiver, filter);
    }


    /**
     * Passes the WeChat openId and access token to the presenter's getWXuserInfo.
     */
    public void loginByOpenId(String openId,String accessToken) {
        getmPresenter().getWXuserInfo(openId,accessToken);
    }

    /**
     * Cancel only closes the dialog, disagree closes it and unchecks the agreement box, and
     * consent closes it and checks the box. The agreement link opens the web page without closing
     * the dialog.
     */
    private void initDialog() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel:
                        dialog.cancel();
                        break;
                    case R.id.dialog_disagree:
                        dialog.cancel();
                        serviceAgreementCb.setChecked(false);
                        break;
                    case R.id.dialog_consent:
                        dialog.cancel();
                        serviceAgreementCb.setChecked(true);
                        break;
                    case R.id.service_agreement:
                        // The page address is AppConstant.H5_URL2 with the agreement page name
                        // appended.
                        DetailWebViewActivity.launch(context,AppConstant.H5_URL2 + "signup-user-agreement.html");
                        break;
                }
            }
        };

        dialog = new CustomDialog.Builder(this)
                .view(R.layout.login_dialog)
                .addViewOnclick(R.id.dialog_cancel, listener)
                .addViewOnclick(R.id.dialog_disagree, listener)
                .addViewOnclick(R.id.dialog_consent, listener)
                .addViewOnclick(R.id.service_agreement, listener)
                .cancelTouchout(false)
                .setDialogAnim(R.style.Anim)
                .build();
        dialog.show();
    }


    /**
     * The captcha image is not wired here. getCaptcha sets its click listener after the first
     * image load.
     */
    private void initView() {
        phoneDynamicLogin = (RadioButton) findViewById(R.id.phone_dynamic_login);
        institutionalUsersLogin = (RadioButton) findViewById(R.id.institutional_users_login);
        loginSendMessage = (Button) findViewById(R.id.login_Send_message);
        loginSelectType = (RadioGroup) findViewById(R.id.login_select_type);
        loginEditUserName = (DelEditText) findViewById(R.id.login_edit_username);
        loginEditPassWord = (DelEditText) findViewById(R.id.login_edit_password);
        loginEditCaptchaCode = (DelEditText) findViewById(R.id.login_edit_captcha_code);
        loginEditCaptcha = (LinearLayout) findViewById(R.id.login_edit_captcha);
        passwordShowOrHide = (ImageView) findViewById(R.id.password_show_or_hide);
        loginImageCaptcha = (ImageView) findViewById(R.id.login_image_captcha);
        loginByWechat = (ImageView) findViewById(R.id.login_by_wechat);
        loginByQq = (ImageView) findViewById(R.id.login_by_qq);
        loginStartLogin = (Button) findViewById(R.id.login_start_login);
        loginStartCancel = (Button) findViewById(R.id.login_start_cancel);
        serviceAgreementCb = (CheckBox) findViewById(R.id.service_agreement_cb);
        tvServiceAgreement = (TextView) findViewById(R.id.tv_service_agreement);

        loginSendMessage.setOnClickListener(this);
        passwordShowOrHide.setOnClickListener(this);
        loginStartLogin.setOnClickListener(this);
        loginStartCancel.setOnClickListener(this);
        loginByWechat.setOnClickListener(this);
        loginByQq.setOnClickListener(this);
        tvServiceAgreement.setOnClickListener(this);
    }

    //图形验证码
    public void getCaptcha() {
        // The old captcha answer is cleared because it cannot match the new image. The current
        // time in milliseconds is added as a query, so every load asks for a different URL.
        loginEditCaptchaCode.setText("");
        ILFactory.getLoader().loadNet(loginImageCaptcha, AppConstant.CAPTCHE_PIC + "?" + System.currentTimeMillis(), new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));
        loginImageCaptcha.setOnClickListener(this);
    }

    /**
     * Each call builds a new LoginPresent bound to this activity. No presenter is kept in a field,
     * so callers do not share presenter state.
     */
    @Override
    public LoginPresent getmPresenter() {
        return new LoginPresent(this);
    }

    /**
     * Starts this screen from the given activity through the Router helper.
     */
    public static void launch(Activity activity) {
        Router.newIntent(activity)
                .to(LoginActivity.class)
                .launch();
    }

    /**
     * Every click listener set in initView and getCaptcha is sent here, and the view id picks the
     * action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //图形验证码
            case R.id.login_image_captcha:
                // Tapping the image loads a new captcha in the same way as getCaptcha, with a
                // fresh timestamp query and placeholder images.
                ILoader loader;
                loader = ILFactory.getLoader();
                loader.loadNet(loginImageCaptcha, AppConstant.CAPTCHE_PIC + "?" + System.currentTimeMillis(),
                        new ILoader.Options(R.drawable.placeholder, R.drawable.placeholder));

                //清空图形验证码中输入框中的内容
                loginEditCaptchaCode.setText("");
                break;
            //获取短信验证码
            case R.id.login_Send_message:
                // Checks run in this order: phone number present, captcha present, then phone
                // number format. The first failure shows a toast and stops.
                username = loginEditUserName.getText().toString().trim();
                captcha = loginEditCaptchaCode.getText().toString().trim();
                if (Tools.isEmpty(username)) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (Tools.isEmpty(captcha)) {
                    Toast.makeText(context, "请输入图形验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!Tools.checkMobileNumber(username)) {
                    Toast.makeText(context, "您输入的手机号不正确", Toast.LENGTH_SHORT).show();
                    break;
                }
                // device_type is always sent as "pc". The countdown is not started here; it starts
                // only when StartTiming is called.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("phone", username);
                map.put("imgVerifyCode", captcha);
                map.put("device_type", "pc");
                getmPresenter().sendMessage(map);
                break;
            //显示或隐藏密码
            case R.id.password_show_or_hide:
                // The toggle's selected state records whether the password is currently shown, so
                // each tap flips both the state and the input type.
                if (passwordShowOrHide.isSelected()) {
                    passwordShowOrHide.setSelected(false);
                    //设置输入的内容不可见
                    loginEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordShowOrHide.setSelected(true);
                    loginEditPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                //移动光标
                loginEditPassWord.setSelection(loginEditPassWord.getText().toString().length());
                loginEditPassWord.requestFocus();
                break;
            //登录
            case R.id.login_start_login:
                username = loginEditUserName.getText().toString().trim();
                password = loginEditPassWord.getText().toString().trim();
                captcha = loginEditCaptchaCode.getText().toString().trim();
                //判断选择的登录方式
                if (phoneDynamicLogin.isChecked()) {
                    if (TextUtils.isEmpty(username)) {
                        Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!Tools.checkMobileNumber(username)) {
                        Toast.makeText(context, "您输入的手机号不正确", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(context, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (Tools.isEmpty(captcha)) {
                        Toast.makeText(context, "请输入图形验证码", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!serviceAgreementCb.isChecked()) {
                        Toast.makeText(context, "请勾选中国文化网络电视免责声明", Toast.LENGTH_SHORT).show();
                        break;
                    }


                    // The loginTypeDic value tags the kind of login: LOGIN_TYPE_DIC_0 here,
                    // LOGIN_TYPE_DIC_1 in next() and LOGIN_TYPE_DIC_2 for QQ.
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    map1.put("phone", username);
                    map1.put("verifyCode", password);
                    map1.put("loginTypeDic", "LOGIN_TYPE_DIC_0");
                    getmPresenter().phoneDynamicLogin(map1);

                } else {
                    // Account login only checks that the name and password are not empty and that
                    // the agreement is ticked. It has no format or captcha check.
                    if (TextUtils.isEmpty(username)) {
                        Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!serviceAgreementCb.isChecked()) {
                        Toast.makeText(context, "请勾选中国文化网络电视免责声明", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    getmPresenter().orgLogin(username, password);
                }
                break;
            //取消登录
            case R.id.login_start_cancel:
                finish();
                break;
            //qq登录
            case R.id.login_by_qq:
                // A new listener is made for each attempt and kept in the field, so
                // onActivityResult gives the QQ SDK the same listener this login used.
                mIUiListener = new BaseUiListener();
                // Requests the "all" scope. The result arrives later through BaseUiListener.
                mTencent.login(this, "all", mIUiListener);
                break;
            //微信登录
            case R.id.login_by_wechat:
                doWechatLogin();
                break;
            //查看服务协议
            case R.id.tv_service_agreement:
                initDialog();
                break;
        }
    }

    /**
     * 微信登录
     */
    private void doWechatLogin() {
        // If WeChat is installed, the auth request goes out through the shared mWxApi. The reply
        // is not returned here; it comes back as a "WeiXinLog" broadcast.
        if (MyApplication.mWxApi.isWXAppInstalled()) {
            //发送授权
            SendAuth.Req req = new SendAuth.Req();
            //授权读取用户信息
            req.scope = "snsapi_userinfo";
            //自定义信息
            req.state = "login_state";
            //向微信发送请求
            MyApplication.mWxApi.sendReq(req);
        } else {
            // Without WeChat installed, nothing is sent and only a toast is shown.
            Toast.makeText(context, "未安装微信客户端",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Packs the third-party identity into a map for the presenter. The QQ flow calls it with
     * LOGIN_TYPE_DIC_2, the QQ nickname and the figureurl_2 avatar.
     */
    public void thirdPartyLogin(String loginOpenId, String loginType, String nickName, String userIcon) {
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("loginOpenId", loginOpenId);
        map1.put("loginTypeDic", loginType);
        map1.put("nickname", nickName);
        map1.put("userIcon", userIcon);
        getmPresenter().thirdPartyLogin(map1);
    }


    /**
     * 开始短信验证码倒计时
     */
    public void StartTiming() {

        // Starts the 60-second countdown built in initData on the send-SMS button.
        downTimerUtils.start();
    }


    /**
     *  手机动态登录成功,请求用户属性
     */
    public void phoneDynamicLoginSuccess() {
        // If getUserInfo returns null, nothing happens and the screen stays open. Otherwise the
        // user's id is used to request user-center details.
        if (getUserInfo()!= null){
            getmPresenter().getUserCenterInfo(getUserInfo().getId());
        }
    }


    /**
     * Any EventBus subscriber for ReloadEvent is told that login finished, and then this screen
     * closes.
     */
    public void loginSuccess() {


        //通知登陆成功
        EventBus.getDefault().post(new ReloadEvent(100001));
        finish();
    }


    /**
     * The credentials are read again from the fields rather than from the last click, so they
     * match what is on screen now.
     */
    public void next(HashMap<String, Object> userDetailinfo) {
        //账号
        username = loginEditUserName.getText().toString().trim();
        //密码
        password = loginEditPassWord.getText().toString().trim();

        // Each detail is cast to String. A missing or null key becomes "", so a map without
        // "user_sex" sends bizUser.user_sex_dic as "". A value of another type would throw
        // ClassCastException.
        if (userDetailinfo.get("user_icon_url") == null) {
            user_icon_url = "";
        } else {
            user_icon_url = (String) userDetailinfo.get("user_icon_url");
        }
        if (userDetailinfo.get("org_status") == null) {
            org_status = "";
        } else {
            org_status = (String) userDetailinfo.get("org_status");
        }
        if (userDetailinfo.get("user_mobile") == null) {
            user_mobile = "";
        } else {
            user_mobile = (String) userDetailinfo.get("user_mobile");
        }
        if (userDetailinfo.get("user_zhcn_name") == null) {
            user_zhcn_name = "";
        } else {
            user_zhcn_name = (String) userDetailinfo.get("user_zhcn_name");
        }
        if (userDetailinfo.get("user_sex") == null) {
            user_sex = "";
        } else {
            user_sex = (String) userDetailinfo.get("user_sex");
        }

        // Sends the typed credentials together with the profile details as bizUser.* fields,
        // tagged LOGIN_TYPE_DIC_1.
        HashMap<String, String> map = new HashMap<>();
        map.put("bizUser.username", username);
        map.put("bizUser.password", password);
        map.put("bizUser.user_status_dic", org_status);
        map.put("bizUser.user_icon", user_icon_url);
        map.put("bizUser.user_mobile", user_mobile);
        map.put("bizUser.user_sex_dic", user_sex);
        map.put("bizUser.real_name", user_zhcn_name);
        map.put("loginTypeDic", "LOGIN_TYPE_DIC_1");
        getmPresenter().institutionalUsersLogin(map);


    }


    /**
     * Every activity result is forwarded to the QQ SDK with the current listener. That listener is
     * null if QQ login was never started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        if (requestCode == 10100 && requestCode == 11101) {
            Tencent.handleResultData(data, mIUiListener);
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in onCreate.
        ImmersionBar.with(this).destroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    //广播接收器
    public class WeiXinLogReceiver extends BroadcastReceiver {

        /**
         * A code is taken only when the broadcast has the "WeiXinLog" action and its status extra
         * is true. A missing status counts as false and is ignored. The code goes to the
         * presenter's getOpenId.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("WeiXinLog")) {
                boolean status = intent.getBooleanExtra("status", false);
                if (status == true) {
                    String code = intent.getStringExtra("code");
                    getmPresenter().getOpenId(code);
                }
            }
        }
    }

    //qq授权回调监听
    public class BaseUiListener implements IUiListener {

        /**
         * The response is cast to JSONObject. If openid, access_token or expires_in is missing, a
         * JSONException is printed and the login stops there. Storing the token in mTencent before
         * getQQToken lets the profile request carry it.
         */
        @Override
        public void onComplete(Object response) {
            JSONObject jsonResponse = (JSONObject) response;
            try {
                final String openID = jsonResponse.getString("openid");
                final String accessToken = jsonResponse.getString("access_token");
                final String expires = jsonResponse.getString("expires_in");
                mTencent.setOpenId(openID);
                mTencent.setAccessToken(accessToken, expires);
                //获取个人信息
                QQToken qqToken = mTencent.getQQToken();
                mUserInfo = new UserInfo(getApplicationContext(), qqToken);
                mUserInfo.getUserInfo(new IUiListener() {

                    @Override
                    public void onComplete(Object response) {
                        // nickname, figureurl_2 and figureurl_qq_2 must all be present. The last
                        // value is read and thrown away, but if it is missing the JSONException
                        // still stops the login before thirdPartyLogin runs.
                        try {
                            XLog.e("response -->" + response.toString());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String nickName = jsonObject.getString("nickname");
                            String figureUrl2 = jsonObject.getString("figureurl_2");
                            jsonObject.getString("figureurl_qq_2");
                            thirdPartyLogin(openID, "LOGIN_TYPE_DIC_2", nickName, figureUrl2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(UiError e) {
                        // Failures of the profile request are only logged. The user sees no
                        // message, unlike failures of the authorization itself.
                        XLog.e("登录失败" + e.toString());
                    }

                    @Override
                    public void onCancel() {
                        XLog.e("登录取消");

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // A failed or cancelled authorization shows an alert and writes to the log. No login
            // request is sent.
            showAlert("授权失败");
            XLog.e("登录失败" + uiError.toString());
        }

        @Override
        public void onCancel() {
            showAlert("授权取消");
            XLog.e("登录失败");
        }

    }
}
