/*
 * Lets a user request a password reset by username. The find button rejects an empty field with a
 * toast; otherwise it starts FindPassWordTask with the trimmed name. The task reports back through
 * the AsyncPostExecute callbacks: onPreExecute shows a progress dialog, and onPostExecute picks a
 * toast from the result and then dismisses the dialog. onDestroy cancels a running task.
 */
package com.fenberen.phone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.FindPassWordTask;

public class FindPasswordActivity extends BaseFragmentActivity implements
		OnClickListener, AsyncPostExecute<Integer> {
	EditText userName;
	Button find;
	private ImageView nav_back;
	private TextView title_name;
	FindPassWordTask findPassTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pass_layout);
		setTitle( getResources().getString(R.string.retrievePass));
		userName = (EditText) findViewById(R.id.userName);
		find = (Button) findViewById(R.id.find);
		nav_back = (ImageView) findViewById(R.id.nav_back);
		title_name = (TextView) findViewById(R.id.title_name);
		find.setOnClickListener(this);
		nav_back.setOnClickListener(this);
		title_name.setText(getResources().getString(R.string.retrievePass));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			finish();
			break;
		case R.id.find:
			// The emptiness check looks at the raw text, while the task receives the trimmed text.
			if(TextUtils.isEmpty(userName.getText().toString())){
				Toast.makeText(this, getResources().getString(R.string.usernameIsNull), Toast.LENGTH_SHORT).show();
				return;
			}
			findPassTask=new FindPassWordTask(this);
			findPassTask.execute(userName.getText().toString().trim());
			break;

		default:
			break;
		}
	}

	@Override
	public void onPreExecute() {
		showProgress();
	}

	@Override
	public void onPostExecute(boolean isOk, Integer result) {
		if (isOk) {
			Toast.makeText(this, getResources().getString(R.string.emailSuccess), Toast.LENGTH_SHORT).show();
		} else {
			// Codes -1, 3 and 4 each show their own message, and only code 3 also closes the
			// screen; any other code just dismisses the progress dialog.
			switch (result) {
			case -1:
				Toast.makeText(this, getResources().getString(R.string.requestFail), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(this, getResources().getString(R.string.clickAgain), Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 4:
				Toast.makeText(this, getResources().getString(R.string.usernameError), Toast.LENGTH_SHORT).show();
				userName.requestFocus();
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
		// Asks a task that is still running to stop, with interruption, before the activity goes
		// away.
		if(findPassTask!=null){
			findPassTask.cancel(true);
		}
		super.onDestroy();
	}
	
	
}
