/*
 * Signs a user in by name and password. The login button checks both fields and starts LoginTask,
 * whose AsyncPostExecute callbacks show a progress dialog, then either finish with a success toast
 * or show a message chosen by the result code. Forgot-password opens FindPasswordActivity.
 * Register opens RegistActivity for a result, and a successful registration fills in the returned
 * credentials and presses login automatically. onDestroy cancels a running task.
 */
package com.fenberen.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.phone.R;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.LoginTask;

public class LoginActivity extends BaseActivity implements OnClickListener,
		AsyncPostExecute<Integer> {

	private TextView userName, passWord;

	private Button logIn, forgetPass, registUser;

	private ImageView nav_back;
	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
		title_name.setText( getResources().getString(R.string.userLogin));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			finish();
			break;
		case R.id.logIn:
			String name = userName.getText().toString().trim();
			String pass = passWord.getText().toString().trim();
			// An empty name or password does nothing at all. Otherwise each trimmed value must be
			// 6 to 20 characters long, inclusive, so a 5-character name stops at the username
			// message before the password is checked.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pass)) {
				if (name.length() < 6 || name.length() > 20) {
					MyApp.toast(this, getResources().getString(R.string.usernameLimit));
					return;
				}

				if (pass.length() < 6 || pass.length() > 20) {
					MyApp.toast(this, getResources().getString(R.string.passwordLimit));
					return;
				}

				loginTask = new LoginTask(this);
				loginTask.execute(name, pass);
			}

			break;
		case R.id.forgetPass:
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;
		case R.id.registUser:
			// The request code 0x101 (257) is matched in onActivityResult to recognise the
			// registration result.
			startActivityForResult(new Intent(this, RegistActivity.class), 0x101);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 0x101) {
			String userName = data.getStringExtra("userName");
			String passWord = data.getStringExtra("passWord");
			this.userName.setText(userName);
			this.passWord.setText(passWord);
			// performClick runs the same checks in onClick, so returned credentials outside 6 to
			// 20 characters stop with a toast instead of logging in.
			logIn.performClick();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	LoginTask loginTask;

	@Override
	public void onPreExecute() {

		showProgress(getResources().getString(R.string.logining), false);
	}

	@Override
	public void onCancelled() {

	}

	@Override
	public void onPostExecute(boolean isOk, Integer result) {
		if (isOk) {
			Toast.makeText(this, getResources().getString(R.string.loginSuccess), Toast.LENGTH_SHORT).show();

			finish();
		} else {
			// Codes 0, 1, 4, -1 and -2 each get their own message; any other code only dismisses
			// the progress dialog, and the screen stays open.
			switch (result) {
			case 0:
				Toast.makeText(this, getResources().getString(R.string.passError), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(this, getResources().getString(R.string.usernameNotExist), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(this, getResources().getString(R.string.emailNotActive), Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(this, getResources().getString(R.string.loginFail), Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(this, getResources().getString(R.string.requestFail), Toast.LENGTH_SHORT).show();
				break;

			}
		}
		dismissProgress();

	}

	@Override
	protected void onDestroy() {
		// Stops a login that is still in progress when the screen closes.
		if (loginTask != null) {
			loginTask.cancel(true);
		}
		super.onDestroy();
	}

}
