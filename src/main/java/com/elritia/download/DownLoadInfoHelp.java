/*
 * Converts a DownloadBean to and from one string whose six fields (URL, save path, file name,
 * thread count, file size, completed size) are joined by "@@@" in a fixed order.
 */
package com.elritia.download;

/**
 * 数据转换
 */
public class DownLoadInfoHelp {

	/** 数据分割标记 */
	private static final String GAP_TAG1 = "@@@";

	public static String BeanToJson(DownloadBean p) {
		String str = null;
		try {
			str = p.getSourceUrl() + GAP_TAG1 + p.getSavePath() + GAP_TAG1
					+ p.getFileName() + GAP_TAG1 + p.getThreadNum() + GAP_TAG1
					+ p.getFileSize() + GAP_TAG1 + p.getCompleteSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static DownloadBean JsonToBean(String json) {
		DownloadBean p = new DownloadBean();
		try {

			// Null input or fewer than six fields throws inside the try, so the bean comes back
			// partly filled.
			String[] arr = json.split(GAP_TAG1);
			p.setSourceUrl(arr[0]);
			p.setSavePath(arr[1]);
			p.setFilename(arr[2]);
			p.setThreadNum(Integer.valueOf(arr[3]));
			p.setFileSize(Long.valueOf(arr[4]));
			p.setCompleteSize(Long.valueOf(arr[5]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

}
