package com.elritia.download.utils;

/**
 * States that StartDownload sets on the DownloadBean as a download proceeds.
 */
public enum DownStatus {
    WAIT_DOWN, // 等待开始下载
    PREPARE, // 准备开始下载
    DOWNING, // 开始下载
    ERROR, // 下载错误
    FINISH, // 下载结束
    USER_STOP // 用户停止
}
