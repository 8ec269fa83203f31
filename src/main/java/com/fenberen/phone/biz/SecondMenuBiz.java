/*
 * Loads second-level menu data from script-style files under the JSON base URL. Both methods fetch
 * a file, drop everything before the first '[', parse the array and map each element, to
 * SecondMenuItemMod or VideoItemMod. A failed fetch or parse returns null, and a mapping failure
 * returns the items mapped so far.
 */
package com.fenberen.phone.biz;

import com.fenberen.phone.model.SecondMenuItemMod;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.HttpUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

/**
 * @Description: 二级栏目点击后
 */
public class SecondMenuBiz {
	/**
	 *  @Description: 获得二级菜单
	 */
	public static ArrayList<SecondMenuItemMod> getMenuItems(String url) {
		ArrayList<SecondMenuItemMod> menuItems = null;
		ObjectMapper mapper = new ObjectMapper();
		JsonNode rootNode = null;
		try {
			// url is a path relative to the JSON base URL, not a full address.
			String result = HttpUtils.startGet(Global.getJsonBaseUrl()+url);
			// A body with no '[' makes substring throw; the empty catch then leaves rootNode null
			// and the method returns null.
			result = result.substring(result.indexOf("["));
			rootNode = mapper.readTree(result);
		} catch (Exception e) {
		}
		
		if (rootNode != null) {
			try {
				menuItems = new ArrayList<SecondMenuItemMod>();
				for (JsonNode jsonNode : rootNode) {
					menuItems.add(mapper.treeToValue(jsonNode,
							SecondMenuItemMod.class));
				}
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		}
		return menuItems;
	}
	/**
	 *  @Description: 获得二级栏目点下去的js文件的内容
	 */
	public static ArrayList<VideoItemMod> getVideoItems(String CD) {
		ArrayList<VideoItemMod> videoItems = null;
		ObjectMapper mapper = new ObjectMapper();
		JsonNode rootNode = null;
		try {
			// CD names the file and ".js" is appended, so "123" fetches 123.js under the JSON base
			// URL.
			String result = HttpUtils.startGet(Global.getJsonBaseUrl()+CD+".js");
			// 去掉数组前面无用的内容
			result = result.substring(result.indexOf("["));
			rootNode = mapper.readTree(result);
		} catch (Exception e) {
		}
		
		if (rootNode != null) {
			try {
				videoItems = new ArrayList<VideoItemMod>();
				for (JsonNode jsonNode : rootNode) {
					videoItems
							.add(mapper.treeToValue(jsonNode, VideoItemMod.class));
				}
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		}
		return videoItems;
	}
}
