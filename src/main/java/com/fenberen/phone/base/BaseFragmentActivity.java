/*
 * Base activity that hides the window title, tracks whether it is between onCreate and onDestroy,
 * and owns one lazily created progress dialog. showProgress does nothing once onDestroy has
 * cleared that flag, and onStop dismisses any visible dialog.
 */
package com.fenberen.phone.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;

import com.fenberen.phone.R;
import com.fenberen.phone.application.MyApp;

/**
 * 
 * desc:基Activity
 */
public class BaseFragmentActivity extends FragmentActivity {

	private ProgressDialog progressDialog;
	private boolean isRuning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so subclasses have to call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isRuning = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		// isRuning stays true after onStop, so showProgress can reopen the dialog until onDestroy.
		dismissProgress();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		isRuning = false;
		MyApp.removeActivity(this);
		super.onDestroy();
	}

	public boolean isRuning() {
		return isRuning;
	}

	public void showProgress() {
		showProgress("", true);
	}

	public void showProgress(String msg) {
		showProgress(msg, true);
	}

	/**
	 * The same dialog is reused: a visible one is dismissed and shown again with the new text. A
	 * null or empty msg falls back to the isLoading string resource.
	 */
	public void showProgress(String msg, boolean cancelAble) {
		if (isRuning) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setCancelable(cancelAble);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (!TextUtils.isEmpty(msg)) {
				progressDialog.setMessage(msg);
			} else {
				progressDialog.setMessage(getResources().getString(
						R.string.isLoading));
			}
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
