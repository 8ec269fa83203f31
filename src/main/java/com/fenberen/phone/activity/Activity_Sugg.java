/*
 * Collects user feedback and sends it as a GET request to the user service's feedback endpoint,
 * together with the user id and the device MAC. The user gives one of six problem types, a
 * description and a contact. The six radio buttons are managed by hand. A click reads the view's
 * tag as a 1-based number, and rbChecked checks only the matching button and stores that number in
 * mChecked, which is sent as errorcode. sendMsg checks that a type is chosen and both text fields
 * are filled; otherwise it toasts the first missing item. The JSON "status" in the reply leads
 * either to a success toast that closes the screen or to a failure toast carrying the server's
 * errorcode.
 */
package com.fenberen.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.NetWorkUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Sugg extends BaseFragmentActivity  {
	private RadioButton m1Btn;
	private RadioButton m2Btn;
	private RadioButton m3Btn;
	private RadioButton m4Btn;
	private RadioButton m5Btn;
	private RadioButton m6Btn;
	private ImageView mBackImageView;
	/**
	 * Holds the buttons in tag order, so index i belongs to the button tagged i+1. rbChecked
	 * relies on this order.
	 */
	private ArrayList<RadioButton> btnList;
	private EditText mErrorDescEditText;
	private EditText mContactEditText;
	private Button mCommitBtn;
	private HttpUtils mHttpUtils;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sugg);
		// The endpoint is built once here and read by sendMsg.
		url = Global.getUserServiceUrl() + "userFeedbackAction.do";
		mBackImageView = (ImageView) this.findViewById(R.id.iv_back);
		m1Btn = (RadioButton) this.findViewById(R.id.rb_1);
		m2Btn = (RadioButton) this.findViewById(R.id.rb_2);
		m3Btn = (RadioButton) this.findViewById(R.id.rb_3);
		m4Btn = (RadioButton) this.findViewById(R.id.rb_4);
		m5Btn = (RadioButton) this.findViewById(R.id.rb_5);
		m6Btn = (RadioButton) this.findViewById(R.id.rb_6);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		mErrorDescEditText = (EditText) this.findViewById(R.id.et_erroDesc);
		mContactEditText = (EditText) this.findViewById(R.id.et_contact);
		mCommitBtn = (Button) this.findViewById(R.id.btn_commit);
		mBackImageView.setOnClickListener(onClick);
		m1Btn.setOnClickListener(onClick);
		m2Btn.setOnClickListener(onClick);
		m3Btn.setOnClickListener(onClick);
		m4Btn.setOnClickListener(onClick);
		m5Btn.setOnClickListener(onClick);
		m6Btn.setOnClickListener(onClick);
		mCommitBtn.setOnClickListener(onClick);
		btnList = new ArrayList<RadioButton>();
		btnList.add(m1Btn);
		btnList.add(m2Btn);
		btnList.add(m3Btn);
		btnList.add(m4Btn);
		btnList.add(m5Btn);
		btnList.add(m6Btn);

		mHttpUtils = new HttpUtils();
		// sHttpCache is reached through the class, so this setting applies to every HttpUtils
		// instance, not only mHttpUtils.
		HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);
		// The response body is decoded with this charset before it reaches onSuccess as a String.
		mHttpUtils.configResponseTextCharset("utf_8");
		// long press on the title opens the hidden config screen
		tv_title.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				startActivity(new Intent(Activity_Sugg.this, ConfigSettingActivity.class));
				return false;
			}
		});
	}

	/**
	 * -1 means no problem type is chosen yet; otherwise it holds 1 to 6.
	 */
	private int mChecked = -1;

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_back:
					finish();
					break;
				case R.id.btn_commit:
					sendMsg();
					break;
				default:
					// Every other clicked view is treated as a radio button. A tag of "3" parses
					// to 3, and minus 1 gives position 2. A missing or non-numeric tag throws
					// NumberFormatException.
					rbChecked(Integer.parseInt(v.getTag() + "") - 1);
					break;
			}
		}
	};

	/**
	 * Sets every button explicitly, so exactly one is checked when position is 0 to 5. An
	 * out-of-range position unchecks all of them and leaves mChecked as it was.
	 */
	private void rbChecked(int position) {
		for (int i = 0; i < btnList.size(); i++) {
			RadioButton rb = btnList.get(i);
			if (position == i) {
				rb.setChecked(true);
				mChecked = i + 1;
			} else {
				rb.setChecked(false);
			}
		}
	}

	private String mErrorDesc = "";
	private String mContact = "";
	private String url;

	private void sendMsg() {
		// Both fields are trimmed, so whitespace-only input counts as empty in the check below.
		mErrorDesc = mErrorDescEditText.getText().toString().trim();
		mContact = mContactEditText.getText().toString().trim();
		if (mChecked != -1 && !mErrorDesc.equals("") && !mContact.equals("")) {
			RequestParams params = new RequestParams();
			// -1 in Global.userId means no user, and the parameter is then sent empty, so "userid"
			// is always present.
			if (Global.userId != -1) {
				params.addQueryStringParameter("userid", Global.userId + "");
			} else {
				params.addQueryStringParameter("userid", "");
			}

			params.addQueryStringParameter("mac",
					NetWorkUtil.getMac(MyApp.getAppContext()));
			// For example, choosing the third type sends errorcode=3.
			params.addQueryStringParameter("errorcode", mChecked + "");
			params.addQueryStringParameter("errordesc", mErrorDesc);
			params.addQueryStringParameter("contact", mContact);
			mHttpUtils.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							showProgress(getResources().getString(
									R.string.feedbackIsUploading));
						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							dismissProgress();
							Log.e("result", result.result);
							// Expects {"status":"success"} or {"status":"fail","errorcode":...}.
							// Any other status does nothing. Malformed JSON or a missing key
							// throws JSONException, which is only printed, and the screen stays
							// open.
							try {
								JSONObject res = new JSONObject(result.result);
								if (res.getString("status").equals("success")) {
									MyApp.toast(Activity_Sugg.this,
											getResources().getString(
													R.string.feedbackSuccess));
									// The screen closes only on success, so after a failure the
									// user can edit and send again.
									finish();
								} else if (res.getString("status").equals(
										"fail")) {
									MyApp.toast(Activity_Sugg.this,
											getResources()
													.getString(
															R.string.feedbackFail)
													+ res.getString("errorcode"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Transport failures land here, not in onSuccess, and they also clear
							// the progress dialog.
							MyApp.toast(Activity_Sugg.this, getResources()
									.getString(R.string.networkIsFail));
							dismissProgress();
						}
					});
		} else {
			// The checks run in order (type, then description, then contact), so only the first
			// missing item is reported.
			if (mChecked == -1) {
				MyApp.toast(this,
						getResources().getString(R.string.chooseQuestionType));
			} else if (mErrorDesc.equals("")) {
				MyApp.toast(this, getResources().getString(R.string.addQuestionDesc));
			} else if (mContact.equals("")) {
				MyApp.toast(this, getResources().getString(R.string.addContact));
			}
		}
	}
}
