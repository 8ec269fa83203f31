/*
 * A Serializable record of one download: source URL, save location, sizes and DownStatus, mapped
 * to JSON by Jackson under upper-case keys. Two beans are equal when their save path and name
 * match.
 */
package com.fenberen.phone.download;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DownloadBean implements Serializable {

	private static final long serialVersionUID = 5503139610263320843L;


	@JsonProperty(value = "FROM_URL")
	public String FROM_URL;//来源Url
	@JsonProperty(value = "SAVE_NAME")
	public String SAVE_NAME;//存储名字
	@JsonProperty(value = "SAVE_PATH")
	public String SAVE_PATH;//存储路径
	@JsonProperty(value = "FILE_SIZE")
	public long FILE_SIZE = 0l;//文件大小
	@JsonProperty(value = "COMPLETE_SIZE")
	public long COMPLETE_SIZE = 0l;//完成大小
	@JsonProperty(value = "STATUS")
	public DownStatus STATUS = DownStatus.PREPARE;//状态

	@JsonIgnoreProperties
	public String getSaveFullPath() {
		// "/sdcard/CultureDownload" plus "a.mp4" gives "/sdcard/CultureDownload/a.mp4"; a doubled
		// slash is collapsed, and a null field becomes the text "null".
		return (SAVE_PATH + File.separator + SAVE_NAME).trim().replace("//", "/");
	}

	/**
	 * 转为json
	 */
	@JsonIgnoreProperties
	public String toJson() {
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		// Returns null when serialization fails.
		return null;
	}

	/**
	 * 从json读取到当前结构
	 */
	@JsonIgnoreProperties
	public static DownloadBean fromJson(String json) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			JsonNode node = mapper.readTree(json);
			DownloadBean bean = mapper.treeToValue(node, DownloadBean.class);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null on malformed JSON; unknown keys are ignored by the class annotation.
		return null;
	}

	@Override
	public boolean equals(Object o) {
		boolean b = false;
		if (o != null && o instanceof DownloadBean) {
			DownloadBean tb = (DownloadBean) o;
			// Adding "" turns null into "null", so null fields compare without an exception.
			b = (("" + tb.SAVE_PATH).equals("" + this.SAVE_PATH)) && (("" + tb.SAVE_NAME).equals("" + this.SAVE_NAME));

		}
		return b;
	}

}
