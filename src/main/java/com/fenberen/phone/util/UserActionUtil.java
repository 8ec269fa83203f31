/*
 * Keeps user action records as JSON lines in a text file under the CulturePhone folder of external
 * storage and moves them to a server. onlineUploadAction sends one record over HTTP and falls back
 * to insertRecord when the reply lacks a true status or any exception occurs. The file name
 * written by getActionFile carries the MAC and creation time that isNeedUpload parses to decide
 * whether the file is old or large enough, after which UploadRecordFile sends it by FTP and
 * deletes it on completion.
 */
package com.fenberen.phone.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.model.Model_ActionRecord;
import com.fenberen.phone.utils.FtpUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 用户操作工具类--只针对用户操作
 * 
 * 
 */
public class UserActionUtil {
	private static final String TAG = UserActionUtil.class.getSimpleName();

	/**
	 * Cached only when getActionFile creates a new file; a file found by the directory scan is not
	 * stored here.
	 */
	private static File mFile = null;

	/**
	 * 获取记录文件
	 * 
	 * @return
	 * @throws IOException
	 */
	public static File getActionFile() throws IOException {
		if (mFile == null) {
			File file = new File(Environment.getExternalStorageDirectory(), "CulturePhone");
			if(!file.exists()){
				file.mkdirs();
			}
			// Any existing file whose name contains "Android_" is returned right away, so each
			// call rescans the folder until a newly created file has been cached.
			File[] fileArray = file.listFiles();
			if(fileArray != null && fileArray.length > 0){
				for (int i = 0; i < fileArray.length; i++) {
					if(fileArray[i].getName().contains("Android_")){
						return fileArray[i];
					}
				}
			}
			String mac = MyApp.getMac();
			// Colons become hyphens so the name Android_<mac>_<millis>.txt splits on "_" into
			// exactly three parts, which isNeedUpload depends on.
			mac = mac.replaceAll(":", "-");
			mFile = new File(Environment.getExternalStorageDirectory() + "/CulturePhone", "Android_" + mac + "_" + System.currentTimeMillis() + ".txt");
			try {
				// null is returned only if creation reports failure; after an exception the
				// message is printed and the File object is still returned.
				if (!mFile.exists() && !mFile.createNewFile()) {
					return null;
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return mFile;
	}

	/**
	 * 存储用户操作
	 * 
	 * @param model_ActionRecord
	 * @return
	 * @throws IOException
	 */
	public synchronized static boolean insertRecord(Model_ActionRecord model_ActionRecord) throws IOException {
		File file = getActionFile();
		if (file != null) {
			try {
				// Opened in append mode with UTF-8, so each record adds one line ending in a space
				// and CRLF; the class-level lock keeps concurrent calls to this method from
				// interleaving.
				OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file, true), "utf-8");
				out.write(model_ActionRecord.toJson() + " \r\n");
				out.flush();
				out.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * 是否需要上传统计记录
	 * 
	 * @return
	 * 
	 */
	public static boolean isNeedUpload(File desFile) {
		if (desFile != null && desFile.exists() && desFile.length() > 0 && desFile.canRead()) {
			String fileName = desFile.getName();
			Log.e("fileName", fileName);
			String[] tempArray = fileName.split("_");
			// Only names with three "_"-separated parts are considered; the last part minus ".txt"
			// is read as the creation time in milliseconds.
			if(tempArray.length == 3){
				tempArray[2] = tempArray[2].replace(".txt", "");
				long createTime = 0;
				try {
					// Age in whole minutes, truncated: 5 min 59 s gives 5, which does not pass the
					// check below; a parse failure leaves 0 so only the size rule applies.
					createTime = (System.currentTimeMillis() - Long.parseLong(tempArray[2]))/1000/60;
					// 统计日志
					Log.e("MainActivity", "文件：" + desFile.getName() + "； 创建时间差：" + createTime + "分");
				} catch (Exception e) {
				}
	
				// 距离创建文件已经超过5分钟就上传
				if (createTime > 5) {
					return true;
				} else {
					Log.e("MainActivity", "文件大小：" + desFile.length());
					// Files not older than 5 minutes upload once they exceed 2048 bytes.
					if (desFile.length() > 1024 * 2) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String getEncode(String str) {

		// Empty or null input, or an encoding failure, returns str unchanged.
		if (!TextUtils.isEmpty(str)) {
			try {
				str = URLEncoder.encode(str, "UTF-8");
			} catch (Exception e) {

			}
		}
		return str;
	}

	/**
	 * 上传用户操作记录
	 * 
	 * @param actionRecord
	 * @return true则上传成功，false则上传失败
	 */
	public static boolean onlineUploadAction(Model_ActionRecord actionRecord) {
		String url = Global.getServiceBaseUrl() + "programWatchAction!saveEpgPlay.do";
		HashMap<String, String> params = new HashMap<String, String>();
		ObjectMapper mapper = new ObjectMapper();
		String result;
		try {
			// The whole JSON record is URL-encoded and sent as the single watchDate parameter.
			String str = URLEncoder.encode(actionRecord.toJson(), "utf-8");
			params.put("watchDate", str);
			result = HttpUtils.getContent(url, params);
			Log.e(TAG, "result = " + result);
			// Only a status of "true" counts as success. Exceptions also save the record locally and
			// return false.
			if ("true".equals(mapper.readTree(result).get("status").asText(null))) {
				return true;
			} else {
				// 上传失败则存入本地文件,等待后期补发
				insertRecord(actionRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Network, parse and missing-status failures all land here, since get returns null for
			// an absent field and asText then throws; the record is appended locally and a write
			// failure is only printed.
			try {
				insertRecord(actionRecord);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return false;
	}
	
	public static void UploadRecordFile(final File file) {
		FtpUtil ftpUtil = new FtpUtil();
		boolean isFtpConnect = ftpUtil.initFtp("203.0.113.10", 2123, "FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER");
		// Uploads only if the FTP login succeeded; the file is deleted only by the completed
		// callback, and the connection is closed right after upload returns.
		if (isFtpConnect) {
			ftpUtil.upload(file.getAbsolutePath(), "/statistics/phone/",
					new FTPDataTransferListener() {
						
						@Override
						public void transferred(int arg0) {

						}
						
						@Override
						public void started() {
						}
						
						@Override
						public void failed() {
						}
						
						@Override
						public void completed() {
							Log.e("ftp上传成功", "success");
							file.delete();
						}
						
						@Override
						public void aborted() {
						}
					});
			ftpUtil.disConnect();
		}

	}
}
