/*
 * Runs the sign-up form: checks the typed fields in a fixed order, then hands user name, password,
 * email and an always-empty phone string to RegistTask. The activity passes itself to RegistTask
 * as its AsyncPostExecute callback; onPreExecute shows the progress indicator, and onPostExecute
 * hides it and reports the result. On success the entered user name and password go back to the
 * caller as result extras. The fields userNameStr and passStr hold the values from the click so
 * the callback can return them.
 */
package com.fenberen.phone;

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

import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.RegistTask;

public class RegistActivity extends BaseActivity implements
		android.view.View.OnClickListener, AsyncPostExecute<Integer> {

	EditText userName, pass, pass1, email, phone;
	Button regist;

	String userNameStr, passStr;
	RegistTask registTask;
	private ImageView nav_back;
	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.regist_layout);
		this.setTitle("用户注册");
		userName = (EditText) findViewById(R.id.userName);
		pass = (EditText) findViewById(R.id.pass);
		pass1 = (EditText) findViewById(R.id.pass1);
		email = (EditText) findViewById(R.id.email);
		regist = (Button) findViewById(R.id.regist);
		nav_back = (ImageView) findViewById(R.id.nav_back);
		title_name = (TextView) findViewById(R.id.title_name);

		regist.setOnClickListener(this);
		nav_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_name.setText("用户注册");
	}

	@Override
	public void onClick(View v) {
		// Only the first failing check shows a toast, so one click reports one problem. Lengths
		// are counted after trim and must be 6 to 20 inclusive: "abcde" (5) and a 21-character
		// name are both rejected.
		userNameStr = userName.getText().toString().trim();
		passStr = pass.getText().toString().trim();
		String pass1Str = pass1.getText().toString().trim();
		String emailStr = email.getText().toString().trim();
		String phoneStr = "";
		if (TextUtils.isEmpty(userNameStr)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			userName.requestFocus();
		} else if (userNameStr.length() > 20 || userNameStr.length() < 6) {
			Toast.makeText(this, "输入长度在6-20之间", Toast.LENGTH_SHORT).show();
			userName.requestFocus();
		} else if (TextUtils.isEmpty(passStr)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			pass.requestFocus();
		} else if (passStr.length() > 20 || passStr.length() < 6) {
			Toast.makeText(this, "输入长度在6-20之间", Toast.LENGTH_SHORT).show();
			pass.requestFocus();
		} else if (TextUtils.isEmpty(pass1Str)) {
			Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
			pass1.requestFocus();
		} else if (pass1Str.length() > 20 || pass1Str.length() < 6) {
			Toast.makeText(this, "输入长度在6-20之间", Toast.LENGTH_SHORT).show();
			pass1.requestFocus();
		} else if (TextUtils.isEmpty(emailStr)) {
			Toast.makeText(this, "请输入注册邮箱", Toast.LENGTH_SHORT).show();
		} else if (!emailStr.contains("@")) {
			Toast.makeText(this, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
			email.requestFocus();
		} else if (!pass1Str.equals(passStr)) {
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			pass1.requestFocus();
		} else {
			registTask = new RegistTask(this);
			registTask.execute(userNameStr, passStr, emailStr, phoneStr);
		}
	}

	@Override
	public void onPostExecute(boolean hasTaskDone, Integer ret) {
		// The caller receives RESULT_OK with the "userName" and "passWord" extras.
		if (hasTaskDone) {
			Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
			Intent data = new Intent();
			data.putExtra("userName", userNameStr);
			data.putExtra("passWord", passStr);
			setResult(RESULT_OK, data);
			finish();
		} else {
			// A failure code other than -1, 1 or 3 shows no toast, but the progress indicator is
			// still dismissed below.
			switch (ret) {
			case -1:
				Toast.makeText(this, "注册失败！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(this, "用户名已被注册", Toast.LENGTH_SHORT).show();
				userName.requestFocus();
				break;
			case 3:
				Toast.makeText(this, "email 地址已被使用", Toast.LENGTH_SHORT).show();
				email.requestFocus();
				break;
			}
		}
		dismissProgress();
	}

	@Override
	protected void onDestroy() {
		// Cancels a registration still running so its result is not delivered to a destroyed
		// activity.
		if (registTask != null)
			registTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onPreExecute() {
		showProgress();
	}
}
