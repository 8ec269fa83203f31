/*
 * Jackson target for one titled list block, with its items read as VideoItemMod from the "list"
 * key; undeclared keys are skipped.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广电网主页列表数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MainListDataMod implements Serializable {
    @JsonProperty(value = "list")
    public ArrayList<VideoItemMod> videoList;
    @JsonProperty(value = "title")
    public String title;
    /**
     * The JSON key filter_level maps to filterLevel and is kept as an unparsed string.
     */
    @JsonProperty(value = "filter_level")
    public String filterLevel;
    @JsonProperty(value = "url")
    public String url;
    @JsonProperty(value = "CPIC")
    public String CPIC;
    private static final long serialVersionUID = 9177305773578855735L;
}
