/*
 * Plain mutable record of where on-demand playback stopped: the program ID, the video ID, the
 * segment and the total duration, reachable both through the public fields and through getters and
 * setters that read and write the same fields.
 */
package com.fenberen.phone.model;

/**
 * 节目点播音视频缓存记录
 */

public class Model_BreakPoint {

    public String PD;      // 当前缓存的节目ID
    public String CD;      // 当前视频的ID
    public int BREAKPOINT; // 当前视频的段落
    public int TOTALTIME;  // 当前视频的总时长

    public String getPD() {
        return PD;
    }

    public void setPD(String PD) {
        this.PD = PD;
    }

    public String getCD() {
        return CD;
    }

    public void setCD(String CD) {
        this.CD = CD;
    }

    public int getBREAKPOINT() {
        return BREAKPOINT;
    }

    public void setBREAKPOINT(int BREAKPOINT) {
        this.BREAKPOINT = BREAKPOINT;
    }

    public int getTOTALTIME() {
        return TOTALTIME;
    }

    public void setTOTALTIME(int TOTALTIME) {
        this.TOTALTIME = TOTALTIME;
    }
}
