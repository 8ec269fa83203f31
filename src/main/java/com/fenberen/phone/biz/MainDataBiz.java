/*
 * Loads home-page data from the network and maps it with Jackson. getMainDataMods fetches a
 * script-style file and stores each non-empty response in DBHelperUtil, keyed by URL; when the
 * network returns nothing it falls back to that copy. getMainLiveDataMods fetches an array of live
 * entries and keeps only those marked online. On failure the first returns null and the second
 * returns an empty list.
 */
package com.fenberen.phone.biz;

import android.text.TextUtils;

import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.MainLiveDataMod;
import com.fenberen.phone.model.MianDataMod;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.HttpUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class MainDataBiz {

	public static MianDataMod getMainDataMods() {
		String url = Global.getJsonBaseUrl() + "mobileapp_home.js";
		MianDataMod mianDataMod = null;
		ObjectMapper mapper = new ObjectMapper();
		JsonNode rootNode = null;
		DBHelperUtil db = new DBHelperUtil(MyApp.getAppContext());
		try {
			String result = HttpUtils.startGet(url);
			// 网络无数据时使用缓存，否则更新缓存
			if(TextUtils.isEmpty(result)){
				result = db.getCache(url);
			}else{
				db.addCache(url, result);
			}
			if(result!=null){
				// Cuts off any text before the first '{' so the rest parses as JSON, e.g.
				// "abc{...}" becomes "{...}". With no '{', substring(-1) throws and the method
				// returns null.
				result = result.substring(result.indexOf("{"));
				rootNode = mapper.readTree(result);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A tree that parses but does not map to MianDataMod still yields null.
		if (rootNode != null) {
			try {
				mianDataMod = mapper.treeToValue(rootNode, MianDataMod.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mianDataMod;
	}

	public static List<MainLiveDataMod> getMainLiveDataMods() {
		String url = "http://vote.provider.example/hy_report/getGenerateLives.action";
		List<MainLiveDataMod> localMainLiveDataMods = new ArrayList<MainLiveDataMod>();
		ObjectMapper mapper = new ObjectMapper();
		JsonNode rootNode = null;
		String result = HttpUtils.getContent(url);
		try {
			// Strips everything before the first '['; with no bracket, substring throws and the
			// empty list is returned.
			result = result.substring(result.indexOf("["));
			rootNode = mapper.readTree(result);
			if (rootNode != null) {
				for (int i = 0; i < rootNode.size(); i++) {
					// Only entries whose live_app_channel_status equals the online literal are
					// kept. An entry that fails to map ends the loop, keeping the entries added so
					// far.
					MainLiveDataMod mainLiveDataMod = mapper.treeToValue(
							rootNode.get(i), MainLiveDataMod.class);
					// 必须是上线状态
					if(mainLiveDataMod.live_app_channel_status.equals("上线"))
						localMainLiveDataMods.add(mainLiveDataMod);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localMainLiveDataMods;
	}
}
