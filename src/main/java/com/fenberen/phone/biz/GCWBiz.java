/*
 * Loads the square-dance filter configuration from gcwConfig.do. The raw reply is kept in the
 * local database under its URL, so the last answer can still be parsed when the server gives
 * nothing.
 */
package com.fenberen.phone.biz;

import android.text.TextUtils;

import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.GcwConfigBean;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.HttpUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Filter options (groups, stage types, cities) of the square-dance works list.
 */
public class GCWBiz {

	/**
	 * fromCache: use the last stored answer when there is one, else ask the server. A fresh answer
	 * is stored; without one the stored answer is used. Null when neither parses.
	 */
	public static GcwConfigBean getConfig(boolean fromCache) {
		String url = Global.getServiceBaseUrl() + "gcwConfig.do";
		DBHelperUtil db = new DBHelperUtil(MyApp.getAppContext());
		String result = fromCache ? db.getCache(url) : null;
		if (TextUtils.isEmpty(result)) {
			result = HttpUtils.getContent(url);
			if (TextUtils.isEmpty(result)) {
				result = db.getCache(url);
			} else {
				db.addCache(url, result);
			}
		}
		try {
			// Parsing starts at the first "{", so any text before the JSON object is skipped. A
			// reply with no "{" makes substring throw on index -1, and a null result throws as
			// well; both end in the catch and return null.
			return new ObjectMapper().readValue(result.substring(result.indexOf("{")), GcwConfigBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
