/*
 * Feedback form. The user picks one of six problem categories with radio buttons, enters a
 * description and contact details, and submits. The chosen category is stored as a 1-based code in
 * mChecked. sendMsg checks all three inputs, then sends them as query parameters in a GET request
 * to the user-service feedback URL. The JSON "status" in the response decides whether a success
 * toast appears and the screen closes, or the server's error code is shown.
 */
package com.fenberen.phone;

import com.fenberen.phone.application.MyApp;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.NetWorkUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 建议反馈
 */
public class NewActivity_Sugg extends BaseFragmentActivity {
	private RadioButton m1Btn, m2Btn, m3Btn, m4Btn, m5Btn, m6Btn;	
	private EditText mErrorDescEditText, mContactEditText;		
	private ImageView mBackImageView;		// 后退	
	private Button mCommitBtn;				// 提交
	private HttpUtils mHttpUtils;				
	private String url;							
	/**
	 * The list order fixes the mapping from index to error code: index i gives code i + 1.
	 */
	private ArrayList<RadioButton> btnList;	
	/**
	 * -1 means no category has been chosen yet, and sendMsg refuses to submit until one is.
	 */
	private int mChecked = -1;				// 选中错误码
	private String mErrorDesc = "";			// 错误描述
	private String mContact = "";			// 联系方式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.new_activity_sugg);
		url = Global.getUserServiceUrl() + "userFeedbackAction.do";
		mBackImageView = (ImageView) findViewById(R.id.iv_back);
		m1Btn = (RadioButton)findViewById(R.id.rb_1);
		m2Btn = (RadioButton)findViewById(R.id.rb_2);
		m3Btn = (RadioButton)findViewById(R.id.rb_3);
		m4Btn = (RadioButton)findViewById(R.id.rb_4);
		m5Btn = (RadioButton)findViewById(R.id.rb_5);
		m6Btn = (RadioButton)findViewById(R.id.rb_6);
		mErrorDescEditText = (EditText) findViewById(R.id.et_erroDesc);
		mContactEditText = (EditText) findViewById(R.id.et_contact);
		mCommitBtn = (Button)findViewById(R.id.btn_commit);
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
		// 配置http请求
		mHttpUtils = new HttpUtils();
		// Turns off caching of POST responses in the cache reached through sHttpCache.
		mHttpUtils.sHttpCache.setEnabled(HttpMethod.POST, false);
		// Server replies are decoded as UTF-8.
		mHttpUtils.configResponseTextCharset("utf_8");
	}
	
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_commit:
				sendMsg();				// 提交
				break;
			default:			
				// Any other clicked view is one of the radio buttons, and its tag must hold its
				// 1-based number as text. For example, tag "3" gives position 2, and rbChecked
				// then sets mChecked to 3. A tag that is not a number makes parseInt throw.
				rbChecked(Integer.parseInt(v.getTag() + "")-1);
				break;
			}		
		}
	};
	
	// checkId+1=错误码
	private void rbChecked(int position){	
		// Exclusive selection is done by hand: only the button at the given position is checked,
		// and all others are cleared.
		for(int i=0; i<btnList.size(); i++){
			RadioButton rb = btnList.get(i);
			if(position == i){
				rb.setChecked(true);
				mChecked = i+1;
			}else 
				rb.setChecked(false);
		}
	}
		
	// 提交反馈
	private void sendMsg() {
		mErrorDesc = mErrorDescEditText.getText().toString().trim();
		mContact = mContactEditText.getText().toString().trim();
		// Values are trimmed first, so input made only of spaces counts as empty.
		if (mChecked != -1 && !mErrorDesc.equals("") && !mContact.equals("")) {
			RequestParams params = new RequestParams();
			// An unknown user (userId -1) is sent as an empty userid parameter.
			if (Global.userId != -1) {
				params.addQueryStringParameter("userid", Global.userId + "");
			} else {
				params.addQueryStringParameter("userid", "");
			}
			params.addQueryStringParameter("mac", NetWorkUtil.getMac(MyApp.getAppContext()));
			params.addQueryStringParameter("errorcode", mChecked + "");		// 错误码
			params.addQueryStringParameter("errordesc", mErrorDesc);			// 错误描述
			params.addQueryStringParameter("contact", mContact);			// 联系方式
			// The request is asynchronous: the progress dialog opens in onStart and is dismissed
			// on both success and failure.
			mHttpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showProgress("正在提交反馈");
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					dismissProgress();
					Log.e("result", result.result);
					try {
						JSONObject res = new JSONObject(result.result);
						// Only "success" closes the screen. "fail" shows the server's errorcode,
						// and any other status does nothing.
						if (res.getString("status").equals("success")) {
							MyApp.toast(NewActivity_Sugg.this, "反馈提交成功");
							finish();
						} else if (res.getString("status").equals("fail")) {
							MyApp.toast(NewActivity_Sugg.this, "反馈提交失败，错误码：" + res.getString("errorcode"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}	
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					MyApp.toast(NewActivity_Sugg.this, "网络请求失败，请检查网络连接！");
					dismissProgress();
				}
			});
		} else {
			// Only the first missing input is reported, in the order category, description,
			// contact.
			if (mChecked == -1) {
				MyApp.toast(this, "请选择反馈问题分类");
			} else if (mErrorDesc.equals("")) {
				MyApp.toast(this, "请添加问题描述");
			} else if (mContact.equals("")) {
				MyApp.toast(this, "请填写您的联系方式");
			}
		}
	}
}
