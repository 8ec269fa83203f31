/*
 * Login screen that checks the typed user name and password and runs a LoginTask with them, acting
 * as that task's callback. The task's onPreExecute shows a progress dialog. Its onPostExecute
 * either closes the screen on success or shows a message picked by the result code, and then
 * dismisses the dialog. Registration returns here with new credentials, which are filled in and
 * submitted through the same login path.
 */
package com.fenberen.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.LoginTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener, AsyncPostExecute<Integer> {
	private TextView userName;
	private TextView passWord;
	private Button logIn;
	private Button forgetPass;
	private Button registUser;

	private ImageView nav_back;
	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content is added, which happens in setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		userName = (TextView) findViewById(R.id.userName);
		passWord = (TextView) findViewById(R.id.passWord);
		logIn = (Button) findViewById(R.id.logIn);
		forgetPass = (Button) findViewById(R.id.forgetPass);
		registUser = (Button) findViewById(R.id.registUser);
		nav_back = (ImageView) findViewById(R.id.nav_back);
		title_name = (TextView) findViewById(R.id.title_name);

		logIn.setOnClickListener(this);
		forgetPass.setOnClickListener(this);
		registUser.setOnClickListener(this);
		nav_back.setOnClickListener(this);
		title_name.setText("用户登录");
	}

	/**
	 * Most recent login task; it is cancelled in onDestroy.
	 */
	LoginTask loginTask;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logIn:
			String name = userName.getText().toString().trim();
			String pass = passWord.getText().toString().trim();
			// Both values are trimmed first; an empty name or password does nothing and shows no
			// message.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pass)) {
				// Lengths of 6 to 20 inclusive pass; for example, a 5-character name is refused
				// before the password is checked.
				if (name.length() < 6 || name.length() > 20) {
					MyApp.toast(this, "用户名应该在6-20位之间");
					break;
				}
				if (pass.length() < 6 || pass.length() > 20) {
					MyApp.toast(this, "密码应该在6-20位之间");
					break;
				}
				loginTask = new LoginTask(this);
				loginTask.execute(name, pass);
			}
			break;
		case R.id.forgetPass:
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;
		case R.id.registUser:
			// 0x0101 marks the registration request and is matched in onActivityResult.
			startActivityForResult(new Intent(this, RegistActivity.class), 0x0101);
			break;
		case R.id.nav_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 0x0101) {
			String userName = data.getStringExtra("userName");
			String passWord = data.getStringExtra("passWord");
			this.userName.setText(userName);
			this.passWord.setText(passWord);
			// The simulated click runs the same checks and login as a manual press.
			logIn.performClick();

		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPostExecute(boolean isOk, Integer result) {
		if (isOk) {
			Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {

			// Codes without a case show no message, and the dialog is still dismissed below.
			switch (result) {
			case 1:
				Toast.makeText(this, "用户不存在", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(this, "账号尚未邮件激活", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(this, "登录失败！", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(this, "网络连接失败，请检测网络！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		dismissProgress();
	}

	@Override
	public void onPreExecute() {
		showProgress("登录中....", false);
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending login when the screen is destroyed.
		if (loginTask != null) {
			loginTask.cancel(true);
		}
		super.onDestroy();
	}
}
