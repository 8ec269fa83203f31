/*
 * Recovers a forgotten password by user name. Tapping the find button starts a new
 * FindPassWordTask with the trimmed name. The task reports back through the AsyncPostExecute
 * callbacks: onPreExecute shows the progress indicator, and onPostExecute turns the outcome into a
 * toast and then hides the progress indicator. The most recent task is cancelled when the activity
 * is destroyed.
 */
package com.fenberen.phone;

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
import com.fenberen.phone.syncTask.FindPassWordTask;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener, 
AsyncPostExecute<Integer>{
	
	EditText userName;
	Button find;
	private ImageView nav_back;
	private TextView title_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pass_layout);
		setTitle("找回密码");
		userName = (EditText) findViewById(R.id.userName);
		find = (Button) findViewById(R.id.find);
		nav_back = (ImageView) findViewById(R.id.nav_back);
		title_name = (TextView) findViewById(R.id.title_name);
		
		find.setOnClickListener(this);
		nav_back.setOnClickListener(this);
		title_name.setText("找回密码");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.find:
				if(!TextUtils.isEmpty(userName.getText().toString())){
					// A new task is made on each tap, and the field keeps only the latest one for
					// onDestroy to cancel.
					findPassTask = new FindPassWordTask(this);
					findPassTask.execute(new String[]{userName.getText().toString().trim()});
			    }else{
			    	Toast.makeText(this,"用户名不能为空！", Toast.LENGTH_SHORT).show();
			    }
				break;
			case R.id.nav_back:
				finish();
				break;
		}
	}

	FindPassWordTask findPassTask;
	@Override
	public void onPostExecute(boolean isOk, Integer result) {
		// On success the result code is not looked at; only failures are told apart by code.
		if(isOk){
			Toast.makeText(this, "已成功发送邮件，请查收！", Toast.LENGTH_SHORT ).show();
		}else{
			// Codes 1 and 2 show nothing. Code 3 closes the screen, and code 4 moves focus back to
			// the name field so it can be edited.
			switch(result){
				case 1:
					break;
				case 2:
					break;
				case 3:
					Toast.makeText(this,"已发送成功！请不要重复点击...",Toast.LENGTH_SHORT ).show();
					finish();
					break;
				case 4:
					Toast.makeText(this,"email 发送出现错误!", Toast.LENGTH_SHORT ).show();
					userName.requestFocus();
					break;
				case-1:
					Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT ).show();
					break;
			}
		}
		// Runs on every path, success or failure, so the progress shown in onPreExecute is always
		// hidden.
		dismissProgress();
	}

	@Override
	public void onPreExecute() {
		showProgress();
	}

	@Override
	protected void onDestroy() {
		if(findPassTask != null){
			// Passing true lets a running task thread be interrupted, not just stopped from
			// delivering its result.
			findPassTask.cancel(true);
		}
		super.onDestroy();
	}
}
