/*
 * Runs the change-password screen. A tap on the commit view reads the three password fields and
 * checks them with CommonBiz.checkForUpdatePass. If they pass, a background thread calls
 * UserInfoBiz.modifyUserinfo with the current user's ID and name plus the old and new passwords.
 * The integer it returns is posted to mHandler, which shows a toast on the UI thread and closes
 * the screen only on success.
 */
package com.fenberen.phone;

import com.fenberen.phone.application.MyApp;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.biz.CommonBiz;
import com.fenberen.phone.biz.UserInfoBiz;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;

import org.json.JSONException;

public class Activity_UpdatePass extends BaseActivity {
    @ViewInject(R.id.tv_commit)
    private TextView mCommitTextView;
    @ViewInject(R.id.et_password)
    private EditText mPassEditText;
    @ViewInject(R.id.et_newPass)
    private EditText mNewPassEditText;
    @ViewInject(R.id.et_rePass)
    private EditText mRePassEditText;
    /**
     * Written on the UI thread at click time and read later by the worker thread started in the
     * click handler.
     */
    private String pass, newPass, rePass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or Android throws, so it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pass);
        // Fills the @ViewInject fields by looking up their ids in the layout just set, so it must
        // follow setContentView; otherwise mCommitTextView would still be null on the next line.
        ViewUtils.inject(this);
        mCommitTextView.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_commit:
                    pass = mPassEditText.getText().toString().trim();
                    newPass = mNewPassEditText.getText().toString().trim();
                    rePass = mRePassEditText.getText().toString().trim();
                    if (CommonBiz.checkForUpdatePass(Activity_UpdatePass.this, pass, newPass, rePass)) {

                        // The modify call does network I/O (it can throw IOException), so it runs
                        // off the main thread.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    int value = UserInfoBiz.modifyUserinfo(UserInfoBiz.getUserInfo().userID + "", UserInfoBiz.getUserInfo().userName, pass, newPass);
                                    // The result code becomes msg.what. If an exception is thrown,
                                    // no message is sent, so the user gets no feedback at all.
                                    mHandler.sendEmptyMessage(value);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Built during construction on the main thread, so handleMessage runs there and may show
     * toasts and call finish. Codes other than -1 to 2 are silently ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    MyApp.toast(Activity_UpdatePass.this, "网络错误");
                    break;
                case 0:
                    MyApp.toast(Activity_UpdatePass.this, "密码错误");
                    break;
                case 1:
                    MyApp.toast(Activity_UpdatePass.this, "用户不存在");
                    break;
                case 2:
                    MyApp.toast(Activity_UpdatePass.this, "修改成功");
                    // Only code 2 (success) closes the screen; the other codes leave the fields in
                    // place so the user can retry.
                    finish();
                    break;
            }
        }
    };
}
