/*
 * Static helpers that call the video service over HTTP to fetch one program's details, read and
 * toggle its praise state, and cast or count votes on a separate vote service. Each method builds
 * a parameter map, fetches the response text through HttpUtils.getContent and parses it with
 * Jackson or org.json. Exceptions inside the try are printed and turned into a null, false or
 * default result. Calls share no state of their own; they read Global and MyApp settings each
 * time.
 */
package com.fenberen.phone.biz;

import android.os.Build;
import android.util.Log;

import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.model.GCWPariseCountResult;
import com.fenberen.phone.model.GCWPariseResult;
import com.fenberen.phone.model.PraiseResultMod;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.HttpUtils;
import com.fenberen.phone.util.MD5Utils;
import com.fenberen.phone.util.NetWorkUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class VideoDetailBiz {

	/**
	 * Returns the first program in the details response for cd and pd, or null when the status
	 * isn't "success", the programs array is empty, or the request or parsing throws.
	 */
	public static VideoItemMod getDetail(String cd,String pd){
		String url = Global.getServiceBaseUrl() + "searchDetailsNew.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pd", pd);
		params.put("cd", cd);
		VideoItemMod model = null;
		ObjectMapper objectMapper = new ObjectMapper();
		JsonNode jsonNode;
		try {
			String result = HttpUtils.getContent(url, params);
			System.out.println("result" + result);
			Log.i("---playData:", result);
			jsonNode = objectMapper.readTree(result);
			// A response without "status" makes get() return null, so asText() throws and the
			// method returns null.
			if("success".equals(jsonNode.get("status").asText())){
				// Jackson's get(0) yields null on an empty array, which the next check handles; a
				// missing "data" or "programs" field throws instead and is caught below.
				jsonNode = jsonNode.get("data").get("programs").get(0);
				if(jsonNode != null)
					model = objectMapper.treeToValue(jsonNode, VideoItemMod.class);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * Asks for a program's praise state, identifying the device by model and MAC and the user by
	 * Global.userId; maps the "data" object to PraiseResultMod, or returns null on failure.
	 */
	public static PraiseResultMod getCurrentPraiseResult(String pd){
		String url = Global.getServiceBaseUrl() + "searchPraise.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pd", pd);
		params.put("type", "android");
		params.put("devInfo", android.os.Build.MODEL);
		// Any non-positive id, such as -1, is sent as 0.
		params.put("userId", "" + ( Global.userId > 0 ? Global.userId : 0));
		params.put("mac", MyApp.getMac());
		PraiseResultMod model = null;
		ObjectMapper objectMapper = new ObjectMapper();
		JsonNode jsonNode;
		try {
			String result = HttpUtils.getContent(url, params);
			Log.i("dianzang-->", result);
			jsonNode = objectMapper.readTree(result);
			if("success".equals(jsonNode.get("status").asText("")))
			{
				jsonNode = jsonNode.get("data");
				model = objectMapper.treeToValue(jsonNode, PraiseResultMod.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return model;
	}
	
	/**
	 * 点赞或取消点赞
	 */
	public static boolean setPraise(String cd, String pd, boolean isAdd){
		
		// Both endpoints get the same parameters except the location fields added only when
		// adding.
		String url;
		if(isAdd)
			url = Global.getServiceBaseUrl() + "praise.do";
    	else
    		url = Global.getServiceBaseUrl() + "cancelPraise.do";
    	
		HashMap<String, String> params = new HashMap<String, String>();
		
		// Only -1 becomes "0" here; any other value, including other negatives, is sent as is.
		if (Global.userId != -1){
			params.put("userId", "" + Global.userId);
		}
		else{
			params.put("userId", "0");
		}
		if(isAdd)
		{
			params.put("provinceName", MyApp.getProp("province", ""));
			params.put("cityName", MyApp.getProp("city", ""));
		}
		
		params.put("type", "android");
		params.put("devInfo", android.os.Build.MODEL);
		params.put("mac", NetWorkUtil.getMac(MyApp.getAppContext()));
		params.put("pd", pd);
		params.put("gcd", "123");
		params.put("categoryId", cd);
		
		try {
			String result = HttpUtils.getContent(url, params);
			System.out.println("result" + result);
			JSONObject root = new JSONObject(result);
			// getString throws when "status" is absent, which is caught and gives false; only an
			// exact "success" gives true.
			if (root.getString("status").equals("success"))
			{
				return true;
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static GCWPariseResult addGCWPraise(String cd, String pd){
		
		String url = Global.getGCWVoteUrl() + "gcwVoteAction!gcwMobileProgramVoteArea.action";
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		// Unlike setPraise, a userId of -1 leaves the parameter out entirely.
		if (Global.userId != -1){
			params.put("userId", "" + Global.userId);
		}
		params.put("voteFrom", "Android");
		params.put("voteProgramId", pd);
		params.put("categoryId", cd);
		
		String mac = NetWorkUtil.getMac(MyApp.getAppContext());
		Log.e("ss","mac0-------->" + mac);
		// Removes separators, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; this runs outside the
		// try, so an exception here reaches the caller.
		mac = mac.replace(":", "").replace("-", "");
		
		
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
        String str = formatter.format(curDate); 
        Log.e("ss","str---curDate----->" + str);
        
        // The stripped MAC, the fixed text and today's local date as yyyyMMdd are hashed with MD5
        // and cut to 16 characters, so a device's token changes once per day.
        String token = mac + "TOKEN_SALT" + str;
        token = MD5Utils.getMD5(token).substring(0, 16);
        params.put("tokenString", token);
        params.put("voteUserID", mac);
        
        GCWPariseResult result = null;
		ObjectMapper mapper = new ObjectMapper();
		JsonNode jsonNode;
		try {
			String response = HttpUtils.getContent(url, params);
			System.out.println("result" + response);
			jsonNode = mapper.readTree(response);
			result = mapper.treeToValue(jsonNode, GCWPariseResult.class);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns a PraiseResultMod filled from the first programvotelist entry; on any failure it
	 * comes back with PraiseResultMod's defaults.
	 */
	public static PraiseResultMod getCurrentGCWPraiseResult(String pd){
		String url = Global.getGCWVoteUrl() + "gcwVoteAction!mobileGcwProgramVoteCount.action";
		HashMap<String, String> params = new HashMap<String, String>();
		
		// Same stripped MAC as addGCWPraise, so the count reflects votes cast from this device.
		String mac = NetWorkUtil.getMac(MyApp.getAppContext()).replace(":", "").replace("-", "");
		params.put("voteProId", pd);
		params.put("voteUserID", mac);
		PraiseResultMod returnmode = new PraiseResultMod();
		GCWPariseCountResult model = null;
		ObjectMapper objectMapper = new ObjectMapper();
		JsonNode jsonNode;
		try {
			String result = HttpUtils.getContent(url, params);
			Log.i("dianzan-->", result);
			jsonNode = objectMapper.readTree(result);
			if("success".equals(jsonNode.get("status").asText("")))
			{
				model = objectMapper.treeToValue(jsonNode, GCWPariseCountResult.class);
			}
			
			// When status isn't "success", model stays null, this line throws and the catch leaves
			// returnmode unchanged. Quotes are removed first, so "\"12\"" parses as 12.
			String votenum = model.programvotelist.get(0).votecount.replace("\"", "");
			returnmode.PRAISE = Integer.parseInt(votenum);
			// isvote becomes lower-case text; only "0" means not voted, and any other value sets
			// ISPRAISE true.
			String s = model.programvotelist.get(0).isvote + "";
			s = s.toLowerCase(Locale.ENGLISH);
			if("0".equals(s))
				returnmode.ISPRAISE  = false;
			else
				returnmode.ISPRAISE  = true;
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnmode;
	}
}
