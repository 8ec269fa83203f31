/*
 * Serializable record of one download: its source, save location, thread count, total and
 * completed byte counts and status. The temp and position file names are derived from the save
 * path plus file name, and several getters return defaults instead of unset values.
 */
package com.elritia.download;

import com.elritia.download.utils.DownStatus;

import java.io.File;
import java.io.Serializable;

public class DownloadBean implements Serializable {

    private static final long serialVersionUID = 5503139610263320843L;

    private String sourceUrl; // 源URL
    private String saveName; // 存储用名称
    private String savePath ; // 保存的路径
    private int threadNum; // 线程数
    private long fileSize = 0; // 文件大小
    private long completeSize = 0; // 完成大小
    private DownStatus mStatus;
    
    /** 源url*/
    public String getSourceUrl() {
        return sourceUrl;
    }
    /** 源url*/
    public void setSourceUrl(String source) {
        this.sourceUrl = source;
    }
    
    /** 存储用名称*/
    public String getFileName() {
        return saveName;
    }
    /** 存储用名称*/
    public void setFilename(String saveFilename) {
        this.saveName = saveFilename;
    }
    
    /** 存储路径*/
    public String getSavePath() {
    	// Collapses doubled slashes in one left-to-right pass, so "a//b" becomes "a/b" but "a///b"
    	// becomes "a//b"; null stays null.
    	return savePath != null ? savePath.replace("//", "/") : savePath;
    }
    /** 存储路径*/
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /** 全名 , 存储路径 + 文件名*/
    public String getSaveFullPath(){
    	// With save path "/dl/", name "a.bin" and a "/" separator, this builds "/dl//a.bin", which
    	// becomes "/dl/a.bin"; a null path gives a string starting with "null".
    	return (getSavePath() +
        		File.separator+ getFileName()).trim().replace("//", "/");
    }
    /** 下载缓存文件*/
    public String getDownCacheFile(){
        return getSaveFullPath() + ".tmp";
    }

    /** 下载位置信息文件*/
    public String getPositionFile(){
        return getSaveFullPath() + ".position";
    }
    
    /** 线程数*/
    public int getThreadNum() {
        // Zero or below, including the unset default, reads as 3 threads.
        return threadNum<=0?3:threadNum;
    }
    /** 线程数*/
    public void setThreadNum(int threadNums) {
        this.threadNum = threadNums;
    }
    
    /** 文件大小*/
    public long getFileSize() {
        return fileSize;
    }
    /** 文件大小*/
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    
    public long getCompleteSize() {
        return completeSize;
    }
    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

	public DownStatus getStatu() {
		// An unset status reads as PREPARE.
		return mStatus == null?DownStatus.PREPARE:mStatus;
	}
	public void setStatu(DownStatus mStatus) {
		this.mStatus = mStatus;
	}

}
