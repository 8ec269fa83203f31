/*
 * Jackson target for one live program entry, with each field bound to the JSON key of the same
 * name and undeclared keys skipped. Every value is a string, including start and end times, status
 * flags and display order, so any time comparison, status check or sorting needs the caller to
 * parse them first. The fields are public and have no defaults, so a key missing from the response
 * leaves its field null.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MainLiveDataMod implements Serializable {
    @JsonProperty(value = "live_end_time")
    public String live_end_time;
    @JsonProperty(value = "live_d_mark")
    public String live_d_mark;
    @JsonProperty(value = "live_epg_show_order")
    public String live_epg_show_order;
    @JsonProperty(value = "live_program_name")
    public String live_program_name;
    @JsonProperty(value = "live_web_url")
    public String live_web_url;
    @JsonProperty(value = "live_wechat_poster_url")
    public String live_wechat_poster_url;
    @JsonProperty(value = "live_status")
    public String live_status;
    @JsonProperty(value = "live_share_url")
    public String live_share_url;
    @JsonProperty(value = "live_video_stream_url")
    public String live_video_stream_url;
    @JsonProperty(value = "live_start_time")
    public String live_start_time;
    @JsonProperty(value = "live_web_poster_url")
    public String live_web_poster_url;
    @JsonProperty(value = "live_trailer_url")
    public String live_trailer_url;
    @JsonProperty(value = "live_z_mark")
    public String live_z_mark;
    /**
     * Trailer times are fields separate from live_start_time and live_end_time, so one entry can
     * carry both windows.
     */
    @JsonProperty(value = "trailer_start_time")
    public String trailer_start_time;
    @JsonProperty(value = "live_program_id")
    public String live_program_id;
    @JsonProperty(value = "live_app_poster_url")
    public String live_app_poster_url;
    @JsonProperty(value = "live_wechat_url")
    public String live_wechat_url;
    @JsonProperty(value = "live_app_channel_status")
    public String live_app_channel_status;
    @JsonProperty(value = "trailer_end_time")
    public String trailer_end_time;
    @JsonProperty(value = "live_epg_poster_url")
    public String live_epg_poster_url;
    private static final long serialVersionUID = 8023860606344808124L;
}
