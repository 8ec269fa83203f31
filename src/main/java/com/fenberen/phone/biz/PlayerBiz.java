/*
 * Fetches same-category recommendations for a program. The reply is a JSON object whose message
 * field holds an array as text; that text is parsed again and each element is mapped to
 * VideoItemMod. A failed request or outer parse leaves the result null, while an empty array gives
 * an empty list.
 */
package com.fenberen.phone.biz;

import android.util.Log;

import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.HttpUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description: 播放器模块
 */
public class PlayerBiz {
	/**
	 * @Description: 获取同类推荐
	 */
	public static ArrayList<VideoItemMod> getTltjItems(String pd,String cd,String num) {
		String url = Global.getServiceBaseUrl()+"recommendAction.do";
		ArrayList<VideoItemMod> tltjItems = null;
		ObjectMapper mapper = new ObjectMapper();
		JsonNode rootNode = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("category_id", cd);
		params.put("program_id", pd);
		params.put("num", num);
		try {
			String result = HttpUtils.getContent(url, params);
			Log.e("tltj", result);
			JSONObject jo = new JSONObject(result);
			String message = jo.optString("message");
			rootNode = mapper.readTree(message);
		} catch (Exception e) {
		}
		
		if (rootNode != null) {
			try {
				tltjItems = new ArrayList<VideoItemMod>();
				// The list exists before the loop, so an element that fails to map returns the
				// items mapped up to that point, not null.
				for (JsonNode jsonNode : rootNode) {
					tltjItems
							.add(mapper.treeToValue(jsonNode, VideoItemMod.class));
				}
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		}
		return tltjItems;
	}
}
