package com.fenberen.phone.download;

/**
 * Flow: WAIT_DOWN, PREPARE, DOWNING, then FINISH, ERROR or USER_STOP.
 */
public enum DownStatus {

	/**
	 * 等待下载
	 */
	WAIT_DOWN,
	/**
	 * 下载准备开始
	 */
	PREPARE,
	/**
	 * 正在下载
	 */
	DOWNING,
	/**
	 * 下载停止/失败
	 */
	ERROR,
	/**
	 * 下载完成
	 */
	FINISH,
	/**
	 * 用户停止
	 */
	USER_STOP
}
