/*
 * Handles account requests and the locally stored login. Each request sends form fields to the
 * user service and reads a status from the JSON reply. On status 2, userLogin copies the profile
 * into a UserInfo and writes it to the "user_info" preferences. getUserInfo, getUserPic and
 * isLogin read that file back and treat a missing or negative userID as logged out; getUserInfo
 * and userLogin also set Global.userId.
 */
package com.fenberen.phone.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.model.UserInfo;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoBiz {
	@SuppressWarnings("unused")
	private static final String TAG = UserInfoBiz.class.getSimpleName();

	/**
	 * Posts the old and new password with type "modif". Returns the server's status, or -1 when
	 * the HTTP code is not 200 or the body is empty. Network and JSON errors reach the caller as
	 * the declared exceptions.
	 */
	public static int modifyUserinfo(String userid, String username,
			String oldpassword, String newpassword) throws IOException,
			JSONException {

		int msg1 = -1;
		// 请求的地址
		String serverUri = Global.getUserServiceUrl() + "modifuserinfo.do?";

		HttpPost httpRequest = new HttpPost(serverUri);
		// 这里需要和后台的数据的变量名称保持一致
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userid));
		params.add(new BasicNameValuePair("userName", username));
		params.add(new BasicNameValuePair("passWord", oldpassword));
		params.add(new BasicNameValuePair("newPassWord", newpassword));
		params.add(new BasicNameValuePair("type", "modif"));
		// Fields are URL-encoded as UTF-8 so non-ASCII values reach the server intact.
		httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));


		HttpResponse httpResponse = new SystemDefaultHttpClient().execute(httpRequest);
		// 2.判断返回的状态码
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			// 3.拿到后台返回的数据
			String strResult = EntityUtils.toString(httpResponse.getEntity());

			if (!TextUtils.isEmpty(strResult)) {

				JSONObject objs = new JSONObject(strResult);
				// status must be an integral number in the reply; any other type raises
				// ClassCastException here.
				msg1 = (Integer) objs.get("status");
				return msg1;
			} else {
				return msg1;
			}
		} else {
			return msg1;
		}

	}

	/**
	 * Posts to the same endpoint as modifyUserinfo, but with type "append" and no newPassWord
	 * field. The return rules are the same: the server status, otherwise -1.
	 */
	public static int addUser(String userid, String username, String newpassword)
			throws IOException, JSONException {

		int msg1 = -1;
		// 请求的地址
		String serverUri = Global.getUserServiceUrl() + "modifuserinfo.do?";
		HttpPost httpRequest = new HttpPost(serverUri);
		// 这里需要和后台的数据的变量名称保持一致
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userid));
		params.add(new BasicNameValuePair("userName", username));
		params.add(new BasicNameValuePair("passWord", newpassword));
		params.add(new BasicNameValuePair("type", "append"));
		httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse httpResponse = new SystemDefaultHttpClient().execute(httpRequest);

		// 2.判断返回的状态码
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			// 3.拿到后台返回的数据
			String strResult = EntityUtils.toString(httpResponse.getEntity());

			if (!TextUtils.isEmpty(strResult)) {

				JSONObject objs = new JSONObject(strResult);
				msg1 = (Integer) objs.get("status");
				return msg1;
			} else {
				return msg1;
			}
		} else {
			return msg1;
		}

	}

	/**
	 * Returns -2 when the request or parsing fails, and otherwise the server status. Only status 2
	 * stores the login locally.
	 */
	public static int userLogin(String userLoginName, String passWord) {
		int status = -2;

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userLoginName", userLoginName);
		param.put("passWord", passWord);

		try {
			String s = HttpUtils.getContent(Global.getUserServiceUrl()
					+ "login.do", param);
			JSONObject jo = new JSONObject(s);
			String Email = "";
			String nickname_str = "";
			String sex_str = "";
			String birthday_str = "";
			String gxqm_str = "";
			Log.e("logRes", s);
			// getInt throws if status is absent, which sends control to the catch and returns -2.
			status = jo.getInt("status");
			if (status == 2) {
				int userid = jo.getInt("userId");

				// Global.userId is set before the optional fields are read, so a failure after
				// this point leaves it set while nothing is saved.
				Global.userId = userid;
				// Each optional field stays an empty string when absent, so every saved string is
				// non-null. userName comes from the login name, not from the reply.
				if (jo.has("email"))
					Email = jo.getString("email");
				if (jo.has("stbBarCode"))
					jo.getString("stbBarCode");
				String telPhone = "";
				if (jo.has("phonenum"))
					telPhone = jo.getString("phonenum");

				String userpic = "";
				if (jo.has("userpic"))
					userpic = jo.getString("userpic");

				if (jo.has("signature"))
					gxqm_str = jo.getString("signature");
				if (jo.has("birthday"))
					birthday_str = jo.getString("birthday");
				if (jo.has("nickname"))
					nickname_str = jo.getString("nickname");
				if (jo.has("gender"))
					sex_str = jo.getString("gender");

				UserInfo userInfo = new UserInfo();
				userInfo.userID = userid;
				userInfo.userName = userLoginName.trim();
				userInfo.Email = Email.trim();
				userInfo.telPhone = telPhone.trim();
				userInfo.userpic = userpic.trim();
				userInfo.gxqm = gxqm_str.trim();
				userInfo.birthday = birthday_str.trim();
				userInfo.nick = nickname_str.trim();
				userInfo.sex = sex_str.trim();

				saveUserInfo(userInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}

		return status;

	}

	/**
	 * Writes every profile key in one commit, which writes synchronously and so blocks the calling
	 * thread until the file is written.
	 */
	public static void saveUserInfo(UserInfo userInfo) {
		SharedPreferences sharedPreferences = MyApp.getAppContext()
				.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("userID", userInfo.userID);

		editor.putString("Email", userInfo.Email);
		editor.putString("telPhone", userInfo.telPhone);
		editor.putString("userName", userInfo.userName);
		editor.putString("userpic", userInfo.userpic);

		editor.putString("nick", userInfo.nick);
		editor.putString("sex", userInfo.sex);
		editor.putString("birthday", userInfo.birthday);
		editor.putString("gxqm", userInfo.gxqm);

		editor.commit();
	}

	/**
	 * Changes only the picture key; the rest of the stored login stays as it was.
	 */
	public static void saveUserPic(String pic) {
		SharedPreferences sharedPreferences = MyApp.getAppContext()
				.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("userpic", pic);
		editor.commit();
	}

	/**
	 * Writes only the editable profile fields. userID, userName, Email and userpic keep their
	 * stored values, so getUserInfo returns this data only after a login has been saved.
	 */
	public static void saveMyUserInfo(UserInfo userInfo) {
		SharedPreferences sharedPreferences = MyApp.getAppContext()
				.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("nick", userInfo.nick);
		editor.putString("sex", userInfo.sex);
		editor.putString("birthday", userInfo.birthday);
		editor.putString("telPhone", userInfo.telPhone);
		editor.putString("gxqm", userInfo.gxqm);

		editor.commit();
	}

	/**
	 * Returns null when no non-negative userID is stored, e.g. before the first successful login.
	 * Otherwise it builds the UserInfo from preferences and also sets Global.userId.
	 */
	public static UserInfo getUserInfo() {
		UserInfo userInfo = new UserInfo();
		SharedPreferences pre = MyApp.getAppContext().getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);
		if (pre.getInt("userID", -1) < 0) {
			userInfo = null;
		} else {
			userInfo.userID = pre.getInt("userID", -1);
			Global.userId = userInfo.userID;
			userInfo.userName = pre.getString("userName", "");
			userInfo.Email = pre.getString("Email", "");
			userInfo.telPhone = pre.getString("telPhone", "无");
			userInfo.userpic = pre.getString("userpic", "");

			userInfo.nick = pre.getString("nick", "");
			userInfo.sex = pre.getString("sex", "");

			userInfo.birthday = pre.getString("birthday", "");
			userInfo.telPhone = pre.getString("telPhone", "");
			userInfo.gxqm = pre.getString("gxqm", "");
		}

		return userInfo;
	}

	/*
	 * @return: 服务端返回的status; 请求或解析失败时为-1
	 */
	public static int userRegist(String userName, String passWord,
			String email, String telPhone) {
		int status = -1;
		HashMap<String, String> param = new HashMap<String, String>();
		// All four values are sent as given, with no trimming or checks here.
		param.put("userName", userName);
		param.put("passWord", passWord);
		param.put("email", email);
		param.put("telPhone", telPhone);

		try {
			String s = HttpUtils.getContent(Global.getUserServiceUrl()
					+ "registerNewUser.do", param);
			Log.e("bs", "" + s);
			JSONObject jo = new JSONObject(s);
			status = jo.getInt("status");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;

	}

	/*
	 * 忘记密码向邮箱发送邮件 userName:用户名 @return: 2:邮件发送成功或已经发送 4:用户名不存在 5:邮箱格式有误
	 * -1:其他异常
	 */
	public static int askForEmailToChanggePassword(String userName) {
		int status = -1;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userName", userName);
		try {
			String s = HttpUtils.getContent(Global.getUserServiceUrl()
					+ "forgetPassWord.do", param);

			JSONObject jo = new JSONObject(s);
			// Here status is text, not a number; any other type makes the cast throw, and the
			// method returns -1.
			String Status = (String) jo.get("status");
			// Matching is by substring, so any status containing "email send already" maps to 2.
			// Anything unrecognised maps to -1.
			if (Status.equals("success") || Status.contains("email send already"))
				status = 2;
			else if (Status.contains("userName not found"))
				status = 4;
			else if (Status.contains("email error"))
				status = 5;
			else
				status = -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Fetches a profile by id and returns null if the request or parse fails. If Email, telPhone
	 * or userName is missing, a partly filled UserInfo is returned, because it is assigned before
	 * those fields are read.
	 */
	public static UserInfo userinfo(int userId) {

		UserInfo userInfo = null;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId + "");

		try {
			String s = HttpUtils.getContent(Global.getUserServiceUrl()
					+ "userinfo.do", param);

			JSONObject jo = new JSONObject(s);
			if (jo != null) {
				userInfo = new UserInfo();
				userInfo.userID = userId;
				userInfo.Email = jo.getString("Email");
				userInfo.telPhone = jo.getString("telPhone");
				userInfo.userName = jo.getString("userName");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;

	}

	/**
	 * Returns null when logged out, so callers can tell that apart from a stored but empty
	 * picture, "".
	 */
	public static String getUserPic() {

		SharedPreferences pre = MyApp.getAppContext().getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);

		if (pre.getInt("userID", -1) < 0) {
			return null;
		}

		return pre.getString("userpic", "");
	}

	/**
	 * Logged in means a non-negative userID is stored. The check goes through getUserInfo, so it
	 * also sets Global.userId.
	 */
	public static boolean isLogin() {
		return getUserInfo() != null;
	}
}
