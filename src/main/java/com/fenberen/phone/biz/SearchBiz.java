/*
 * Searches programs by keyword, 20 per page, with the page number passed through unchanged. Items
 * under data.programs are mapped only when the reply's status is "success". Any other status or
 * any failure returns null, while an empty list means the search worked and found nothing.
 */
package com.fenberen.phone.biz;

import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.HttpUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchBiz {
	public static ArrayList<VideoItemMod> getSearchList(String title,String p) {
		String url = Global.getServiceBaseUrl()+"searchNewsAction!searchPhone.do";
		ArrayList<VideoItemMod> searchItems = null;
		HashMap<String, String> params = new HashMap<String, String>();
		// title must be non-null: trim runs before the try, so a null title throws to the caller.
		params.put("searchCondition.keywords", title.trim());
		params.put("searchCondition.page", p);
		params.put("searchCondition.pageSize","20");
		try {
			String result = HttpUtils.getContent(
					url, params);
			ObjectMapper mapper = new ObjectMapper();
			JsonNode jsonNode = mapper.readTree(result);
			String status = jsonNode.get("status").asText();
			if("success".equals(status)){
				jsonNode = jsonNode.get("data").get("programs");
				searchItems = new ArrayList<VideoItemMod>();
				for (JsonNode jsonNode2 : jsonNode) {
					VideoItemMod	videoItemMod = mapper.treeToValue(jsonNode2, VideoItemMod.class);
					searchItems.add(videoItemMod);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchItems;
	}
}
