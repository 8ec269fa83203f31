/*
 * Validates a password-change form by running four checks in order. The first failure shows a
 * toast and returns false. True means all three fields are filled, both new entries match, the new
 * password differs from the old one and it is 6 to 20 characters long.
 */
package com.fenberen.phone.biz;

import android.content.Context;

import com.fenberen.phone.application.MyApp;

/**
 * 通用数据检验业务
 */
public class CommonBiz {
	/**
	 * @param c
	 * @param originPass
	 * @param passWord
	 * @param rePassword
	 * @return 密码是否修改正确
	 */
	public static boolean checkForUpdatePass(Context c, String originPass,
			String passWord, String rePassword) {

		if (originPass.isEmpty() || passWord.isEmpty() || rePassword.isEmpty()) {
			MyApp.toast(c, "填写不能为空");
			return false;
		}

		if (!passWord.equals(rePassword)) {
			MyApp.toast(c, "2次密码输入不一致");
			return false;
		}
		if (originPass.equals(passWord)) {
			MyApp.toast(c, "密码没有改变");
			return false;
		}
		if (passWord.length() < 6 || passWord.length() > 20) {
			MyApp.toast(c, "密码长度应该在6-20之间");
			return false;
		}
		return true;
	}
}
