/*
 * Collects a new account's user name, password, confirmation and email, checks them locally, and
 * submits them through RegistTask. The activity is the task's AsyncPostExecute callback:
 * onPreExecute shows a progress indicator, and onPostExecute reports the outcome and always
 * dismisses it. On success the user name and password are returned to the caller with RESULT_OK; a
 * started task is cancelled when the activity is destroyed.
 */
package com.fenberen.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.RegistTask;

/**
 * Serves both as the register button's click listener and as RegistTask's callback, whose Integer
 * result is the status code read in onPostExecute.
 */
public class RegistActivity extends BaseFragmentActivity implements View.OnClickListener, AsyncPostExecute<Integer> {

    Button regist;

    EditText userName, pass, pass1, email, phone;
    private TextView title_name;
    private ImageView nav_back;
    /**
     * Set on every register click and kept in fields because onPostExecute puts them into the
     * result intent.
     */
    String userNameStr, passStr;

    RegistTask registTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_layout);
        setTitle(getResources().getString(R.string.yhzc));

        userName = (EditText) findViewById(R.id.userName);
        pass = (EditText) findViewById(R.id.pass);
        pass1 = (EditText) findViewById(R.id.pass1);
        email = (EditText) findViewById(R.id.email);
        regist = (Button) findViewById(R.id.regist);
        nav_back = (ImageView) findViewById(R.id.nav_back);
        title_name = (TextView) findViewById(R.id.title_name);

        regist.setOnClickListener(RegistActivity.this);

        nav_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_name.setText(getResources().getString(R.string.yhzc));
    }

    @Override
    public void onClick(View v) {
        // Inputs are trimmed before checking, so surrounding spaces do not count toward length;
        // checks run in order and stop at the first failure, focusing the bad field.
        userNameStr = userName.getText().toString().trim();
        passStr = pass.getText().toString().trim();
        String pass1Str = pass1.getText().toString().trim();
        String emailStr = email.getText().toString().trim();
        String phoneStr = "";

        if (TextUtils.isEmpty(userNameStr)) {
            Toast.makeText(this, getResources().getString(R.string.qsryhm), Toast.LENGTH_SHORT).show();
            userName.requestFocus();
            return;
        } else if (userNameStr.length() > 20 || userNameStr.length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.srcdz), Toast.LENGTH_SHORT).show();
            userName.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(passStr)) {
            Toast.makeText(this, getResources().getString(R.string.qsrmm), Toast.LENGTH_SHORT).show();
            pass.requestFocus();
            return;
        } else if (passStr.length() > 20 || passStr.length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.srcdz), Toast.LENGTH_SHORT).show();
            pass.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(pass1Str)) {
            Toast.makeText(this, getResources().getString(R.string.qzcsrmm), Toast.LENGTH_SHORT).show();
            pass1.requestFocus();
            return;
        } else if (pass1Str.length() > 20 || pass1Str.length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.srcdz), Toast.LENGTH_SHORT).show();
            pass1.requestFocus();
            return;
        }

        // An empty email shows the R.string.qsrzcyx toast without returning, so registration goes
        // on with an empty address; a non-empty one only has to contain "@".
        if (TextUtils.isEmpty(emailStr)) {
            Toast.makeText(this, getResources().getString(R.string.qsrzcyx), Toast.LENGTH_SHORT).show();
        } else if (!emailStr.contains("@")) {
            Toast.makeText(this, getResources().getString(R.string.qsrzqdyxdz), Toast.LENGTH_SHORT).show();
            email.requestFocus();
            return;
        }

        // Compared last, after both passwords passed the length check; abcdef against abcdeg fails
        // with R.string.lcmmbyz.
        if (!pass1Str.equals(passStr)) {
            Toast.makeText(this, getResources().getString(R.string.lcmmbyz), Toast.LENGTH_SHORT).show();
            pass1.requestFocus();
            return;
        }

        registTask = new RegistTask(this);
        // Arguments go in the order user name, password, email, phone; phone is always empty here.
        registTask.execute(userNameStr, passStr, emailStr, phoneStr);
    }

    @Override
    public void onPostExecute(boolean isOk, Integer result) {
        if (isOk) {
            Toast.makeText(this, getResources().getString(R.string.zccg), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("userName", userNameStr);
            intent.putExtra("passWord", passStr);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Codes 1 and 3 focus the user name and email fields, -1 gives a general failure
            // message, and any other code shows nothing, though the progress is still dismissed
            // below.
            switch (result) {
                case 1:
                    Toast.makeText(this, getResources().getString(R.string.yhmybzc), Toast.LENGTH_SHORT).show();
                    userName.requestFocus();
                    break;
                case 3:
                    Toast.makeText(this, getResources().getString(R.string.yxybsy), Toast.LENGTH_SHORT).show();
                    email.requestFocus();
                    break;
                case -1:
                    Toast.makeText(this, getResources().getString(R.string.zcsb), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        dismissProgress();
    }

    @Override
    public void onCancelled() {
    }

    @Override
    protected void onDestroy() {
        // Null until the first submission that passes every check.
        if (registTask != null) {
            registTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onPreExecute() {
        showProgress();
    }
}
